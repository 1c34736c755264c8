package com.minotra.yunxx.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Device media helpers.
 */
public class DeviceUtils {

    /**
     * The content:// Uri of an image file, adding the file to the media store when it is not
     * there; a file Uri when the store will not take it.
     */
    public static Uri getImageContentUri(Context context, String path) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(images, String.valueOf(cursor.getInt(0)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File file = new File(path);
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            try {
                Uri uri = context.getContentResolver().insert(images, values);
                if (uri != null) {
                    return uri;
                }
            } catch (RuntimeException ignored) {
                // Newer systems refuse DATA; the file Uri below still works for cropping.
            }
        }
        return Uri.fromFile(file);
    }
}
