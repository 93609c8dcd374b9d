package sdk.core.internal.util;

import java.util.Locale;

/**
 * des：经纬度校验与格式化
 */
public class CoordinateUtils {

    /**
     * @return true for a decimal number from -180 to 180
     */
    public static boolean isValid(String coordinate) {
        if (coordinate == null || !coordinate.trim().matches("-?\\d+(\\.\\d+)?")) {
            return false;
        }
        double value = Double.parseDouble(coordinate.trim());
        return value >= -180 && value <= 180;
    }

    /**
     * @return the coordinate with six decimals
     */
    public static String format(String coordinate) {
        return String.format(Locale.US, "%.6f", Double.parseDouble(coordinate.trim()));
    }
}
