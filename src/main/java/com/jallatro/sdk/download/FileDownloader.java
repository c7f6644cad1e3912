/*
 * Coordinates a download in parts. start asks the server for the length on a background thread,
 * sizes the target file, splits it into equal blocks and starts one DownloadThread per block. The
 * threads report to the static messageListener, a DownloadMessageHandler that the constructor
 * binds to this instance. The static helpers and finishDownload update the shared counters and
 * send Bundles to the service handler. filePath and messageListener are static, so each new
 * FileDownloader takes them over from any earlier one.
 */
package com.jallatro.sdk.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in parts, each fetched by a DownloadThread; DownloadMessageHandler writes the
 * chunks and counts the parts. Tells the service (type 1 progress, 2 failed, 3 finished).
 */
final class FileDownloader {
    static String filePath;
    static MessageListener messageListener;
    final String url;
    final String fileName;
    final Handler serviceHandler;
    RandomAccessFile randomAccessFile;
    DownloadThread[] downloadThreads;
    int retryCount;
    int fileSize;
    private int downloadSize;
    private int finishedCount;
    /**
     * Starts at -1 so the first progress report is always sent, even at 0%.
     */
    private int percent = -1;

    FileDownloader(String url, String path, String fileName, int threadCount, Handler serviceHandler) {
        this.url = url;
        filePath = path;
        this.fileName = fileName;
        this.serviceHandler = serviceHandler;
        this.downloadThreads = new DownloadThread[threadCount];
        // Replaces the static listener, so from here on any thread still reporting delivers to
        // this instance.
        messageListener = new DownloadMessageHandler(this);
    }

    // Asks the file size, then starts one thread per part
    final void start() {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    // getContentLength gives -1 when no length is sent or it exceeds int range;
                    // the check below turns that into a failure.
                    fileSize = conn.getContentLength();
                    conn.disconnect();
                    if (fileSize <= 0) {
                        throw new IOException("no file size");
                    }
                    randomAccessFile = new RandomAccessFile(new File(filePath, fileName), "rw");
                    // Sizing the file up front lets each part write at its own offset, in any
                    // order.
                    randomAccessFile.setLength(fileSize);
                    // Block size rounds up: fileSize 10 with 3 threads gives block 4.
                    int block = (fileSize + downloadThreads.length - 1) / downloadThreads.length;
                    for (int i = 0; i < downloadThreads.length; i++) {
                        // Math.min trims the last part, so the example above gives ranges 0..3,
                        // 4..7 and 8..9 with lengths 4, 4 and 2.
                        downloadThreads[i] = new DownloadThread(url, filePath, i * block, Math.min(block, fileSize - i * block), 0, i);
                    }
                    for (DownloadThread thread : downloadThreads) {
                        thread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure before the parts start, including a missing size, reaches the
                    // service as type 2.
                    notifyDownloadFailed(FileDownloader.this);
                }
            }
        }.start();
    }

    static void addDownloadedSize(FileDownloader task, int size) {
        task.downloadSize += size;
        // Long arithmetic keeps 100 * downloadSize from overflowing int for files above about 21
        // MB. For example, 512 of 2048 bytes gives 25.
        int newPercent = (int) ((100L * task.downloadSize) / task.fileSize);
        // A report is sent only when the whole percent changes, so the service gets at most about
        // 101 progress messages however many chunks arrive.
        if (newPercent != task.percent) {
            task.percent = newPercent;
            Bundle data = new Bundle();
            data.putInt("type", 1);
            data.putInt("filesize", task.fileSize);
            data.putInt("downloadSize", task.downloadSize);
            task.tellService(data);
        }
    }

    static boolean allThreadsFinished(FileDownloader task) {
        task.finishedCount++;
        // Counts completions. The result is true only on the call that reaches the number of
        // parts, so a caller acting on true does so once.
        return task.finishedCount == task.downloadThreads.length;
    }

    final void finishDownload() {
        try {
            // Releases the file before the service is told it is complete. A close failure is only
            // logged, and completion is still reported.
            randomAccessFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bundle data = new Bundle();
        data.putInt("type", 3);
        data.putString("path", filePath);
        data.putString("filename", fileName);
        tellService(data);
    }

    static void notifyDownloadFailed(FileDownloader task) {
        Bundle data = new Bundle();
        data.putInt("type", 2);
        task.tellService(data);
    }

    private void tellService(Bundle data) {
        // obtainMessage takes a Message bound to this handler, and sendMessage queues it on the
        // handler's thread, so the service handles results there rather than on download threads.
        Message msg = serviceHandler.obtainMessage();
        msg.setData(data);
        serviceHandler.sendMessage(msg);
    }
}
