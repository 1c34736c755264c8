// Stand-in for versionchecklib v2 (com.allenliu.versionchecklib.v2.builder.DownloadBuilder): shows the update dialog, downloads and installs the apk.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {
    /** FileProvider authority suffix: the app's one provider, "<package>.fileprovider". */
    public static final String PROVIDER_SUFFIX = ".fileprovider";
    private static final String CHANNEL = "versionchecklib";
    private static final int NOTIFICATION_ID = 0x7e51;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final UIData uiData;
    private ForceUpdateListener forceUpdateListener;
    private CustomVersionDialogListener customVersionDialogListener;
    private boolean forceRedownload;
    private boolean showDownloadingDialog = true;
    private boolean showNotification = true;
    private boolean showDownloadFailDialog = true;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        this.forceUpdateListener = listener;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        this.showDownloadingDialog = show;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean show) {
        this.showNotification = show;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean show) {
        this.showDownloadFailDialog = show;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        this.customVersionDialogListener = listener;
        return this;
    }

    /**
     * Shows the app's dialog (context must be an Activity). Its view with id versionchecklib_version_dialog_commit
     * starts the download, versionchecklib_version_dialog_cancel cancels it.
     */
    public void excuteMission(final Context context) {
        // This call needs a CustomVersionDialogListener, because the stub has no check for a null
        // listener. The library instead falls back to its own default dialog when none is set.
        final Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
        View commit = dialog.findViewById(id(context, "versionchecklib_version_dialog_commit"));
        View cancel = dialog.findViewById(id(context, "versionchecklib_version_dialog_cancel"));
        if (commit != null) commit.setOnClickListener(v -> {
            dialog.dismiss();
            download(context);
        });
        if (cancel != null) cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (forceUpdateListener != null) forceUpdateListener.onShouldForceUpdate();
        });
        dialog.show();
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void download(final Context context) {
        String url = uiData.getDownloadUrl();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = context.getCacheDir();
        String name = Uri.parse(url).getLastPathSegment();
        final File apk = new File(dir, name == null ? "update.apk" : name);
        if (!forceRedownload && apk.exists()) {
            install(context, apk);
            return;
        }

        final ProgressDialog progress = showDownloadingDialog ? new ProgressDialog(context) : null;
        if (progress != null) {
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setMessage("正在下载新版本...");
            progress.setMax(100);
            progress.setCancelable(false);
            progress.show();
        }
        final NotificationManager nm = showNotification
                ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;
        final NotificationCompat.Builder nb = nm == null ? null : notification(context, nm);

        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            failed(context, progress, nm, nb);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> failed(context, progress, nm, nb));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File tmp = new File(apk.getPath() + ".tmp");
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    ResponseBody body = r.body();
                    long total = body.contentLength();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n, last = -1;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            final int percent = total > 0 ? (int) (done * 100 / total) : -1;
                            if (percent != last) {
                                last = percent;
                                MAIN.post(() -> progress(percent, progress, nm, nb));
                            }
                        }
                    }
                    if (apk.exists() && !apk.delete() || !tmp.renameTo(apk)) throw new IOException("cannot save " + apk);
                } catch (IOException e) {
                    tmp.delete();
                    MAIN.post(() -> failed(context, progress, nm, nb));
                    return;
                }
                MAIN.post(() -> {
                    if (progress != null) progress.dismiss();
                    if (nm != null) nm.cancel(NOTIFICATION_ID);
                    install(context, apk);
                });
            }
        });
    }

    private static NotificationCompat.Builder notification(Context context, NotificationManager nm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("正在下载新版本...")
                .setOngoing(true)
                .setProgress(100, 0, true);
        nm.notify(NOTIFICATION_ID, nb.build());
        return nb;
    }

    private static void progress(int percent, ProgressDialog progress, NotificationManager nm, NotificationCompat.Builder nb) {
        if (progress != null) {
            progress.setIndeterminate(percent < 0);
            if (percent >= 0) progress.setProgress(percent);
        }
        if (nm != null) {
            nb.setProgress(100, Math.max(percent, 0), percent < 0);
            nm.notify(NOTIFICATION_ID, nb.build());
        }
    }

    private void failed(final Context context, ProgressDialog progress, NotificationManager nm, NotificationCompat.Builder nb) {
        if (progress != null) progress.dismiss();
        if (nm != null) {
            nb.setOngoing(false).setProgress(0, 0, false).setContentText("下载失败")
                    .setSmallIcon(android.R.drawable.stat_notify_error);
            nm.notify(NOTIFICATION_ID, nb.build());
        }
        if (showDownloadFailDialog) {
            new AlertDialog.Builder(context)
                    .setMessage("下载失败，是否重试？")
                    .setPositiveButton("重试", (d, which) -> download(context))
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /** Opens the system installer on the downloaded apk. */
    private static void install(Context context, File apk) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + PROVIDER_SUFFIX, apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
