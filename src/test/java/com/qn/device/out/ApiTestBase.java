/*
 * Base class for the QNBleApi tests under Robolectric. Before each test it clears the library
 * singletons and sessions, empties the authorisation and configs, and builds a fresh QNBleApi
 * marked as initialised. Tests then drive the library through helpers that set the phone's
 * Bluetooth state, authorise models, build users and devices, feed BLE scan results and broadcast
 * scale events. Results are recorded in the codes, events and received lists, which JUnit creates
 * anew with each test instance.
 */
package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.StandInSession;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.tape.ble.TapeBleService;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNResultCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import sdk.core.internal.util.AuthInfo;
import sdk.core.internal.util.PreferenceStore;

/**
 * Starts each test behind the licence with fresh library state, and plays the phone and the scale.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
    static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Each of these sessions is stopped before every test.
     */
    static final StandInSession[] SESSIONS = {ScaleBleService.SESSION, ScaleBroadcastService.SESSION,
            ScaleVAManagerService.SESSION, ScaleWspBleService.SESSION, ScaleNewWspService.SESSION,
            HeightScaleBleService.SESSION, TapeBleService.SESSION, ScaleFoodietManager.SESSION};

    Application app;
    QNBleApi api;
    /**
     * Every result code reported to {@link #cb}, in order.
     */
    final List<Integer> codes = new ArrayList<>();
    /**
     * Tests compare codes with an expected list in call order, so an extra or a missing report
     * breaks the comparison.
     */
    final QNResultCallback cb = (code, msg) -> codes.add(code);
    /**
     * Filled by listeners from recorder. received holds each call's last argument at the matching
     * position.
     */
    final List<String> events = new ArrayList<>();
    final List<Object> received = new ArrayList<>();

    @Before
    public void resetLibrary() {
        app = RuntimeEnvironment.getApplication();
        // Singletons are cleared before getInstance, so the library builds new objects bound to
        // this test's Application instead of reusing ones from an earlier test.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        for (Class<?> type : Arrays.asList(ScaleVAManagerService.class, ScaleFoodietManager.class, PreferenceStore.class)) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // QNBleApi keeps its instance in a nested holder class that is not visible here, so the
        // class is loaded by name; clearing it makes getInstance below create a new api.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.qn.device.out.QNBleApi$InstanceHolder"), "instance", null);
        for (StandInSession session : SESSIONS) {
            session.stop(app);
        }
        // An empty FileData leaves no authorised models and both flags false, so each test
        // authorises what it needs itself.
        AuthInfo.setFileData(new FileData());
        ScaleConfigManager.getInstance().setScaleConfig(null);
        WspUserDeleteConfig.getInstance().setDeleteUser(new ArrayList<>());
        KitchenConfigManager.getInstance().setConfig(null);
        BleUtils.setIgnoreAdvertise(false);
        QNExternalLogManager.getInstance().setQnExternalLogListener(null);
        QNBleApi.lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        api = QNBleApi.getInstance(app);
        // An init with no file is refused without a report; it registers the library's receivers.
        api.initSdk("test-app", "", cb);
        // Forced to true after the refused init, so tests need no valid data file. Tests of the
        // uninitialised path set it back to false themselves.
        QNBleApi.sdkInitialized = true;
    }

    /**
     * A phone with Bluetooth on and the Bluetooth and location permissions granted.
     */
    void bluetoothOn() {
        shadowOf(adapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    BluetoothAdapter adapter() {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    int lastCode() {
        // Throws IndexOutOfBoundsException when nothing has been reported yet.
        return codes.get(codes.size() - 1);
    }

    static void idle() {
        // Runs the tasks already queued on the main looper without moving the clock. idleFor also
        // moves the clock forward, which runs delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Authorises the given models, as a data file would.
     */
    static void authorise(FileData.ModelsBean... models) {
        FileData fileData = new FileData();
        fileData.setAppId("test-app");
        // Replaces the whole authorisation, so models from an earlier authorise call are dropped.
        fileData.setModels(new ArrayList<>(Arrays.asList(models)));
        AuthInfo.setFileData(fileData);
    }

    /**
     * @param features QNBleDevice FEATURE_ bit numbers
     */
    static FileData.ModelsBean model(String internalModel, int deviceType, int category, int algorithm, int... features) {
        FileData.ModelsBean model = new FileData.ModelsBean();
        model.setInternalModel(internalModel);
        model.setModel("QN-" + internalModel);
        model.setDeviceType(deviceType);
        model.setCategory(category);
        model.setAlgorithm(algorithm);
        int bits = 0;
        // Each feature is a bit number, so features 3 and 5 give 1<<3 | 1<<5 = 40. Bit numbers of
        // 32 or above wrap around in the int shift.
        for (int feature : features) {
            bits |= 1 << feature;
        }
        model.setFeatures(bits);
        return model;
    }

    /**
     * Authorises one model and builds its device with mac {@link #MAC}.
     */
    QNBleDevice device(int deviceType, int category, int algorithm, int... features) {
        // The internal model is always "0001", so a second device call in the same test replaces
        // the first one's model.
        authorise(model("0001", deviceType, category, algorithm, features));
        return api.buildFlutterDevice("0001", MAC);
    }

    QNUser user() {
        return user(0, 0);
    }

    QNUser user(int index, int secret) {
        // The birthday is set exactly 30 years before now, so the user's age is 30 whenever the
        // test runs.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        return api.buildUser("user-1", 170, "male", birthday.getTime(), 0, UserShape.SHAPE_NONE,
                UserGoal.GOAL_NONE, 0, index, secret, (code, msg) -> { });
    }

    /**
     * A stand-in scale's advertisement: the scale type, model 0001 and any further bytes.
     */
    static byte[] advert(int type, int... more) {
        // The head is fixed except for one byte that adds the count of extra bytes; the extra
        // bytes follow the head.
        byte[] head = {2, 0x01, 0x06, (byte) (6 + more.length), (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) type, 0x00, 0x01};
        byte[] bytes = Arrays.copyOf(head, head.length + more.length);
        for (int i = 0; i < more.length; i++) {
            // Each extra int is cut to its low 8 bits, so 0x1C stays 0x1C and 300 would become 44.
            bytes[head.length + i] = (byte) more[i];
        }
        return bytes;
    }

    /**
     * Plays a scale that advertises: hands the scan result to each running BLE scan.
     */
    void scan(String mac, byte[] advert) {
        // ScanRecord.parseFromBytes is hidden from apps, so it is called by reflection to turn the
        // raw bytes into a record.
        android.bluetooth.le.ScanRecord record = ReflectionHelpers.callStaticMethod(android.bluetooth.le.ScanRecord.class,
                "parseFromBytes", ClassParameter.from(byte[].class, advert));
        android.bluetooth.le.ScanResult result = new android.bluetooth.le.ScanResult(adapter().getRemoteDevice(mac), record, -60, 0);
        // Only the callbacks of scans currently started on the shadow scanner receive the result;
        // with no scan running, nothing happens.
        for (ScanCallback callback : shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(0, result);
        }
        // Lets anything the callbacks posted to the main thread run before the test checks
        // results.
        idle();
    }

    /**
     * Plays a scale event: a LocalBroadcastManager broadcast for the mac, delivered.
     */
    void send(String action, String mac, Intent extras) {
        // The mac extra is added last, so it overrides any mac already in extras.
        Intent intent = new Intent(action).putExtras(extras).putExtra("com.qingniu.ble.EXTRA_MAC", mac);
        // LocalBroadcastManager hands broadcasts to receivers through the main looper, which is
        // why idle follows.
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        idle();
    }

    void send(String action, String mac) {
        send(action, mac, new Intent());
    }

    /**
     * A listener of the given interface that records each call in {@link #events} as "method" or
     * "method:arg,arg", devices by their mac, and keeps each call's last argument in {@link #received}.
     */
    @SuppressWarnings("unchecked")
    <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered on the proxy itself, so it can sit in sets and maps:
                // equals compares identity and hashCode gives the identity hash.
                return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
            }
            // Devices are shown by their mac and other arguments by String.valueOf. A call
            // m(device, 72.5) records "m:" followed by the mac and ",72.5", and a call with no
            // arguments records the bare name.
            events.add(method.getName() + (args == null ? "" : ":" + Arrays.stream(args)
                    .map(arg -> arg instanceof QNBleDevice ? ((QNBleDevice) arg).getMac()
                            : arg instanceof QNScanDevice ? ((QNScanDevice) arg).getMac() : String.valueOf(arg))
                    .collect(Collectors.joining(","))));
            received.add(args == null ? null : args[args.length - 1]);
            // Every listener method gets null back, so only methods returning void or an object
            // type can be recorded.
            return null;
        });
    }

}
