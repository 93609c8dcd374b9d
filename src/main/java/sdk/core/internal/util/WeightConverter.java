/*
 * Converts kilograms into the scale unit codes from UnitUtils and formats the converted value to
 * one decimal with that unit's suffix. Unknown codes stay in kilograms.
 */
package sdk.core.internal.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import sdk.core.internal.config.UnitUtils;

/**
 * des：把 kg 重量换算为秤的单位（UnitUtils 中的秤单位码）
 */
public class WeightConverter {
    private static final double LB_PER_KG = 2.2046226;
    private static final double JIN_PER_KG = 2.0;
    private static final double ST_PER_KG = 0.15747304;

    public static double convert(double kg, int scaleUnit) {
        switch (scaleUnit) {
            case UnitUtils.SCALE_UNIT_LB:
                // For example, 72.5 kg × 2.2046226 ≈ 159.835 lb.
                return kg * LB_PER_KG;
            case UnitUtils.SCALE_UNIT_JIN:
                return kg * JIN_PER_KG;
            case UnitUtils.SCALE_UNIT_ST:
                // For example, 72.5 kg × 0.15747304 ≈ 11.417 st, which format renders as "11.4st".
                return kg * ST_PER_KG;
            default:
                return kg;
        }
    }

    /**
     * @return the weight with one decimal and its unit, such as "72.5kg"
     */
    public static String format(double kg, int scaleUnit) {
        // BigDecimal takes the double's exact binary value, so HALF_UP rounds that stored value.
        // toPlainString keeps the result out of exponent notation.
        String value = new BigDecimal(convert(kg, scaleUnit)).setScale(1, RoundingMode.HALF_UP).toPlainString();
        switch (scaleUnit) {
            case UnitUtils.SCALE_UNIT_LB:
                return value + "lb";
            case UnitUtils.SCALE_UNIT_JIN:
                return value + "jin";
            case UnitUtils.SCALE_UNIT_ST:
                return value + "st";
            default:
                return value + "kg";
        }
    }
}
