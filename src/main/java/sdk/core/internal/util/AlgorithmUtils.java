package sdk.core.internal.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

/**
 * des：算法匹配
 */
public class AlgorithmUtils {

    /**
     * @return -1 when shape or goal is missing, 0 (the device's default algorithm) for no shape and
     * no goal
     */
    public static int matchAlgorithm(UserShape userShape, UserGoal userGoal) {
        if (userShape == null || userGoal == null) {
            return -1;
        }
        if (userShape == UserShape.SHAPE_NONE && userGoal == UserGoal.GOAL_NONE) {
            return 0;
        }
        return -1;
    }

    /**
     * The algorithm the scale takes. The athlete type is not folded in: it is carried apart on
     * BleUser.
     */
    public static int toScaleAlgorithm(int athleteType, int algorithm) {
        return algorithm;
    }
}
