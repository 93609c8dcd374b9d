/*
 * Tries the refusal paths of initSdk: missing or unusable arguments, a phone without BLE, content
 * that is not Base64-packed or does not hold a data file, and paths that are missing or hold such
 * content. Content passed directly answers through cb before the assertions run. Path-based calls
 * are awaited through initFromPath. After each refusal, sdkInitialized stays false.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.qn.device.constant.CheckStatus;

import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * initSdk is the licence check: only its refusals are tried.
 */
public class InitSdkTest extends ApiTestBase {

    /**
     * Base64 of the UTF-8 JSON, so the content gets past decoding and is refused only by the
     * data-file check.
     */
    private static String packed(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Blocks for up to 10 seconds on a latch that the callback releases. If no answer comes, it
     * returns the starting value -1, so a timeout fails the assertion instead of hanging.
     */
    private int initFromPath(String appId, String path) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        int[] code = {-1};
        api.initSdk(appId, path, (c, msg) -> {
            code[0] = c;
            done.countDown();
        });
        done.await(10, TimeUnit.SECONDS);
        return code[0];
    }

    @Test
    public void refusesMissingArgumentsAndPhonesWithoutBle() {
        // Order of refusals: a null app id gives ERROR_INVALIDATE_APP_ID; a null path, empty
        // content and an http URI give ERROR_ILLEGAL_ARGUMENT; removing the BLE feature gives
        // ERROR_BLUETOOTH_UNSUPPORTED.
        api.initSdk(null, "content", false, cb);
        api.initSdk("app", (String) null, cb);
        api.initSdk("app", "", false, cb);
        api.initSdk("app", URI.create("http://example.invalid/file.qn"), cb);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        api.initSdk("app", "content", false, cb);
        assertEquals(java.util.Arrays.asList(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(),
                CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(),
                CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED.getCode()), codes);
    }

    @Test
    public void refusesContentThatIsNotPackedOrNotADataFile() {
        QNBleApi.sdkInitialized = false;
        api.initSdk("app", "not a data file", false, cb);
        // Packed JSON holding only an appId is still refused as ERROR_INIT_FILE.
        api.initSdk("app", packed("{\"appId\":\"app\"}"), false, cb);
        assertEquals(java.util.Arrays.asList(CheckStatus.ERROR_INIT_FILE.getCode(),
                CheckStatus.ERROR_INIT_FILE.getCode()), codes);
        assertFalse(QNBleApi.sdkInitialized);
    }

    @Test
    public void refusesBadPathsAndFilesThatAreNotDataFiles() throws Exception {
        QNBleApi.sdkInitialized = false;
        // A missing file gives ERROR_FIRST_DATA_FILE_URI, while a file that exists but holds
        // unpacked text or an empty JSON array gives ERROR_INIT_FILE.
        assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(),
                initFromPath("app", new File(app.getFilesDir(), "missing.qn").getAbsolutePath()));
        File file = new File(app.getFilesDir(), "bad.qn");
        Files.write(file.toPath(), "not packed".getBytes(StandardCharsets.UTF_8));
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), initFromPath("app", file.getAbsolutePath()));
        Files.write(file.toPath(), packed("[]").getBytes(StandardCharsets.UTF_8));
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), initFromPath("app", file.getAbsolutePath()));
        assertFalse(QNBleApi.sdkInitialized);
    }
}
