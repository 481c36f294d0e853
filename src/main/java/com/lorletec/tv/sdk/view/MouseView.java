/*
 * Shows a cursor image loaded from the app's assets and forwards back-key presses to
 * TVGameManager. The constructor runs init, which loads the bitmap once to record its size.
 * initshow puts the bitmap on the view and makes it visible. getMouseWidth and getMouseHeight
 * report the recorded size, or the view's minimum size when no bitmap could be measured.
 */
package com.lorletec.tv.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.util.ResManager;

import java.lang.ref.SoftReference;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MouseView extends ImageView {

	private static final String RUYOU_MOUSE = "ruyou_mouse.png";

	/**
	 * A soft reference lets the bitmap be reclaimed under memory pressure; getMouseBitmap reloads
	 * it from the assets when the reference has been cleared.
	 */
	private SoftReference<Bitmap> mouseReference;
	private int width;
	private int height;

	public MouseView(Context context) {
		super(context);
		init();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the back key's ACTION_DOWN is consumed, so its ACTION_UP and every other key
			// still go through the normal dispatch.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				TVGameManager.getInstance().onBackPress();
				return true;
			}

		}
		return super.dispatchKeyEvent(event);
	}

	private void init() {
		Bitmap mouse_icon = getMouseBitmap();
		// When the asset is missing, a toast is shown and width and height stay 0, which makes the
		// getters below fall back to the view's minimum size.
		if (mouse_icon == null) {
			SDKManager.getInstance().showToast("飞鼠图片没有！");
			return;
		}
		width = mouse_icon.getWidth();
		height = mouse_icon.getHeight();
	}

	private Bitmap getMouseBitmap() {
		Bitmap bmp = null;
		if (mouseReference != null) {
			bmp = mouseReference.get();

			if (bmp != null) {
				return bmp;
			}
		}
		bmp = ResManager.get().getBitmapFromAssets(getContext(), RUYOU_MOUSE);
		if (bmp != null) {
			mouseReference = new SoftReference<Bitmap>(bmp);
			bmp = mouseReference.get();
		}
		return bmp;
	}

	public void initshow() {
		Bitmap bmp = getMouseBitmap();
		if(bmp!=null){
			setImageBitmap(bmp);
		}
		
		setVisibility(VISIBLE);
	}

	public int getMouseHeight() {
		// A zero height means init measured no bitmap; the minimum height is then cached here, so
		// a later call does not re-read it unless that value is also 0.
		if (height == 0) {
			height = getMinimumHeight();
		}
		return height;
	}

	public int getMouseWidth() {
		if (width == 0) {
			width = getMinimumWidth();
		}
		return width;
	}

}
