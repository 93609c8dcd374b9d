package com.qn.device.listener;

/**
 * des：协议处理代理，由应用实现并交给 buildProtocolHandler
 */
public interface QNBleProtocolDelegate {
}
