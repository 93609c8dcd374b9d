/*
 * Turns scale result broadcasts into QNScaleDataListener calls. onReceive drops actions outside
 * the constant prefix and those that isOtherDevice rejects, reads the shared success flag, then
 * switches on the rest of the action name. Several action names share one callback. Device, user
 * and listener come from DeviceUserReceiver, and registeredUser builds the user handed to
 * onRegisterUser.
 */
package com.qn.device.out;

import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.model.BleUser;
import com.qn.device.listener.QNScaleDataListener;

import java.util.Date;

/**
 * des：用户管理秤与 WSP 秤的事件广播，转给 QNScaleDataListener；VA_ 与 GET_ 同类的广播对应同一回调。
 * 连接状态只经 DataEventReceiver 上报一次，这里不处理。持有设备时忽略其他 mac 的广播。
 */
public class ScaleEventReceiver extends DeviceUserReceiver {
    /**
     * Every handled action and every extra key starts with this; extras are looked up as PREFIX
     * plus the key name.
     */
    private static final String PREFIX = "com.qingniu.scale.constant.";

    public ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        super(device, user, listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || !action.startsWith(PREFIX) || isOtherDevice(intent)) {
            return;
        }
        // Read once before the switch and false when the extra is absent; the SN, register and
        // function cases ignore it.
        boolean success = intent.getBooleanExtra(PREFIX + "EXTRA_RESULT", false);
        // Cutting the prefix off leaves names such as BROADCAST_GET_SN; an unmatched name falls to
        // default and is ignored.
        switch (action.substring(PREFIX.length())) {
            case "BROADCAST_GET_SN":
            case "BROADCAST_GET_WSP_BOW_SN":
                listener.onGetScaleSN(device, intent.getStringExtra(PREFIX + "EXTRA_SN"));
                break;
            case "BROADCAST_GET_USER_REGISTER_DATA":
            case "BROADCAST_VA_USER_REGISTER_DATA":
                // An absent index extra gives -1, which is passed on as the registered user's
                // index.
                listener.onRegisterUser(device, registeredUser(intent.getIntExtra(PREFIX + "EXTRA_USER_INDEX", -1)));
                break;
            case "BROADCAST_GET_USER_DELETE_DATA":
            case "BROADCAST_VA_USER_DELETE_DATA":
            case "BROADCAST_GET_USER_DEFINED_DELETE_DATA":
                listener.onDeleteUsers(device, success);
                break;
            case "BROADCAST_GET_USER_VISIT_DATA":
            case "BROADCAST_VA_USER_VISIT_DATA":
                listener.onVisitUser(device, success);
                break;
            case "BROADCAST_ON_SYNC_USER_INFO_COMPLETE":
                listener.onSyncUserInfo(device, success);
                break;
            case "BROADCAST_GET_WSP_BOW_LOCATION":
                listener.onSetBowLocation(device, success);
                break;
            case "BROADCAST_GET_WSP_RESET_RESULT":
                listener.onResetScale(device, success);
                break;
            case "BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT":
                listener.onUpdateIdentifyWeight(device, success);
                break;
            case "BROADCAST_SET_USER_SCALE_CONFIG_RESULT":
                listener.onSetUserScaleConfig(device, success);
                break;
            case "BROADCAST_SET_NORMAL_SCALE_MEASURE_FAT_RESULT":
                listener.onSetMeasureFat(device, success);
                break;
            case "BROADCAST_GET_DEVICE_SUPPORT_FUNCTION":
                listener.onGetDeviceFunctions(device, intent.getIntExtra(PREFIX + "EXTRA_DEVICE_FUNCTION", 0));
                break;
            default:
                break;
        }
    }

    /**
     * @return the current user with the index the scale gave
     */
    private QNUser registeredUser(int index) {
        // Copies the current user's fields instead of reading them from the broadcast, so only the
        // index comes from the scale.
        BleUser bleUser = user == null ? null : user.toBleUser(user, false);
        if (bleUser == null) {
            // With no user, or one of unknown gender, a blank BleUser stands in, with the current
            // time as its birthday.
            bleUser = new BleUser();
            bleUser.setBirthday(new Date());
        }
        bleUser.setUserIndex(index);
        QNUser registered = new QNUser();
        registered.fromBleUser(bleUser);
        return registered;
    }
}
