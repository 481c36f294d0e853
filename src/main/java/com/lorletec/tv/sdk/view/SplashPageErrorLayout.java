/*
 * On a white background, one QrView is centered as a square whose side is half the display height,
 * e.g. 540 pixels on a 1080-pixel display; updateQr just forwards to it.
 */
package com.lorletec.tv.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * A QR code drawn here, for when none can be downloaded.
 */
public class SplashPageErrorLayout extends RelativeLayout {
    private QrView qrView;

    public SplashPageErrorLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        qrView = new QrView(context);
        int size = getResources().getDisplayMetrics().heightPixels / 2;
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT, TRUE);
        addView(qrView, params);
    }

    public void updateQr() {
        qrView.updateQr();
    }
}
