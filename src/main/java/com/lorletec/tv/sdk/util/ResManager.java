/*
 * One shared instance decodes a bitmap from a packaged asset or from a file in the app's internal
 * files directory.
 */
package com.lorletec.tv.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures from the assets or from the app's files; null when missing.
 */
public class ResManager {
    private static final ResManager instance = new ResManager();

    public static ResManager get() {
        return instance;
    }

    public Bitmap getBitmapFromAssets(Context context, String name) {
        // try-with-resources closes the asset stream; an IOException such as a missing asset is
        // logged and gives null.
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            DWBLOG.e("no asset " + name);
            return null;
        }
    }

    public Bitmap getBitmapFromInnerPath(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // decodeFile can still give null for a file that is not an image.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
