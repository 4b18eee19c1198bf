package com.team.s.sweettalk.s3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes a smaller JPEG copy of a picture for upload, in the app's cache directory.
 */
public class ImageScaleHelper {
    private static final int MAX_SIZE = 1024;

    /**
     * Returns the copy, whose longer side is MAX_SIZE pixels, or null when the picture is no
     * larger than that or can't be read.
     */
    public static File scaleDown(Context context, File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= MAX_SIZE) {
            return null;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        float ratio = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);

        String name = file.getName();
        int idx = name.lastIndexOf(".");
        File out = new File(context.getCacheDir(), (idx > 0 ? name.substring(0, idx) : name) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, os);
        }
        return out;
    }
}
