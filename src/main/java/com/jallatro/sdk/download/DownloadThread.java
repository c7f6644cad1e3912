/*
 * Fetches one byte range of a file with HttpURLConnection and reports on it to the shared
 * FileDownloader.messageListener. what 0 carries each chunk read together with its absolute file
 * offset, 1 says the part is complete, and 2 reports a failure with how far the part got. The
 * listener is called directly on this thread, not posted, so it has to be done with each chunk
 * before the next read reuses the buffer.
 */
package com.jallatro.sdk.download;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one part of the file (allLength bytes from startPos, the first downLength of them already
 * had) with a Range request and hands every chunk to FileDownloader.messageListener.
 */
final class DownloadThread extends Thread {
    final String url;
    final int startPos;
    final int allLength;
    /**
     * Bytes of this part received so far; it grows as chunks arrive and is the resume offset
     * within the part.
     */
    int downLength;
    final int threadId;

    DownloadThread(String url, String filePath, int startPos, int allLength, int downLength, int threadId) {
        this.url = url;
        this.startPos = startPos;
        this.allLength = allLength;
        this.downLength = downLength;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            // Asks only for what is left, and the end is inclusive: startPos 1000, allLength 500
            // and downLength 200 send bytes=1200-1499.
            conn.setRequestProperty("Range", "bytes=" + (startPos + downLength) + "-" + (startPos + allLength - 1));
            // Any answer other than 206 Partial Content means the range was not honoured. A full
            // body written at startPos would land at the wrong offsets, so this counts as a
            // failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("part " + threadId + ": HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Stops once the part is complete or the stream ends, whichever comes first.
            while (downLength < allLength && (n = in.read(buffer)) != -1) {
                Bundle data = new Bundle();
                data.putInt("start", startPos + downLength);
                data.putInt("offset", n);
                // The same 1024-byte buffer goes out with every message; only its first offset
                // bytes are valid.
                data.putByteArray("buffer", buffer);
                send(0, data);
                downLength += n;
            }
            in.close();
            conn.disconnect();
            // A stream that ends early is treated like any other failure.
            if (downLength < allLength) {
                throw new IOException("part " + threadId + " incomplete");
            }
            send(1, new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            // Carries startPos, downLength and allLength, which are enough to rebuild the
            // remaining range.
            data.putInt("start", startPos);
            data.putInt("downLength", downLength);
            data.putInt("allLength", allLength);
            send(2, data);
        }
    }

    private void send(int what, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        // Every message is tagged with the part number.
        data.putInt("threadid", threadId);
        msg.setData(data);
        FileDownloader.messageListener.handleMessage(msg);
    }
}
