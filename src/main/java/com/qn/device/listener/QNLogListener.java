/*
 * Receives each SDK log line as a string. The example app prints each line to standard output.
 */
package com.qn.device.listener;

/**
 * des：SDK 日志监听
 */
public interface QNLogListener {
    void onLog(String log);
}
