/*
 * Forwards ruler broadcasts to QNBleRulerListener. register subscribes this receiver through
 * LocalBroadcastManager to the connection-state action and both length actions, and unregister
 * removes it. Listener and device are set separately, and without a listener every broadcast is
 * dropped.
 */
package sdk.core.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.out.QNBleRulerDevice;

/**
 * des：围度尺的连接状态与长度广播，转给 QNBleRulerListener；持有设备时忽略其他 mac 的广播
 */
public class BleRulerReceiver extends BroadcastReceiver {
    private QNBleRulerListener listener;
    private QNBleRulerDevice device;

    public void setListener(QNBleRulerListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleRulerDevice device) {
        this.device = device;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.tape.constant.BROADCAST_TAPE_REAL_TIME_LENGTH");
        filter.addAction("com.qingniu.tape.constant.BROADCAST_TAPE_RESULT_LENGTH");
        // Local registration means only broadcasts sent through LocalBroadcastManager inside this
        // app arrive.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // While a device is held, a broadcast whose mac extra differs or is absent is dropped;
        // with none held, every ruler broadcast passes and callbacks receive null.
        if (listener == null || intent.getAction() == null
                || (device != null && !device.getMac().equals(intent.getStringExtra("com.qingniu.ble.EXTRA_MAC")))) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                listener.onRulerConnectState(device, intent.getIntExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", -1));
                break;
            case "com.qingniu.tape.constant.BROADCAST_TAPE_REAL_TIME_LENGTH":
                // Lengths default to 0 when the extra is missing, so 0 can mean either no reading
                // or a real zero.
                listener.onGetRealTimeLength(device, intent.getDoubleExtra("com.qingniu.tape.constant.EXTRA_TAPE_LENGTH", 0));
                break;
            case "com.qingniu.tape.constant.BROADCAST_TAPE_RESULT_LENGTH":
                listener.onGetResultLength(device, intent.getDoubleExtra("com.qingniu.tape.constant.EXTRA_TAPE_LENGTH", 0));
                break;
            default:
                break;
        }
    }
}
