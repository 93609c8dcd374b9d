/*
 * Checks how QNBleApi builds users and devices: which inputs are accepted, which code each refusal
 * reports, and which fields the built objects take from the advertisement or from the authorised
 * model.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class BuildTest extends ApiTestBase {

    @Test
    public void buildsAUser() {
        QNUser user = api.buildUser("user-1", 170, "female", new Date(0), cb);
        assertEquals(CheckStatus.OK.getCode(), lastCode());
        assertEquals("female", user.getGender());
        assertEquals(UserShape.SHAPE_NONE, user.getUserShape());
        assertTrue(user.isMeasureFat());
        assertNull(user.toBleUser(new QNUser(), false));
    }

    @Test
    public void buildUserChecksInOrder() {
        Calendar future = Calendar.getInstance();
        future.add(Calendar.DAY_OF_YEAR, 2);
        Date birthday = new Date(0);
        // Each call below trips one check, and the expected list shows which check comes first.
        // Initialisation is checked first, then a null shape or goal, then gender before id, id
        // before birthday, then birthday, athlete type and the trailing numeric arguments.
        QNBleApi.sdkInitialized = false;
        api.buildUser("u", 170, "male", birthday, cb);
        QNBleApi.sdkInitialized = true;
        api.buildUser("u", 170, "male", birthday, 0, null, UserGoal.GOAL_NONE, cb);
        api.buildUser("u", 170, "male", birthday, 0, UserShape.SHAPE_NONE, null, cb);
        // Both the id and the gender are bad here (a null id and a capitalised "Male"), and the
        // gender error is the one reported.
        api.buildUser(null, 170, "Male", birthday, cb);
        // Both the id and the birthday are missing, and the id error is the one reported.
        api.buildUser(null, 170, "male", null, cb);
        api.buildUser("u", 170, "male", null, cb);
        // A birthday two days ahead is refused with the same birthday code as a missing one.
        api.buildUser("u", 170, "male", future.getTime(), cb);
        api.buildUser("u", 170, "male", birthday, 2, cb);
        // A negative value in this position, -0.1, is reported as an illegal argument, as is -1
        // for the index or the secret below.
        api.buildUser("u", 170, "male", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, -0.1, cb);
        api.buildUser("u", 170, "male", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, -1, 0, cb);
        QNUser last = api.buildUser("u", 170, "male", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, -1, cb);
        assertNull(last);
        int illegal = CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode();
        assertEquals(Arrays.asList(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), illegal, illegal,
                CheckStatus.ERROR_USER_GENDER.getCode(), CheckStatus.ERROR_USER_ID_EMPTY.getCode(),
                CheckStatus.ERROR_USER_BIRTHDAY.getCode(), CheckStatus.ERROR_USER_BIRTHDAY.getCode(),
                CheckStatus.ERROR_USER_ATHLETE_TYPE.getCode(), illegal, illegal, illegal), codes);
    }

    @Test
    public void buildsDevicesFromAdvertisementsAndModels() {
        // Category 127 and algorithm 3 differ from device type 100, so the asserts below show
        // where each field comes from: the decoder type follows the category, and the default
        // algorithm follows the algorithm.
        authorise(model("0001", 100, 127, 3, QNBleDevice.FEATURE_WIFI));
        BluetoothDevice remote = adapter().getRemoteDevice(MAC);
        QNBleDevice scale = api.buildDevice(remote, -60, advert(100), cb);
        assertEquals(MAC, scale.getMac());
        assertEquals(127, scale.getDecoderDeviceType());
        assertTrue(scale.isSupportWifi());

        // The weight and the steady flag are read from the extra advertisement bytes.
        QNBleBroadcastDevice broadcast = api.buildBroadcastDevice(remote, -60, advert(120, 0x1C, 0x52, 1), cb);
        assertEquals(72.5, broadcast.getWeight(), 0.001);
        assertTrue(broadcast.isSteady());
        // Type 101 builds a kitchen device that uses Bluetooth, and type 123 builds one that does
        // not.
        assertTrue(api.buildKitchenDevice(remote, -60, advert(101), cb).isBluetooth());
        assertFalse(api.buildKitchenDevice(remote, -60, advert(123), cb).isBluetooth());
        assertEquals(Arrays.asList(0, 0, 0), codes);

        QNBleDevice byModel = api.buildFlutterDevice("0001", MAC);
        assertEquals(100, byModel.getDeviceType());
        assertEquals(3, byModel.getDefaultAlgorithm());
    }

    @Test
    public void buildDeviceRefusesWhatItCannotRead() {
        BluetoothDevice remote = adapter().getRemoteDevice(MAC);
        QNBleDevice unauthorised = api.buildDevice(remote, -60, advert(160), cb);
        // With nothing authorised, buildDevice still returns a device whose type and model id come
        // from the advertisement.
        assertEquals(160, unauthorised.getDeviceType());
        assertEquals("0001", unauthorised.getModeId());
        // Two bytes are too few to read as a scale advertisement.
        assertNull(api.buildDevice(remote, -60, new byte[]{9, 1}, cb));
        // advert(120) without weight bytes yields no broadcast device.
        assertNull(api.buildBroadcastDevice(remote, -60, advert(120), cb));
        authorise(model("0001", 100, 100, 0));
        // Asking for the wrong kind of device reports the device-type code, both for a scale
        // advert given to the broadcast builder and for a broadcast advert given to the kitchen
        // builder.
        assertNull(api.buildBroadcastDevice(remote, -60, advert(100), cb));
        assertNull(api.buildKitchenDevice(remote, -60, advert(120), cb));
        int illegal = CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode();
        int type = CheckStatus.ERROR_DEVICE_TYPE.getCode();
        assertEquals(Arrays.asList(illegal, illegal, type, type), codes);
        // buildFlutterDevice returns a device even for a model that is not authorised.
        assertNotNull(api.buildFlutterDevice("0002", MAC));
    }
}
