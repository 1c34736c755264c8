/*
 * Captures one photo. onCreate makes a new file under the app's external Pictures folder and hands
 * its URI to the camera app. onActivityResult reports the file only if the camera wrote to it, and
 * the file path survives recreation through the saved state. A missing folder, no camera, a cancel
 * or an empty file just finishes without setting RESULT_OK.
 */
package com.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes one photo with the camera app into a file under external storage and returns
 * RESULT_OK with "path": a list whose first item is that file's path relative to the
 * external storage root (e.g. "/Android/data/<package>/files/Pictures/IMG_1.jpg").
 */
public class MyTakePhotoActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_FILE = "photoFile";
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity only recovers its file, because the camera was already started
        // before.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_FILE) != null) {
            photoFile = new File(savedInstanceState.getString(KEY_FILE));
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The activity ends at once if there is no Pictures folder or no app answers the capture
        // intent.
        if (dir == null || (!dir.exists() && !dir.mkdirs()) || intent.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile)
                : Uri.fromFile(photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(KEY_FILE, photoFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK
                && photoFile != null && photoFile.length() > 0) {
            String root = Environment.getExternalStorageDirectory().getPath();
            String path = photoFile.getPath();
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path.startsWith(root) ? path.substring(root.length()) : path);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("path", paths));
        }
        finish();
    }
}
