// Stand-in for PictureSelector 2.x's gallery screen: a grid of the device's images (MediaStore); the picks go back to the caller.
package com.luck.picture.lib;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.guoxiaoxing.phoenix.compress.picture.internal.PictureCompressor;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    /**
     * The limit is fixed at nine here, while the library reads it from maxSelectNum in the
     * selection settings.
     */
    private static final int MAX_MULTIPLE = 9;
    private final List<LocalMedia> medias = new ArrayList<>();
    private final List<Uri> uris = new ArrayList<>();
    private final ArrayList<Integer> picked = new ArrayList<>();
    private boolean single;
    private float sizeMultiplier;
    private BaseAdapter adapter;
    private TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(PictureSelectionModel.THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        single = getIntent().getIntExtra(PictureSelectionModel.MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        sizeMultiplier = getIntent().getFloatExtra(PictureSelectionModel.SIZE_MULTIPLIER, 1f);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF393A3E);
        TextView back = barText("返回");
        TextView title = barText("选择图片");
        title.setGravity(Gravity.CENTER);
        done = barText("完成");
        done.setVisibility(single ? View.INVISIBLE : View.VISIBLE);
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        final GridView grid = new GridView(this);
        grid.setNumColumns(getIntent().getIntExtra(PictureSelectionModel.SPAN, 4));
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!picked.isEmpty()) deliver();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (single) {
                    picked.add(position);
                    deliver();
                    return;
                }
                if (picked.contains(position)) {
                    picked.remove((Integer) position);
                } else if (picked.size() < MAX_MULTIPLE) {
                    picked.add(position);
                }
                medias.get(position).setChecked(picked.contains(position));
                done.setText(picked.isEmpty() ? "完成" : "完成(" + picked.size() + ")");
                adapter.notifyDataSetChanged();
            }
        });

        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** Newest first; GIFs only when isGif(true). */
    private void loadImages() {
        boolean gif = getIntent().getBooleanExtra(PictureSelectionModel.GIF, false);
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(table, projection,
                gif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?", gif ? null : new String[]{"image/gif"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Uri uri = ContentUris.withAppendedId(table, cursor.getLong(0));
                    LocalMedia media = new LocalMedia();
                    // Each row records only its path here, while the library's loader also fills
                    // in the mime type, width, height and duration of each picture.
                    media.setPath(cursor.isNull(1) ? uri.toString() : cursor.getString(1));
                    medias.add(media);
                    uris.add(uri);
                }
            } finally {
                cursor.close();
            }
        }
        if (medias.isEmpty()) Toast.makeText(this, "没有图片", Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();
    }

    /** Compresses the picks when asked, then returns them to the caller. */
    private void deliver() {
        final ArrayList<LocalMedia> result = new ArrayList<>();
        for (int position : picked) result.add(medias.get(position));
        final List<Uri> sources = new ArrayList<>();
        for (int position : picked) sources.add(uris.get(position));
        Runnable work = new Runnable() {
            @Override
            public void run() {
                if (getIntent().getBooleanExtra(PictureSelectionModel.COMPRESS, false)) {
                    for (int i = 0; i < result.size(); i++) compress(result.get(i), sources.get(i));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
                        finish();
                    }
                });
            }
        };
        if (getIntent().getBooleanExtra(PictureSelectionModel.SYNC, true)) {
            work.run();
        } else {
            new Thread(work).start();
        }
    }

    private void compress(LocalMedia media, Uri uri) {
        try {
            File source = new File(media.getPath());
            if (!source.canRead()) source = copyToCache(uri);
            long limit = getIntent().getIntExtra(PictureSelectionModel.MIN_COMPRESS_KB, 100) * 1024L;
            File out = source.length() <= limit ? source
                    : PictureCompressor.with(this).savePath(getCacheDir().getAbsolutePath()).load(source).get();
            media.setCompressPath(out != null ? out.getAbsolutePath() : source.getAbsolutePath());
        } catch (IOException e) {
            media.setCompressPath(null);
        }
    }

    private File copyToCache(Uri uri) throws IOException {
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".img");
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        try (InputStream input = in; OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) output.write(buffer, 0, n);
        }
        return file;
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public Object getItem(int position) {
            return medias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                final Context context = parent.getContext();
                cell = new FrameLayout(context) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                    }
                };
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(context);
                mark.setText("✓");
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0xFF28A745);
                mark.setGravity(Gravity.CENTER);
                cell.addView(mark, new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END));
            }
            Glide.with(PictureSelectorActivity.this).load(uris.get(position))
                    .apply(new RequestOptions().centerCrop().sizeMultiplier(sizeMultiplier))
                    .into((ImageView) cell.getChildAt(0));
            cell.getChildAt(1).setVisibility(medias.get(position).isChecked() ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
