/*
 * Lists the status codes the SDK reports, each pairing a numeric code with a Chinese message. The
 * codes fall into groups: 11xx for setup and arguments, 12xx for Bluetooth, listeners and device
 * operations, 13xx for user fields, and 14xx for resistance encryption and data checks. Callbacks
 * receive the int code rather than the enum, so codes need to stay unique for a caller to map them
 * back.
 */
package com.qn.device.constant;

/**
 * des：SDK 方法的返回状态
 */
public enum CheckStatus {
    /**
     * OK is the only status with code 0. Every failure has a nonzero four-digit code.
     */
    OK(0, "成功"),
    ERROR_NOT_INIT_SDK(1101, "SDK未初始化"),
    ERROR_FIRST_DATA_FILE_URI(1102, "初始化文件地址错误"),
    ERROR_INIT_FILE(1103, "初始化文件内容错误"),
    ERROR_INVALIDATE_APP_ID(1104, "appId无效"),
    ERROR_PACKAGE_NAME(1105, "包名不匹配"),
    ERROR_ILLEGAL_ARGUMENT(1106, "参数异常"),
    ERROR_BLUETOOTH_UNSUPPORTED(1201, "手机不支持蓝牙BLE"),
    ERROR_BLUETOOTH_CLOSED(1202, "蓝牙未开启"),
    ERROR_LOCATION_PERMISSION(1203, "没有定位权限"),
    ERROR_MISS_DISCOVERY_LISTENER(1204, "没有设置扫描监听"),
    ERROR_MISS_DATA_LISTENER(1205, "没有设置数据监听"),
    ERROR_DEVICE_TYPE(1206, "设备类型不支持此操作"),
    ERROR_WIFI_PARAMS(1207, "WiFi参数错误"),
    ERROR_REGISTER_DEVICE(1208, "设备注册失败"),
    ERROR_USER_ID_EMPTY(1301, "用户id为空"),
    ERROR_USER_GENDER(1302, "用户性别错误"),
    ERROR_USER_BIRTHDAY(1303, "用户生日错误"),
    ERROR_USER_ATHLETE_TYPE(1304, "用户运动员类型错误"),
    ERROR_USER_SHAPE_GOAL_TYPE(1305, "用户体型或目标错误"),
    ERROR_USER_INDEX(1306, "用户索引错误"),
    ERROR_USER_SECRET(1307, "用户密码错误"),
    ERROR_WSP_USER_INDEX(1308, "wsp用户索引错误"),
    ERROR_WSP_USER_SECRET(1309, "wsp用户密码错误"),
    SHOULD_ENABLE_RES_ENCRYPT(1401, "需要启用阻抗加密"),
    INVALIDATE_HMAC(1402, "hmac不合法"),
    DATA_VALIDATION_FAILED(1403, "数据校验失败");

    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
