/*
 * Callers index values() with the reported int, so 3 means PoweredOff and 4 means PoweredOn.
 */
package com.qn.device.constant;

/**
 * des：系统蓝牙状态，对外返回其序号，顺序不能改变
 */
public enum QNBLEState {
    Unknown,
    Unsupported,
    Unauthiorized,
    PoweredOff,
    PoweredOn
}
