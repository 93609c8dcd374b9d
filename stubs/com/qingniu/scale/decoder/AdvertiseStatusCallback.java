/*
 * Replacement for the scale library's callback of the enhanced broadcast.
 */
package com.qingniu.scale.decoder;

public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}
