/*
 * Runs an update download as a started service. onStartCommand builds an ongoing progress
 * notification, then passes the url to a FileDownloader, which reports back through this service's
 * DownloadServiceHandler. updateProgress and showError are static and take the service as an
 * argument, so code outside the instance can move the notification or end the service with a
 * toast. installApk gives the finished file to the package installer and stops the service.
 */
package com.jallatro.sdk.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.brivira.android.farmTD2.game.R;

import java.io.File;

/**
 * Downloads the new version (the url extra) in parts, shows the progress in a notification and
 * hands the finished file to the installer.
 */
public class DownloadService extends Service {
    NotificationManager notificationManager;
    /**
     * Fixed id, so each notify replaces the same notification instead of adding another.
     */
    int notificationId = 1;
    String appName;
    private Notification.Builder builder;
    private final DownloadServiceHandler handler = new DownloadServiceHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appName = getString(R.string.app_name);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8.0 and later need a channel before a notification can be posted, and the
        // builder must name it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("download", appName, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "download");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(appName + "正在下载").setOngoing(true);
        // Posts the notification at 0% before the download starts, so builder and
        // notificationManager must already be set.
        updateProgress(this, 0);
        String url = intent.getStringExtra("url");
        // The file name is the text after the last slash, e.g. a/b/game.apk gives game.apk. The
        // file is written to the app's external files directory in 3 parts.
        new FileDownloader(url, getExternalFilesDir(null).getPath(), url.substring(url.lastIndexOf('/') + 1), 3, handler).start();
        // If the process is killed the system does not restart the service, so an interrupted
        // download is not resumed.
        return START_NOT_STICKY;
    }

    static void updateProgress(DownloadService service, int percent) {
        // The maximum is 100, so percent is expected to lie in 0..100.
        service.builder.setProgress(100, percent, false).setContentText(percent + "%");
        service.notificationManager.notify(service.notificationId, service.builder.build());
    }

    static void showError(DownloadService service, String text) {
        Toast.makeText(service, text, Toast.LENGTH_LONG).show();
        service.stopSelf();
    }

    final void installApk(String path, String filename) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path, filename)), "application/vnd.android.package-archive");
        // Needed because the activity is started from a service context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }
}
