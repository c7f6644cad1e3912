/*
 * The single callback the download threads use to deliver their messages. It runs on the sending
 * thread.
 */
package com.jallatro.sdk.download;

import android.os.Message;

/**
 * Receives the messages of the download threads (see DownloadMessageHandler for their what codes).
 */
interface MessageListener {
    void handleMessage(Message message);
}
