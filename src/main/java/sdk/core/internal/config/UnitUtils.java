/*
 * Maps a QNUnit weight unit to the scale's unit code; for example WEIGHT_UNIT_LB gives 2, and any
 * unlisted value, kg included, gives 1.
 */
package sdk.core.internal.config;

import com.qn.device.constant.QNUnit;

/**
 * des：SDK 单位（QNUnit）与秤单位码的换算，秤单位码每个单位一位
 */
public class UnitUtils {
    /**
     * The codes are distinct powers of two, so OR-ing kg and lb gives 3 with no overlap.
     */
    public static final int SCALE_UNIT_KG = 1;
    public static final int SCALE_UNIT_LB = 2;
    public static final int SCALE_UNIT_JIN = 4;
    public static final int SCALE_UNIT_ST = 8;

    /**
     * @return the scale unit code; an unknown unit is kg
     */
    public static int toScaleUnit(int qnUnit) {
        switch (qnUnit) {
            case QNUnit.WEIGHT_UNIT_LB:
                return SCALE_UNIT_LB;
            case QNUnit.WEIGHT_UNIT_JIN:
                return SCALE_UNIT_JIN;
            case QNUnit.WEIGHT_UNIT_ST:
                return SCALE_UNIT_ST;
            default:
                return SCALE_UNIT_KG;
        }
    }
}
