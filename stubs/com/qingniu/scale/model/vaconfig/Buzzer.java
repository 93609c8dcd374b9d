/*
 * Replacement for the scale library's buzzer setting of a VA scale.
 */
package com.qingniu.scale.model.vaconfig;

public enum Buzzer {
    NO_SET,
    DISABLE,
    ENABLE
}
