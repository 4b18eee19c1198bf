package com.team.s.sweettalk.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.team.s.sweettalk.common.imageview.CustomNetworkImageView;

import java.io.File;

/**
 * Shows a picture from the app's files when a copy of it is kept there, under
 * files/&lt;type&gt;/&lt;last part of the URL&gt;.
 */
public class LocalImageLoader {
    public enum ImageTYPE {
        THUMBNAIL
    }

    private static LocalImageLoader instance;

    private final File mRoot;

    private LocalImageLoader(Context context) {
        mRoot = context.getApplicationContext().getFilesDir();
    }

    public static synchronized LocalImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LocalImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns false when no local copy exists or it can't be read; the caller then loads the URL.
     */
    public boolean load(CustomNetworkImageView imageView, String url, ImageTYPE type) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return false;
        }
        File file = new File(new File(mRoot, type.name().toLowerCase()), name);
        Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap == null) {
            return false;
        }
        imageView.setLocalImageBitmap(bitmap);
        return true;
    }
}
