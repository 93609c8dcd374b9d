package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.qn.device.constant.CheckStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QNBleApiSmokeTest {

    @Test
    public void initSdkRefusesContentThatIsNotADataFile() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        int[] code = {-1};
        QNBleApi.getInstance(app).initSdk("appId", "not a data file", false, (c, msg) -> code[0] = c);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), code[0]);
    }
}
