/*
 * Turns download status messages into service actions by their "type" value: 1 updates the
 * progress percentage, 2 cancels the notification and shows an error naming the app, and 3 cancels
 * it and installs the downloaded file.
 */
package com.jallatro.sdk.download;

import android.os.Handler;
import android.os.Message;

final class DownloadServiceHandler extends Handler {
    final DownloadService service;

    DownloadServiceHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        int type = msg.getData().getInt("type");
        if (type == 1) {
            int fileSize = msg.getData().getInt("filesize");
            int downloadSize = msg.getData().getInt("downloadSize");
            // Skipping a zero or negative size avoids dividing by zero, and 100L keeps the product
            // in long: downloadSize 30,000,000 times 100 would overflow int, while with fileSize
            // 60,000,000 it gives 50.
            if (fileSize > 0) {
                DownloadService.updateProgress(this.service, (int) ((100L * downloadSize) / fileSize));
            }
        } else if (type == 2) {
            this.service.notificationManager.cancel(this.service.notificationId);
            DownloadService.showError(this.service, this.service.appName + "下载时出现错误.");
        } else if (type == 3) {
            this.service.notificationManager.cancel(this.service.notificationId);
            this.service.installApk(msg.getData().getString("path"), msg.getData().getString("filename"));
        }
    }
}
