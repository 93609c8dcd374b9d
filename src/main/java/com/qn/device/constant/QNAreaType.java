/*
 * Area type enum with a single constant, Asia, whose code is 0.
 */
package com.qn.device.constant;

/**
 * des：地区类型
 */
public enum QNAreaType {
    AreaTypeAsia(0);

    private final int code;

    QNAreaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
