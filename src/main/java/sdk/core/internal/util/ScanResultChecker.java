/*
 * Accepts a scan result only when ScaleBleUtils recognises it as a scale and its internal model is
 * in AuthInfo's authorised list; the model lookup runs only for scales.
 */
package sdk.core.internal.util;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * des：扫描结果校验：是秤，且型号在授权列表中
 */
public class ScanResultChecker {

    public static boolean isValid(ScanResult scanResult) {
        return ScaleBleUtils.isQNScale(scanResult)
                && AuthInfo.findModel(ScaleBleUtils.getInternalModel(scanResult)) != null;
    }
}
