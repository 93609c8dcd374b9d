/*
 * Replacement for the BLE library's log hand-off: passes each log line to the listener an app set.
 */
package com.qingniu.qnble.utils;

public class QNExternalLogManager {
    private static final QNExternalLogManager INSTANCE = new QNExternalLogManager();
    private volatile QNExternalLogListener listener;

    public static QNExternalLogManager getInstance() {
        return INSTANCE;
    }

    public void setQnExternalLogListener(QNExternalLogListener listener) {
        this.listener = listener;
    }

    public void log(String message) {
        QNExternalLogListener current = listener;
        if (current != null) {
            current.onLog(message);
        }
    }

    public interface QNExternalLogListener {
        void onLog(String message);
    }
}
