package com.lorletec.tv.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorletec.tv.sdk.core.manager.Contacts;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;

/**
 * A QR code of the phone server's ip:port, for the phone to scan.
 */
public class QrView extends ImageView {
    /**
     * Requested matrix side in pixels; the bitmap takes its size from the matrix that comes back.
     */
    private static final int SIZE = 256;

    public QrView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        updateQr();
    }

    public void updateQr() {
        Contacts contacts = SDKManager.get().getContacts();
        String text = contacts.getCurrentIP() + ":" + contacts.getCurrentPort();
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major: (x, y) sits at y * width + x; set modules are black, the others
                    // white.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            // On failure the image shown before stays.
            DWBLOG.e("qr code:" + e.getMessage());
        }
    }
}
