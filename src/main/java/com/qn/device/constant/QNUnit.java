/*
 * Weight unit codes stored in QNConfig.unit, which defaults to kilograms, code 0.
 */
package com.qn.device.constant;

/**
 * des：SDK 对外的重量单位
 */
public interface QNUnit {
    int WEIGHT_UNIT_KG = 0;
    int WEIGHT_UNIT_LB = 1;
    int WEIGHT_UNIT_JIN = 2;
    int WEIGHT_UNIT_ST = 3;
}
