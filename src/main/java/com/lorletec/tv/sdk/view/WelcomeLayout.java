/*
 * Builds a full-screen welcome screen from three views: a stretched background, a square QR view
 * in the centre, and a one-line network name with a wifi icon at the top right. The background is
 * first taken from a path saved in the "dwb" SharedPreferences, or from an asset when none loads.
 * A request to BG_URL may then return a different fileName, which replaces the image on the UI
 * thread and is saved for the next start. updateQr refreshes the QR and the network name after
 * construction.
 */
package com.lorletec.tv.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.NetworkUtil;
import com.lorletec.tv.sdk.util.ResManager;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeLayout extends RelativeLayout {

	/**
	 * Asset background used when no path is stored or the stored file fails to load.
	 */
	private static final String RUYOU_QR_BG = "ruyou_welcome_tvbg_2_2_6.png";

	private ImageView bgView;
	private TextView wifiNameView;

	/**
	 * Set only when the stored background actually loaded, so while it is null any non-empty
	 * fileName from the server triggers a reload.
	 */
	private String currentFileName;

	private static final String RUYOU_WIFI = "ruyou_wifi.png";
	private static final String BG_URL = "http://api.tvgame.example/game-api/QRCode/getPicture";
	private static final String DWB = "dwb";
	private static final String QR_BG = "qr_bg";
	private QrView qrView;

	public WelcomeLayout(Context context) {
		super(context);
		initView();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				TVGameManager.getInstance().onBackPress();
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	private void initView() {
		bgView = new ImageView(getContext());
		bgView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(bgView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		qrView = new QrView(getContext());
		int height = getResources().getDisplayMetrics().heightPixels;
		// The QR view is a square of half the screen height, for example 540 by 540 on a
		// 1080-pixel-high screen.
		RelativeLayout.LayoutParams qrParam = new LayoutParams(height / 2, height / 2);
		qrParam.addRule(CENTER_IN_PARENT, TRUE);
		addView(qrView, qrParam);

		// bgView must exist before loadBg sets its bitmap, and wifiNameView is created here so
		// that updateQr can set its text later.
		addWifiView();
		loadBg();
	}

	/**
	 * Relies on the constructor having created qrView and wifiNameView through initView.
	 */
	public void updateQr() {
		qrView.updateQr();
		String name = NetworkUtil.getNetworkName(getContext());
		wifiNameView.setText(name);
	}

	@SuppressLint("NewApi")
	private void loadBg() {
		SharedPreferences spf = getContext().getSharedPreferences(DWB, Context.MODE_PRIVATE);
		String path = spf.getString(QR_BG, null);
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path)) {
			bitmap = ResManager.get().getBitmapFromInnerPath(getContext(), path);
			if (bitmap != null) {
				currentFileName = path;
			}
		}

		if (bitmap == null) {
			bitmap = ResManager.get().getBitmapFromAssets(getContext(), RUYOU_QR_BG);
		}

		bgView.setImageBitmap(bitmap);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appKey", SDKManager.getInstance().getConfigInfo().dwb_appkey);
		params.put("channelCode", SDKManager.getInstance().getConfigInfo().dwb_game_channel);
		// The callback reads "fileName" from the response; an empty name, or the one already
		// shown, leaves the background unchanged.
		HttpHelper.downloadFile(BG_URL, params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject object) {
				final String fileName = object.optString("fileName");
				if (!TextUtils.isEmpty(fileName)) {

					if (!fileName.equals(currentFileName)) {

						// Loading the bitmap, setting it on the view and editing the preferences
						// are all posted through runOnUi.
						SDKManager.getInstance().runOnUi(new Runnable() {

							@Override
							public void run() {
								Bitmap bmp = ResManager.get().getBitmapFromInnerPath(getContext(), fileName);
								// If the new file does not load, nothing changes and the old
								// stored path is kept.
								if (bmp != null) {
									bgView.setImageBitmap(bmp);
									SharedPreferences spf = getContext().getSharedPreferences(DWB,
											Context.MODE_PRIVATE);
									// remove the previously stored background file
									String toDel = spf.getString(QR_BG, null);
									// The previous file is deleted only when its name differs from
									// the new one, so the image now being kept is never removed.
									if (!fileName.equals(toDel)) {
										if (toDel != null) {
											File fileToDel = new File(toDel);
											if (fileToDel.exists()) {
												fileToDel.delete();
											}
										}
									}
									// commit writes synchronously, so the next loadBg reads this
									// path.
									spf.edit().putString(QR_BG, fileName).commit();

								}
							}
						});
					}
				}
			}

			@Override
			public void onError(int code, String msg) {
				DWBLOG.e("下载首页失败");
			}
		});

	}

	private void addWifiView() {
		wifiNameView = new TextView(getContext());

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// The label is 16.5% of the screen width, for example 316 px on a 1920-px-wide screen;
		// long names are cut in the middle on a single line.
		RelativeLayout.LayoutParams params = new LayoutParams((int) (width * 0.165f),
				LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_RIGHT, TRUE);
		// The top margin is 6% of the screen height, for example 64 px on 1080, with a fixed 20 px
		// right margin.
		int marginTop = (int) (height * 0.06f);
		params.setMargins(0, marginTop, 20, 0);
		Bitmap wifiIconBmp = ResManager.get().getBitmapFromAssets(getContext(), RUYOU_WIFI);
		if (wifiIconBmp != null) {
			Drawable wifiIcon = new BitmapDrawable(wifiIconBmp);
			// setCompoundDrawables draws only drawables whose bounds are set, so the icon gets
			// bounds equal to its own size.
			wifiIcon.setBounds(0, 0, wifiIcon.getMinimumWidth(), wifiIcon.getMinimumHeight());
			wifiNameView.setCompoundDrawables(wifiIcon, null, null, null);
		}

		wifiNameView.setTextSize(18);
		wifiNameView.setLines(1);
		wifiNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		wifiNameView.setTextColor(Color.BLACK);
		String name = NetworkUtil.getNetworkName(getContext());
		wifiNameView.setText(name);

		addView(wifiNameView, params);
	}

}
