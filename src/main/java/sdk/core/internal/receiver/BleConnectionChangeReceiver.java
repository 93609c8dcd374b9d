/*
 * Forwards connection broadcasts to QNBleConnectionChangeListener. With no listener set, every
 * broadcast is dropped. A device set through setDevice filters broadcasts by mac and is the device
 * passed to every callback, so when none is set the callbacks receive null. The WiFi config is
 * only stored here for others to read.
 */
package sdk.core.internal.receiver;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * des：设备连接状态广播，转给 QNBleConnectionChangeListener；持有设备时忽略其他 mac 的广播
 */
public class BleConnectionChangeReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNBleConnectionChangeListener listener;
    private QNWiFiConfig wiFiConfig;

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public QNWiFiConfig getWiFiConfig() {
        return wiFiConfig;
    }

    public void setWiFiConfig(QNWiFiConfig wiFiConfig) {
        this.wiFiConfig = wiFiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent.getAction() == null) {
            return;
        }
        // While a device is held, a broadcast without a mac extra fails the equals check and is
        // dropped.
        if (device != null && !device.getMac().equals(intent.getStringExtra("com.qingniu.ble.EXTRA_MAC"))) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra gives -1, which onState ignores.
                onState(intent.getIntExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", -1));
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
            // A connect timeout is reported through the same error callback; a missing code extra
            // becomes 0.
            case "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME":
                listener.onConnectError(device, intent.getIntExtra("com.qingniu.ble.EXTRA_ERROR_CODE", 0));
                break;
            case "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED":
                listener.onServiceSearchComplete(device);
                break;
            case "com.qingniu.ble.BROADCAST_ON_START_INTERACTING":
                listener.onStartInteracting(device);
                break;
            case "com.qingniu.ble.DEVICE_READY":
                listener.onDeviceReady(device);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the four BluetoothProfile states to their callbacks; any other value, such as -1, is
     * dropped.
     */
    private void onState(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTING:
                listener.onConnecting(device);
                break;
            case BluetoothProfile.STATE_CONNECTED:
                listener.onConnected(device);
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                listener.onDisconnecting(device);
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                listener.onDisconnected(device);
                break;
            default:
                break;
        }
    }
}
