/*
 * Writes downloaded chunks into the shared output file, detects completion and restarts failed
 * parts, choosing the action by message.what: 0 writes a buffer, 1 checks whether every thread is
 * done, 2 retries a part. handleMessage is synchronized, so one seek-and-write pair on the shared
 * randomAccessFile cannot interleave with another through this handler.
 */
package com.jallatro.sdk.download;

import android.os.Message;

final class DownloadMessageHandler implements MessageListener {
    final FileDownloader downloadTask;

    DownloadMessageHandler(FileDownloader downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public final synchronized void handleMessage(Message message) {
        int what = message.what;
        int threadId = message.getData().getInt("threadid");
        if (what == 0) {
            try {
                int start = message.getData().getInt("start");
                int offset = message.getData().getInt("offset");
                byte[] buffer = message.getData().getByteArray("buffer");
                // The file pointer is shared by all parts, so it must be moved before each write;
                // for example, start 4096 with offset 1024 fills bytes 4096 to 5119.
                this.downloadTask.randomAccessFile.seek(start);
                this.downloadTask.randomAccessFile.write(buffer, 0, offset);
                // offset is the byte count taken from the buffer, not a file position, so it is
                // also the amount added to the downloaded total.
                FileDownloader.addDownloadedSize(this.downloadTask, offset);
            } catch (Exception e) {
                // The part fails: DownloadThread reports it (what 2) and it is fetched again from here
                throw new RuntimeException(e);
            }
        } else if (what == 1) {
            if (FileDownloader.allThreadsFinished(this.downloadTask)) {
                this.downloadTask.finishDownload();
            }
        } else if (what == 2) {
            // Restart the failed part, giving up after five retries
            // The counter is shared by all parts, so the sixth failure anywhere, not per thread,
            // ends the download.
            this.downloadTask.retryCount++;
            if (this.downloadTask.retryCount > 5) {
                FileDownloader.notifyDownloadFailed(this.downloadTask);
                return;
            }
            int startPos = message.getData().getInt("start");
            int downLength = message.getData().getInt("downLength");
            int fileSize = message.getData().getInt("allLength");
            try {
                // The replacement thread takes the failed thread's slot in downloadThreads, built
                // from the failed part's start, downLength and allLength.
                this.downloadTask.downloadThreads[threadId] = new DownloadThread(this.downloadTask.url, FileDownloader.filePath, startPos, fileSize, downLength, threadId);
                this.downloadTask.downloadThreads[threadId].start();
            } catch (Exception e) {
                // If the new thread cannot be created or started, the error is only printed.
                e.printStackTrace();
            }
        }
    }
}
