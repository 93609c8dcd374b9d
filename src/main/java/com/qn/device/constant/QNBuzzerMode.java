/*
 * Buzzer setting with three codes: 0 for default, 1 for closed and 2 for open.
 */
package com.qn.device.constant;

/**
 * des：蜂鸣器设置
 */
public enum QNBuzzerMode {
    DEFAULT(0), CLOSE(1), OPEN(2);

    private final int code;

    QNBuzzerMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
