package com.qn.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.qn.device.constant.QNBLEState;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The library's example: plays an app on a phone with Bluetooth LE (Robolectric is the phone) and
 * prints what each call gives. It has no data file from the maker, so the licence check refuses it,
 * and every job behind the check refuses too. Run it with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone: BLE hardware, Bluetooth on, the Bluetooth permission granted to the app.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);

        QNBleApi api = QNBleApi.getInstance(app);
        api.setLogListener(line -> System.out.println("log: " + line));

        File dataFile = new File(app.getFilesDir(), "example.qn");
        Files.write(dataFile.toPath(), "not a data file".getBytes(StandardCharsets.UTF_8));
        CountDownLatch initDone = new CountDownLatch(1);
        api.initSdk("example-app-id", dataFile.getAbsolutePath(), (code, msg) -> {
            System.out.println("initSdk: " + code + " " + msg);
            initDone.countDown();
        });
        initDone.await(10, TimeUnit.SECONDS);

        api.getConfig().setUnit(QNBleApi.WEIGHT_UNIT_LB);
        System.out.println("config unit: " + api.getConfig().getUnit());

        System.out.println("convertWeight 72.5 kg to lb: " + api.convertWeight(72.5, QNBleApi.WEIGHT_UNIT_LB));
        System.out.println("convertWeight 72.5 kg to st: " + api.convertWeight(72.5, QNBleApi.WEIGHT_UNIT_ST));
        System.out.println("convertWeightWithTargetUnit 72.5 kg to lb: " + api.convertWeightWithTargetUnit(72.5, QNBleApi.WEIGHT_UNIT_LB));
        System.out.println("convertWeightWithTargetUnit 72.5 kg to st: " + api.convertWeightWithTargetUnit(72.5, QNBleApi.WEIGHT_UNIT_ST));

        QNBleDevice device = api.buildFlutterDevice("0001", "AA:BB:CC:DD:EE:FF");
        System.out.println("device mac: " + device.getMac() + ", model: " + device.getModeId());

        System.out.println("system BLE state: " + QNBLEState.values()[api.getCurSystemBleState()]);

        api.startBleDeviceDiscovery((code, msg) -> System.out.println("startBleDeviceDiscovery: " + code + " " + msg));
    }
}
