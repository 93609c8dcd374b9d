/*
 * User goal enum holding only GOAL_NONE, whose code is 0.
 */
package com.qn.device.constant;

/**
 * des：用户目标
 */
public enum UserGoal {
    GOAL_NONE(0);

    private final int code;

    UserGoal(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
