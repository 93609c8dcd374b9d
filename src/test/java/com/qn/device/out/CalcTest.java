/*
 * Covers QNBleApi's calculation side, with AuthInfo set up directly: weight conversion, physique
 * estimates, building and recalculating scale data from a packed measurement, reading the
 * authorised model list, building a protocol handler, and the data-file helpers. The data-file
 * flags decide several outcomes, so tests call flags between assertions to switch them.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import sdk.core.internal.util.AuthInfo;
import sdk.core.internal.util.FileDataParser;
import sdk.core.internal.util.FileUtils;

public class CalcTest extends ApiTestBase {
    /**
     * A fixed instant lets times in the packed data and in the calls match exactly; its
     * milliseconds divide evenly into whole seconds.
     */
    private static final Date MEASURED = new Date(1_700_000_000_000L);

    /**
     * Packs a measurement as JSON text encoded in Base64. measureTime is an Object, so a test can
     * pass either a number of seconds or a quoted date string.
     */
    private static String hmac(Object measureTime, int r50, int r500) {
        String json = "{\"model_id\":\"0001\",\"weight\":70.0,\"measure_time\":" + measureTime + ",\"resistance_50\":" + r50
                + ",\"resistance_500\":" + r500 + ",\"heart_rate\":70,\"mac\":\"" + MAC + "\",\"user_scale_flag\":true}";
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Replaces the authorisation with the single model 0001, update stamp 42 and the two flags
     * under test.
     */
    private static void flags(boolean physique, boolean encrypt) {
        FileData fileData = new FileData();
        fileData.setAppId("test-app");
        fileData.setUpdateTimeStamp(42);
        fileData.setPhysiqueCalculation(physique);
        fileData.setResistanceEncrypt(encrypt);
        fileData.setModels(Arrays.asList(model("0001", 100, 100, 0)));
        AuthInfo.setFileData(fileData);
    }

    @Test
    public void convertsWeights() {
        // 72.5 × 2.2046226 ≈ 159.835 and 72.5 × 2 = 145.0.
        assertEquals(159.835, api.convertWeight(72.5, QNBleApi.WEIGHT_UNIT_LB), 0.001);
        assertEquals(145.0, api.convertWeight(72.5, QNBleApi.WEIGHT_UNIT_JIN), 0.001);
        assertEquals("11.4st", api.convertWeightWithTargetUnit(72.5, QNBleApi.WEIGHT_UNIT_ST));
        // Unit code 99 is unknown and falls back to kilograms.
        assertEquals("72.5kg", api.convertWeightWithTargetUnit(72.5, 99));
    }

    @Test
    public void estimatesPhysiqueWhenTheDataFileAllowsIt() {
        // Refused while the physique flag is off, as it is after resetLibrary.
        assertNull(api.physiqueCalculation(user(), QNAreaType.AreaTypeAsia.getCode(), 70, MEASURED));
        flags(true, false);
        QNScaleData data = api.physiqueCalculation(user(), QNAreaType.AreaTypeAsia.getCode(), 70, MEASURED);
        // BMI 24.2 is 70 / 1.70² ≈ 24.22 for the 170 cm user, rounded to one decimal.
        assertEquals(24.2, data.getBmi(), 0.001);
        assertEquals(19.7, data.getBodyFat(), 0.001);
    }

    @Test
    public void generatesScaleDataFromAMatchingHmac() {
        // A weight of 70.4 against the packed 70.0 is accepted, while 70.6 below is not, so the
        // allowed gap lies between 0.4 and 0.6.
        QNScaleData data = api.generateScaleData(user(), "0001", 70.4, 500, 400, 70, hmac(MEASURED.getTime() / 1000, 500, 400), MEASURED);
        assertEquals(70.4, data.getWeight(), 0.001);
        // The resistances returned, 450 and 350, differ from the 500 and 400 that were passed in.
        assertEquals(450, data.getResistance50());
        assertEquals(350, data.getResistance500());
        String time = "\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(MEASURED) + "\"";
        // A time written as "yyyy-MM-dd HH:mm:ss" in the default time zone is accepted as well as
        // a time in seconds.
        assertNotNull(api.generateScaleData(user(), "0001", 70, 500, 400, 70, hmac(time, 500, 400), MEASURED));
    }

    @Test
    public void generateScaleDataRefusesWhatDoesNotMatchTheHmac() {
        String hmac = hmac(MEASURED.getTime() / 1000, 500, 400);
        // Each call changes one input away from the packed values, in turn: weight, time by one
        // second, resistance, model and heart rate, and then the packed text itself.
        assertNull(api.generateScaleData(user(), "0001", 70.6, 500, 400, 70, hmac, MEASURED));
        assertNull(api.generateScaleData(user(), "0001", 70, 500, 400, 70, hmac, new Date(MEASURED.getTime() + 1000)));
        assertNull(api.generateScaleData(user(), "0001", 70, 501, 400, 70, hmac, MEASURED));
        assertNull(api.generateScaleData(user(), "0002", 70, 500, 400, 70, hmac, MEASURED));
        assertNull(api.generateScaleData(user(), "0001", 70, 500, 400, 71, hmac, MEASURED));
        assertNull(api.generateScaleData(user(), "0001", 70, 500, 400, 70, "not packed!", MEASURED));
        flags(false, true);
        // With resistance encryption on, even matching data is refused here.
        assertNull(api.generateScaleData(user(), "0001", 70, 500, 400, 70, hmac, MEASURED));
    }

    @Test
    public void recalculatesEncryptedScaleData() {
        String hmac = hmac(MEASURED.getTime() / 1000, 500, 400);
        // This is refused with SHOULD_ENABLE_RES_ENCRYPT until resistance encryption is switched
        // on.
        assertNull(api.recalculateScaleData(user(), 500, 400, hmac, cb));
        flags(false, true);
        QNScaleData data = api.recalculateScaleData(user(), 500, 400, hmac, cb);
        // The measure time comes from the packed seconds and equals MEASURED.
        assertEquals(MEASURED, data.getMeasureTime());
        assertEquals(500, data.getResistance50());
        // Resistances of 0 and 502 fail validation against the packed 500, while 500 passes.
        assertNull(api.recalculateScaleData(user(), 0, 400, hmac, cb));
        assertNull(api.recalculateScaleData(user(), 502, 400, hmac, cb));
        assertNull(api.recalculateScaleData(user(), 500, 400, "not packed!", cb));
        assertEquals(Arrays.asList(CheckStatus.SHOULD_ENABLE_RES_ENCRYPT.getCode(), CheckStatus.OK.getCode(),
                CheckStatus.DATA_VALIDATION_FAILED.getCode(), CheckStatus.DATA_VALIDATION_FAILED.getCode(),
                CheckStatus.INVALIDATE_HMAC.getCode()), codes);
    }

    @Test
    public void readsTheAuthorisedDevices() {
        flags(false, false);
        Map<String, String> devices = api.readAuthDeviceInfoList(cb);
        // The map holds the update stamp under "update_time_stamp" and each internal model mapped
        // to its model name, here "QN-0001" from model().
        assertEquals("42", devices.get("update_time_stamp"));
        assertEquals("QN-0001", devices.get("0001"));
        QNBleApi.sdkInitialized = false;
        assertNull(api.readAuthDeviceInfoList(cb));
        assertEquals(Arrays.asList(CheckStatus.OK.getCode(), CheckStatus.ERROR_NOT_INIT_SDK.getCode()), codes);
    }

    @Test
    public void buildsAProtocolHandler() {
        QNBleProtocolDelegate delegate = new QNBleProtocolDelegate() { };
        QNBleDevice device = device(100, 100, 0);
        // Without a data listener the handler is refused first; once a listener is set, a null
        // delegate is reported as an illegal argument.
        assertNull(api.buildProtocolHandler(device, user(), delegate, cb));
        api.setDataListener(recorder(QNScaleDataListener.class));
        assertNull(api.buildProtocolHandler(device, user(), null, cb));
        assertNotNull(api.buildProtocolHandler(device, user(), delegate, cb));
        assertEquals(Arrays.asList(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(),
                CheckStatus.OK.getCode()), codes);
    }

    @Test
    public void setsNotificationTextOnlyOnceInitialised() {
        QNBleApi.sdkInitialized = false;
        QNBleApi.lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
        // When not initialised, the call reports lastStatus, so the first code is whatever was set
        // just above.
        api.setNotificationInfo("title", "content", cb);
        QNBleApi.sdkInitialized = true;
        api.setNotificationInfo("title", "content", cb);
        assertEquals(Arrays.asList(CheckStatus.ERROR_BLUETOOTH_CLOSED.getCode(), CheckStatus.OK.getCode()), codes);
    }

    @Test
    public void dataFileReadingRefusesBadInput() {
        assertNull(FileDataParser.parse(null));
        assertNull(FileDataParser.parse("not json"));
        // An empty models array alone fails for lack of appId, and an appId alone fails for lack
        // of models.
        assertNull(FileDataParser.parse("{\"models\":[]}"));
        assertNull(FileDataParser.parse("{\"appId\":\"a\"}"));
        assertEquals(false, FileUtils.isValidPath(app, null));
        // A directory is not a valid path.
        assertEquals(false, FileUtils.isValidPath(app, app.getFilesDir().getAbsolutePath()));
        assertEquals("", FileUtils.readFile(app, app.getFilesDir() + "/missing"));
    }
}
