// Stand-in for PictureSelector 2.x PictureSelectionModel: the gallery settings, then forResult starts it.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {
    static final String THEME = "theme", SPAN = "span", MODE = "mode", GIF = "gif", COMPRESS = "compress",
            MIN_COMPRESS_KB = "minCompressKb", SYNC = "sync", SIZE_MULTIPLIER = "sizeMultiplier";
    private final Activity mActivity;
    private final Intent mIntent;

    PictureSelectionModel(Activity activity) {
        mActivity = activity;
        mIntent = new Intent(activity, PictureSelectorActivity.class);
    }

    public PictureSelectionModel theme(int themeStyleId) { mIntent.putExtra(THEME, themeStyleId); return this; }

    public PictureSelectionModel imageSpanCount(int count) { mIntent.putExtra(SPAN, count); return this; }

    /** PictureConfig.SINGLE returns on the first tap; MULTIPLE collects up to nine. */
    public PictureSelectionModel selectionMode(int mode) { mIntent.putExtra(MODE, mode); return this; }

    public PictureSelectionModel isGif(boolean gif) { mIntent.putExtra(GIF, gif); return this; }

    /** Each pick also gets a compressed JPEG in compressPath. */
    public PictureSelectionModel compress(boolean compress) { mIntent.putExtra(COMPRESS, compress); return this; }

    /** Images up to this many KB are not compressed; compressPath is then their own path. */
    public PictureSelectionModel minimumCompressSize(int kb) { mIntent.putExtra(MIN_COMPRESS_KB, kb); return this; }

    /** true compresses before returning, on the main thread; false on a worker thread. */
    public PictureSelectionModel synOrAsy(boolean sync) { mIntent.putExtra(SYNC, sync); return this; }

    /** Thumbnail size, 0..1 of the cell. */
    public PictureSelectionModel sizeMultiplier(float multiplier) { mIntent.putExtra(SIZE_MULTIPLIER, multiplier); return this; }

    // Settings of the camera, preview and crop screens, which this gallery does not have.
    public PictureSelectionModel previewVideo(boolean enable) { return this; }

    public PictureSelectionModel enablePreviewAudio(boolean enable) { return this; }

    public PictureSelectionModel isCamera(boolean camera) { return this; }

    public PictureSelectionModel imageFormat(String suffix) { return this; }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) { return this; }

    public PictureSelectionModel setOutputCameraPath(String path) { return this; }

    public PictureSelectionModel enableCrop(boolean enable) { return this; }

    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }

    public PictureSelectionModel hideBottomControls(boolean hide) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }

    public PictureSelectionModel circleDimmedLayer(boolean circle) { return this; }

    public PictureSelectionModel showCropFrame(boolean show) { return this; }

    public PictureSelectionModel showCropGrid(boolean show) { return this; }

    public PictureSelectionModel openClickSound(boolean open) { return this; }

    public PictureSelectionModel previewEggs(boolean previewEggs) { return this; }

    public void forResult(int requestCode) {
        mActivity.startActivityForResult(mIntent, requestCode);
    }
}
