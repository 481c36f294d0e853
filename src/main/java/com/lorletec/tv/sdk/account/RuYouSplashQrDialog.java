/*
 * Shows a full-window QR splash overlay. show() builds a transparent RelativeLayout holding a
 * full-size ImageView and a centred spinner. It then deletes previously saved ip_port PNG files,
 * starts a download of the QR background, registers a receiver for the SPLASH_REFRESH broadcast
 * and attaches the layout through ViewManager. A successful download stores the file name under
 * the "qr_bg" preference and shows the bitmap; a failed download or unreadable bitmap swaps the
 * content for a SplashPageErrorLayout. The broadcast path reuses the stored file while its name
 * still matches the current IP and port, and downloads again otherwise. dismiss() detaches the
 * layout and unregisters the receiver, so it relies on show() having run.
 */
package com.lorletec.tv.sdk.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.core.manager.ViewManager;
import com.lorletec.tv.sdk.util.AppUtil;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.PrefUtil;
import com.lorletec.tv.sdk.util.ResManager;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.view.SplashPageErrorLayout;

import java.io.File;

import org.json.JSONObject;

public class RuYouSplashQrDialog {
    private RelativeLayout rootLayout;
    private ImageView qrImgView;
    private ProgressBar loading;
    private SplashPageErrorLayout errorLayout;
    /**
     * Broadcast action that triggers refreshQr(); init() registers a receiver for it on the
     * application context.
     */
    public static final String SPLASH_REFRESH = "dwb_sdk_splash_refresh";

    public void show(Activity activity) {
        //初始化布局
        rootLayout = new RelativeLayout(activity);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        // initView must come first: the download started in init() ends in setBmp or
        // initErrorView, which work on qrImgView, loading and rootLayout's children.
        initView(activity);
        init();
        initRes(activity);
    }

    private void initRes(Activity activity) {
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        // With double-click enabled the window stays focusable (FLAG_NOT_TOUCH_MODAL only lets
        // touches outside it pass through), so key events such as back can reach qrImgView.
        // Otherwise FLAG_NOT_FOCUSABLE keeps key input away from this window.
        if (SDKManager.get().canDoubleClick()) {
            mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }


        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mParams.format = PixelFormat.RGBA_8888;
        // Anchored top-left; the no-argument LayoutParams defaults to MATCH_PARENT width and
        // height, so the overlay covers the whole window.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        ViewManager.get().addView(rootLayout, mParams);
    }

    /**
     * Time of the last key down seen by qrImgView, used only to log how long a key was held; reset
     * to 0 on key up.
     */
    long lastTime;

    private void initView(Activity activity) {
        rootLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        rootLayout.removeAllViews();
        qrImgView = new ImageView(activity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    lastTime = System.currentTimeMillis();
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    DWBLOG.e(String.valueOf(System.currentTimeMillis() - lastTime));
                    lastTime = 0;
                }

                //TV上的返回键交给TVGameManager处理
                if (SDKManager.get().isTV() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    TVGameManager.getInstance().onBackPress();
                    // Consuming the down event keeps the default back handling from also running.
                    return true;
                }

                return super.dispatchKeyEvent(event);
            }
        };
        qrImgView.setBackgroundColor(Color.TRANSPARENT);
        qrImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY with MATCH_PARENT stretches the QR picture over the whole overlay, ignoring its
        // aspect ratio.
        rootLayout.addView(qrImgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        loading = new ProgressBar(activity);
        RelativeLayout.LayoutParams param_loading = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param_loading.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootLayout.addView(loading, param_loading);
    }

    /**
     * Replaces everything rootLayout shows, image and spinner included, with the error layout. An
     * existing errorLayout is kept and only asked to updateQr, so repeated failures don't build
     * new views.
     */
    private void initErrorView() {
        Activity activity = SDKManager.get().getActivity();
        rootLayout.removeAllViews();
        if (errorLayout != null) {
            errorLayout.updateQr();
        } else {
            errorLayout = new SplashPageErrorLayout(activity);
        }
        rootLayout.addView(errorLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private BroadcastReceiver networkReceiver;

    private void init() {
        File[] files = SDKManager.get().getActivity().getFilesDir().listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // only the QR pictures saved here (ip_port.png)
                if (f.getName().matches("[0-9.]+_[0-9]+\\.png")) {
                    f.delete();
                }
            }
        }
        loadImageFromUrl();
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only SPLASH_REFRESH leads to a refresh; any other action is ignored.
                if (intent != null && intent.getAction().equals(SPLASH_REFRESH)) {
                    refreshQr();
                }
            }

        };
        // Registered on the application context, which is also the context dismiss() unregisters
        // from.
        SDKManager.get().getActivity().getApplicationContext().registerReceiver(networkReceiver, new IntentFilter(SPLASH_REFRESH));

    }

    /**
     * Only logs; the picture is reloaded through the SPLASH_REFRESH broadcast instead.
     */
    public void refresh() {
        DWBLOG.e("QRDialog refresh");

    }

    public void dismiss() {
        ViewManager.get().removeView(rootLayout);
        AppUtil.unRegistBroadcastReceiver(SDKManager.get().getActivity().getApplicationContext(), networkReceiver);
    }

    /**
     * The callback's JSON carries the saved file name. A null result object changes nothing,
     * leaving the spinner shown.
     */
    private void loadImageFromUrl() {

        HttpHelper.downloadQRBG(new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    final String fileName = object.optString("fileName");
                    DWBLOG.e("download ok.");
                    PrefUtil.get().putString("qr_bg", fileName);
                    {
                        // setBmp and initErrorView change views, so the work is posted to the UI
                        // thread through SDKManager.runOnUi.
                        SDKManager.get().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bmp = ResManager.get().getBitmapFromInnerPath(SDKManager.get().getActivity(), fileName);
                                if (bmp != null) {
                                    setBmp(bmp);
                                    DWBLOG.e("bmp not null");
                                    PrefUtil.get().putString("qr_bg", fileName);
                                } else {
                                    initErrorView();
                                    DWBLOG.e("bmp null");
                                }
                            }
                        });


                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                SDKManager.get().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        initErrorView();
                    }
                });

            }
        });
    }

    private void refreshQr() {
        String fileName = PrefUtil.get().getString("qr_bg", "");
        // With no stored name nothing happens; a first picture only arrives through
        // loadImageFromUrl.
        if (!TextUtils.isEmpty(fileName)) {
            String[] ip_port = fileName.substring(0, fileName.length() - 4).split("_");
            if (ip_port[0].equals(SDKManager.get().getContacts().getCurrentIP()) && ip_port[1].equals(String.valueOf(SDKManager.get().getContacts().getCurrentPort()))) {
                Bitmap bmp = ResManager.get().getBitmapFromInnerPath(SDKManager.get().getActivity(), fileName);
                if (bmp != null) {
                    setBmp(bmp);
                    PrefUtil.get().putString("qr_bg", fileName);
                } else {
                    initErrorView();
                }
            } else {
                // The stored picture belongs to another address, so a new one is downloaded.
                loadImageFromUrl();
            }
        }
    }

    private void setBmp(Bitmap bmp) {
        if (loading != null)
            loading.setVisibility(View.GONE);
        // initErrorView removes the ImageView, so it is re-added here and a later good bitmap
        // replaces the error layout; the spinner is not re-added.
        if (qrImgView.getParent() == null) {
            rootLayout.removeAllViews();
            rootLayout.addView(qrImgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        qrImgView.setImageBitmap(bmp);
    }
}
