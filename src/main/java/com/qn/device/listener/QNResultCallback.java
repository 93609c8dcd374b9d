package com.qn.device.listener;

/**
 * des：方法调用结果回调，code 为 CheckStatus 的 code
 */
public interface QNResultCallback {
    void onResult(int code, String msg);
}
