/*
 * Public entry point of the scale SDK. A single instance per process first checks an authorization
 * file, then starts scans, connection services and helper calculations for body scales, kitchen
 * scales and tape rulers. Each initSdk overload stores appId, checks the file's appId and package
 * list, and ends in checkPackageName. Only checkPackageName sets the static sdkInitialized flag,
 * which most scan, connect and build calls test first. Listeners are wrapped in broadcast
 * receivers registered with LocalBroadcastManager, and the body-scale connect methods copy the
 * chosen device and user into them, so setDataListener must run before connecting. Results reach
 * QNResultCallback as a CheckStatus code and message, and many paths also store the status in
 * lastStatus.
 */
package com.qn.device.out;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.VaCustomConfig;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspCustomConfig;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.model.vaconfig.Buzzer;
import com.qingniu.scale.model.vaconfig.VaScaleConfig;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qingniu.tape.ble.TapeBleService;
import com.qingniu.tape.model.TapeUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNBuzzerMode;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.core.internal.config.ConfigManager;
import sdk.core.internal.config.UnitUtils;
import sdk.core.internal.receiver.BleConnectionChangeReceiver;
import sdk.core.internal.receiver.BleDeviceDiscoveryReceiver;
import sdk.core.internal.receiver.BleRulerReceiver;
import sdk.core.internal.receiver.BluetoothStateReceiver;
import sdk.core.internal.util.AlgorithmUtils;
import sdk.core.internal.util.AuthInfo;
import sdk.core.internal.util.CoordinateUtils;
import sdk.core.internal.util.DateUtils;
import sdk.core.internal.util.FileDataParser;
import sdk.core.internal.util.FileUtils;
import sdk.core.internal.util.PreferenceStore;
import sdk.core.internal.util.ScanResultChecker;
import sdk.core.internal.util.SdkLog;
import sdk.core.internal.util.ServerApi;
import sdk.core.internal.util.WeakAsyncTask;
import sdk.core.internal.util.WeightConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des：SDK 对外方法集合
 */
public class QNBleApi implements QNUnit {
    /**
     * scanId
     */
    public static final String SCAN_ID = "qn-sdk-scan";
    private static final String TAG = "QNBleApi-qnsdkX-2.17.0";
    /**
     * Static, so it is shared by every call. stopBleDeviceDiscovery and setNotificationInfo report
     * whatever it currently holds instead of a fresh status, so their result reflects the last
     * recorded check. It starts as ERROR_NOT_INIT_SDK and is overwritten by each validation step
     * and by many public methods.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * Written only by validateAppId, which clears it before every check, and by checkPackageName,
     * which sets it true exactly when lastStatus is OK. Scan, connect, build and disconnect
     * methods refuse to run while it is false. A failed re-initialization therefore also disables
     * an SDK that was working before.
     */
    static boolean sdkInitialized;
    /**
     * Package names split on commas from the auth file by decodeFileData. validateAppId accepts
     * any package when the list is empty and otherwise needs an exact match. The string-based
     * initSdk does not rebuild the list, so that overload checks against whatever an earlier file
     * load left here.
     */
    private final List<String> packageNames = new ArrayList<>();
    /**
     * ContextHandler uses the no-argument Handler constructor, so posted work runs on the looper
     * of the thread that first called getInstance. disconnectByMac posts its delayed callbacks
     * here, and the discovery receiver is given this handler as well.
     */
    private final Handler mainHandler;
    /**
     * MACs that count as already registered with the server; registerWiFiBleDevice returns OK at
     * once for a MAC in this list. The same list object is handed to WiFiRegisterTask with each
     * request.
     */
    private final List<String> registeredMacs = new ArrayList<>();
    /**
     * Application context taken in the constructor, so the long-lived singleton holds no Activity.
     * It is used for both LocalBroadcastManager and system receiver registration.
     */
    private final Context context;
    /**
     * Preference store keyed by appId. It holds the time of the last successful server fetch in
     * milliseconds, which requestDataFile reads for its 30-minute throttle.
     */
    private final PreferenceStore requestCache;
    private String notifyTitle = "";
    private String notifyContent = "";
    /**
     * Callback of the pending file-based initSdk. LoadFileTask passes it into initFromFile and
     * sets it to null once the task finishes. A task that starts while it is null only logs and
     * returns, without reporting a result.
     */
    private QNResultCallback initCallback;
    /**
     * The listener last passed to setBleDeviceDiscoveryListener. A null listener clears
     * discoveryReceiver but leaves this field set, which is why startBleDeviceDiscovery checks
     * both. stopBleDeviceDiscovery may still call onStopScan on it.
     */
    private QNBleDeviceDiscoveryListener discoveryListener;
    /**
     * Set by every initSdk overload before validation. It is compared case-insensitively with the
     * file's appId, exactly with AuthInfo.appId in validateAppId, and sent to the server by
     * requestDataFile and WiFiRegisterTask.
     */
    private String appId;
    /**
     * Receiver for scan actions. setBleDeviceDiscoveryListener replaces it on every non-null
     * listener, and unregisters and nulls it on null.
     */
    private BleDeviceDiscoveryReceiver discoveryReceiver;
    /**
     * Created only when a ruler listener is set while no receiver exists. connectRulerDevice
     * requires it and hands it the device.
     */
    private BleRulerReceiver rulerReceiver;
    /**
     * Created once by registerBleReceivers and never replaced. Besides connection events, it
     * carries the QNWiFiConfig stored by connectDeviceSetWiFi, which connectDevice reads when it
     * starts a type 140 device.
     */
    private BleConnectionChangeReceiver connectionReceiver;
    /**
     * Adapter on/off receiver, registered with the real context because adapter state changes are
     * system broadcasts. registerBleReceivers or setBleStateListener creates it, whichever runs
     * first.
     */
    private BluetoothStateReceiver bluetoothStateReceiver;
    // 上次连接的设备
    private QNBleDevice connectedDevice;
    // 脂肪称数据接收
    private DataEventReceiver dataReceiver;
    // 用户管理设备特殊数据接收
    private ScaleEventReceiver scaleReceiver;
    // 厨房秤数据接收
    private KitchenEventReceiver kitchenReceiver;
    // 蓝牙OTA数据接收
    private OtaEventReceiver otaReceiver;
    // 当前用户
    private QNUser currentUser;
    /**
     * WiFi details last built by connectWspDevice or connectUserScaleDevice. Each successful WiFi
     * branch replaces it; the no-WiFi branch leaves it as it was while passing null to the scale.
     */
    private WSPWiFIInfo wspWifiInfo;

    /**
     * Set by connectBleKitchenDevice. disconnectByMac checks a MAC against it before the ruler and
     * the main device, and clears it 200 ms after stopping the connection.
     */
    private QNBleKitchenDevice kitchenDevice;

    /**
     * Set by connectRulerDevice. disconnectByMac checks it second and clears it 200 ms after
     * stopping TapeBleService.
     */
    private QNBleRulerDevice rulerDevice;

    /**
     * Called once, from InstanceHolder, and every context-based field receives the application
     * context. It also installs a fresh QNConfig in ConfigManager, so scan and connect calls start
     * from default settings until the app changes that config.
     */
    private QNBleApi(Context context) {
        this.context = context.getApplicationContext();
        this.mainHandler = new ContextHandler(context.getApplicationContext());
        this.requestCache = PreferenceStore.getInstance(context.getApplicationContext());
        // 初始化默认的QNConfig
        ConfigManager.getInstance().setConfig(new QNConfig());
    }

    /**
     * Only the first call's context is used to build the instance. Later calls return the same
     * object whatever context they pass.
     */
    public static QNBleApi getInstance(Context context) {
        InstanceHolder.ensureInstance(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    /**
     * Registers the connection receiver with LocalBroadcastManager and the adapter receiver with
     * the system, each only if it does not exist yet. Each initSdk overload calls this once its
     * argument checks pass. The path and URI overloads call it without waiting for file
     * validation.
     */
    private void registerBleReceivers() {
        // A later initSdk keeps the receivers already registered, with their listeners.
        if (connectionReceiver == null) {
            // 注册设备连接状态监听
            connectionReceiver = new BleConnectionChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_ON_START_INTERACTING");
            intentFilter.addAction("com.qingniu.ble.DEVICE_READY");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
            // Only broadcasts sent through LocalBroadcastManager in this process reach this
            // receiver.
            LocalBroadcastManager.getInstance(context).registerReceiver(connectionReceiver, intentFilter);
        }

        // 注册监听系统蓝牙的监听
        if (bluetoothStateReceiver != null) {
            // setBleStateListener may already have created and registered it with a listener.
            // Returning keeps that listener and avoids registering the same receiver twice.
            return;
        }
        bluetoothStateReceiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter();
        // This string is the value of BluetoothAdapter.ACTION_STATE_CHANGED.
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        context.registerReceiver(bluetoothStateReceiver, filter);
    }

    /**
     * Must run only after dataReceiver has been assigned, as setDataListener does. The
     * connection-state action is also in the scale receiver's filter, so both receivers get each
     * state change.
     */
    private void registerDataReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        intentFilter.addAction("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
        LocalBroadcastManager.getInstance(context).registerReceiver(dataReceiver, intentFilter);
    }

    /**
     * Subscribes scaleReceiver to the user-management and device-setting result actions listed
     * below. Like registerDataReceiver, it must follow the assignment in setDataListener.
     */
    private void registerScaleReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_SN");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT");//识别体重
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT"); //用户管理秤的配置
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_SET_NORMAL_SCALE_MEASURE_FAT_RESULT");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_DEVICE_SUPPORT_FUNCTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(scaleReceiver, intentFilter);
    }

    /**
     * Reads the auth file and hands its text to decodeFileData. An invalid path, null content and
     * empty content all report ERROR_FIRST_DATA_FILE_URI. Every newline is removed before
     * trimming, so a packed string split over several lines becomes one. LoadFileTask calls this
     * with isLocal false, and requestDataFile with isLocal true for the cached copy; the callback
     * fires on whichever thread runs them.
     */
    private void initFromFile(@NonNull String firstDataFilePath, boolean isLocal, QNResultCallback callback) {
        // 验证文件路径合法性
        if (!FileUtils.isValidPath(context, firstDataFilePath)) {
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            SdkLog.error(TAG, "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFilePath);
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // 读取文件内容
        String fileStr = FileUtils.readFile(context, firstDataFilePath).replaceAll("\\n", "").trim();
        SdkLog.error(TAG, "initSdk--初始化文件读取数据:" + fileStr + "；isLocal：" + isLocal);
        if (fileStr == null) {
            SdkLog.error(TAG, "initSdk--初始化文件地址错误");
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (fileStr.isEmpty()) {
            SdkLog.error(TAG, "initSdk--初始化文件读取数据异常,数据为空");
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        decodeFileData(fileStr, isLocal, callback);
    }

    /**
     * Unpacks and parses the file, then checks appId and package names before storing the data in
     * AuthInfo. A file that is not the local cache and has server type 0 also triggers
     * requestDataFile. The cached copy never does: requestDataFile always re-enters with
     * isLocalFile true, so the chain initFromFile, decodeFileData, requestDataFile ends after one
     * round.
     */
    private void decodeFileData(String fileStr, boolean isLocalFile, QNResultCallback callback) {
        // YLPacker.unpack produces the text that FileDataParser reads; a null parse result is
        // reported as ERROR_INIT_FILE.
        String fileData = YLPacker.unpack(fileStr);
        FileData fileBean = FileDataParser.parse(fileData);
        if (fileBean == null) {
            SdkLog.error(TAG, "decodeFileData--解析出来的数据异常：" + fileData);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        SdkLog.debug(TAG, "decodeFileData--fileData：" + fileBean);
        boolean checkServer = false;
        // A cached file is not loaded when it is older than the data already in AuthInfo or names
        // a different appId. Only the package check then runs, against the AuthInfo and
        // packageNames already in place. Example: loaded stamp 200 and cached stamp 150 give 200 >
        // 150, so the cache is skipped.
        if (isLocalFile && (AuthInfo.updateTimeStamp > fileBean.getUpdateTimeStamp()
                || !AuthInfo.appId.equals(fileBean.getAppId()))) {
            // 本地文件比已加载的数据旧或appId不同时，只做包名校验
            checkPackageName(callback);
            return;
        }
        // Case-insensitive here, while validateAppId later compares the same appId with
        // AuthInfo.appId exactly.
        if (!appId.equalsIgnoreCase(fileBean.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // A substring test on the raw comma-separated string; the exact per-entry match happens
        // later in validateAppId. An empty list lets any package pass.
        if (!TextUtils.isEmpty(fileBean.getPackageNameArray()) && !fileBean.getPackageNameArray().contains(context.getPackageName())) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // From here this file counts as the loaded auth data, and later checks read it through
        // AuthInfo.
        AuthInfo.setFileData(fileBean);
        // Server type 0 on a file that is not the cache turns on the online refresh. Any other
        // type, or the cached copy, stays offline.
        if (fileBean.getServerType() == 0 && !isLocalFile) {
            // 开启联网请求
            checkServer = true;
        }
        // 先直接设置包名白名单
        packageNames.clear();
        // Entries are kept exactly as split, with no trimming, so spaces around a name in the file
        // become part of the string validateAppId compares.
        if (!TextUtils.isEmpty(fileBean.getPackageNameArray())) {
            packageNames.addAll(Arrays.asList(fileBean.getPackageNameArray().split(",")));
        }
        // Online path: checkPackageName reports a result right away. requestDataFile then reaches
        // checkPackageName or an error report again, so the callback can be invoked twice for one
        // initSdk.
        if (checkServer) {
            // 继续发起网络请求
            SdkLog.info("decodeFileData--联网检查配置文件合法性");
            // 先验证内容，后再发送网络请求
            checkPackageName(callback);
            requestDataFile(appId, callback);
        } else {
            // 直接验包名
            checkPackageName(callback);
            SdkLog.info("decodeFileData--离线检查配置文件合法性");
        }
    }

    /**
     * Turns the outcome of validateAppId into sdkInitialized and a callback. On success it also
     * installs a default ScanConfig, replacing any scan config set earlier. A null callback is
     * allowed, and the result is then only logged.
     */
    private void checkPackageName(QNResultCallback callback) {
        validateAppId(appId);
        if (lastStatus.equals(CheckStatus.OK)) {
            // 设置默认配置
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
            sdkInitialized = true;
            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            SdkLog.info(TAG, "包名校验成功");
        } else {
            sdkInitialized = false;
            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            SdkLog.error(TAG, "包名校验失败：" + lastStatus.getMsg());
        }
    }

    /**
     * Refreshes the auth file from the server at most once every 30 minutes per appId (1000 * 60 *
     * 30 = 1,800,000 ms). Example: a fetch 10 minutes ago gives 600,000 < 1,800,000, so the cached
     * file is used instead. The request runs on the calling thread. A fetched file is written to
     * disk and then loaded through initFromFile, just like the cache.
     */
    private void requestDataFile(String appId, QNResultCallback callback) {
        // 距上次请求不足半小时时，直接使用本地文件
        if (System.currentTimeMillis() - requestCache.getLong(appId, 0L) < 1000 * 60 * 30) {
            // A missing timestamp reads as 0, so the first call for an appId always falls through
            // to a request.
            initFromFile(FileUtils.getLocalFilePath(context), true, callback);
        } else {
            try {
                // dataStr stays packed. It is unpacked only to read the response code, and the
                // packed form is what gets written to disk.
                String dataStr = ServerApi.requestDataFile(appId);
                String responseData = YLPacker.unpack(dataStr);
                SdkLog.debug(TAG, "请求结果:", responseData);
                JSONObject jsonObject = new JSONObject(responseData);
                String code = jsonObject.getString("code");
                // Response code 50000 ends initialization with ERROR_INVALIDATE_APP_ID, and no
                // cache fallback is tried.
                if (code.equalsIgnoreCase("50000")) {
                    //代表appid无效
                    lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                } else if (code.equalsIgnoreCase("20001")) {
                    // Code 20001 becomes an exception, so the catch block falls back to the cached
                    // file or to a plain package check.
                    SdkLog.error(TAG, "请求服务器数据时，服务器提示频繁");
                    throw new Exception("请求服务器数据时，服务器提示频繁");
                } else {
                    //正常情况，写文件到本地
                    requestCache.putLong(appId, System.currentTimeMillis());
                    // The timestamp is stored before the write. A failed write therefore still
                    // holds off requests for 30 minutes, while the catch block uses whatever older
                    // cache exists.
                    if (FileUtils.writeLocalFile(context, dataStr)) {
                        initFromFile(FileUtils.getLocalFilePath(context), true, callback);
                    } else {
                        SdkLog.error(TAG, "写文件到本地时出错");
                        throw new Exception("写文件到本地时出错");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.error(TAG, "请求异常" + e.getLocalizedMessage());
                // 本地没有缓存文件时，只做包名校验
                if (!FileUtils.hasLocalFile(context)) {
                    // No cache exists, so validation runs against whatever AuthInfo and
                    // packageNames already hold.
                    SdkLog.error(TAG, "在线模式，请求设备信息没有成功过；initSdk--" + e);
                    checkPackageName(callback);
                    return;
                }
                // 从本地文件读取，验证 appId packageName 等信息
                initFromFile(FileUtils.getLocalFilePath(context), true, callback);
            }
        }
    }


    /**
     * Sets lastStatus from appId and the package whitelist and never calls back. AuthInfo.appId
     * must match exactly. Example: with packageNames [com.a, com.b], app package com.b gives OK
     * and com.c gives ERROR_PACKAGE_NAME; an empty list gives OK for any package.
     */
    private void validateAppId(String appId) {
        // Cleared first so every failure path leaves the SDK uninitialized; only checkPackageName
        // sets it back to true.
        sdkInitialized = false;
        String validAppId = AuthInfo.appId;
        // A null appId fails here, and so does any difference, including letter case.
        if (appId == null || !appId.equals(validAppId)) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            return;
        }
        if (packageNames.isEmpty()) {
            lastStatus = CheckStatus.OK;
            return;
        }
        String appPackageName = context.getPackageName();
        for (String packageName : packageNames) {
            if (packageName.equals(appPackageName)) {
                lastStatus = CheckStatus.OK;
                return;
            }
        }
        lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
    }

    /**
     * 发送增强广播
     *
     * @param qnConfig 当前配置，取其中的单位
     */
    private void sendEnhancedBroadcast(QNConfig qnConfig) {
        // Advertising needs API 21 or higher; on older systems the call does nothing. The
        // advertisement carries the configured unit, converted by UnitTransform. Both callback
        // methods are empty, so a failed start is reported to no one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SdkLog.info(TAG, "发送增强广播");
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailure() {

                }
            }).advertise(context
                    , "00:00:00:00:00:00"
                    , "0000"
                    , UnitTransform.bleToBroadcast(qnConfig.getUnit()));
        }
    }

    /**
     * Stops the advertising started by sendEnhancedBroadcast, behind the same API 21 check.
     * stopBleDeviceDiscovery calls it when enhanced broadcast is enabled.
     */
    private void stopEnhancedBroadcast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailure() {

                }
            }).stop(context);
        }
    }

    /**
     * Runs the checks every scan or connect needs, in order: BLE hardware, adapter on, then
     * location permission unless skipped. On failure it reports through the callback and returns
     * false, so callers just return without calling back again. The location check is skipped when
     * QNConfig asks for it or when the app runs in Android 12 mode.
     */
    private boolean checkBleState(@NonNull QNResultCallback callback) {
        // 判断手机是否支持蓝牙BLE
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "checkBle--不支持蓝牙BLE");
            return false;
        }
        if (!BleUtils.isEnable(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "checkBle--没有开启蓝牙");
            return false;
        }
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        boolean notCheckGps = false;
        if (qnConfig != null) {
            notCheckGps = qnConfig.isNotCheckGPS();
        }
        // Android 12 mode skips the location checks whatever QNConfig says.
        if (BleUtils.isRunOnAndroid12Mode(context)) {
            notCheckGps = true;
        }
        if (!notCheckGps) {
            if (!BleUtils.hasLocationPermission(context)) {
                lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                SdkLog.error(TAG, "checkBle--没有定位权限");
                return false;
            }
            // Location services being off is only logged, and the caller still proceeds.
            if (!BleUtils.isLocationOpen(context)) {
                SdkLog.info(TAG, "checkBle--没有开启定位功能，可能导致扫描不到设备");
            }
        }
        return true;
    }

    /**
     * Finds what to stop by MAC in a fixed order: kitchen scale, ruler, then the recorded main
     * device. Each stop path clears its device field and reports OK 200 ms later through
     * mainHandler. A MAC that matches nothing while a main device exists gives
     * ERROR_ILLEGAL_ARGUMENT; with no main device recorded, OK is reported at once.
     */
    private void disconnectByMac(String mac, QNResultCallback callback) {
        //针对厨房秤的特殊处理，断开后等待200ms再回调
        if (kitchenDevice != null && mac.equals(kitchenDevice.getMac())) {
            SdkLog.info(TAG, "disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(context).stopConnect();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    kitchenDevice = null;
                    lastStatus = CheckStatus.OK;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }, 200);
            return;
        }
        if (rulerDevice != null && mac.equals(rulerDevice.getMac())) {
            SdkLog.info(TAG, "disconnectDevice--断开围度尺的连接");
            TapeBleService.stop(context);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rulerDevice = null;
                    lastStatus = CheckStatus.OK;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }, 200);
            return;
        }
        // With nothing recorded, the call counts as already disconnected and reports OK.
        if (connectedDevice == null) {
            SdkLog.error(TAG, "disconnectDevice--还没有设置连接设备就调用断开连接");
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!mac.equals(connectedDevice.getMac())) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "disconnectDevice--设置断开的设备不是当前连接的设备");
            return;
        }
        // Stops the service that matches how connectDevice started the device. Type 120 without
        // one-to-one ran on ScaleBroadcastService. One-to-one devices that are not type 140 or 160
        // land in the final branch, which is why that branch stops ScaleBroadcastService as well
        // as ScaleBleService and the Foodiet manager. Type 140 picks VA, old or new WSP from the
        // device flags.
        if (connectedDevice.getDeviceType() == 120 && !connectedDevice.getOneToOne()) {
            ScaleBroadcastService.stop(context);
        } else if (connectedDevice.getDeviceType() == 140) {
            if (connectedDevice.isVaScale()) {
                ScaleVAManagerService.getInstance(context).stopConnect();
            } else if (connectedDevice.isOldWspScale()) {// 旧版wsp协议
                ScaleWspBleService.stop(context);
            } else if (connectedDevice.isNewWspScale()) {// 新版wsp协议
                ScaleNewWspService.stop(context);
            }
        } else if (connectedDevice.getDeviceType() == 160) {
            HeightScaleBleService.stop(context);
        } else {
            ScaleBleService.stop(context);
            ScaleBroadcastService.stop(context);
            //断开Foodit的连接
            ScaleFoodietManager.getInstance(context).stopConnect();
        }
        SdkLog.info(TAG, "disconnectDevice方法调用");
        //断开蓝牙连接 在回调中将设备信息置空
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared only when the delayed task runs, so calls made during those 200 ms still
                // see the old device.
                connectedDevice = null;
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        }, 200);
    }

    /**
     * 初始化SDK，从数据文件路径读取配置
     *
     * @param appId          appId
     * @param firstDataFile  配置文件路径
     * @param resultCallback 回调
     */
    public void initSdk(@NonNull String appId
            , @NonNull String firstDataFile
            , @NonNull QNResultCallback resultCallback) {
        // With no callback there is nowhere to report, so the call returns without touching
        // lastStatus.
        if (resultCallback == null) {
            SdkLog.error(TAG, "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            SdkLog.error(TAG, "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (firstDataFile == null) {
            SdkLog.error(TAG, "initSdk--firstDataFile为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Checked before appId is stored, so an unsupported phone leaves the earlier appId in
        // place.
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        // Only this overload also copies appId into BleScaleData.NOW_APP_ID.
        BleScaleData.NOW_APP_ID = appId;
        try {
            this.initCallback = resultCallback;
            // The file is read and validated inside LoadFileTask, so the result reaches
            // resultCallback after initSdk has returned. The catch block covers only failures
            // while starting the task.
            new LoadFileTask(this).execute(firstDataFile);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.error(TAG, "读取文件数据异常：" + e);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        // Runs right after the task starts, without waiting for validation. The connection and
        // adapter receivers therefore exist even if validation later fails.
        registerBleReceivers();
    }

    /**
     * 初始化SDK，从数据文件URI读取配置
     *
     * @param appId          appId
     * @param uri            Uri of target data file.
     * @param resultCallback 回调
     */
    public void initSdk(@NonNull String appId
            , @NonNull URI uri
            , @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            SdkLog.error(TAG, "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            SdkLog.error(TAG, "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (uri == null) {
            SdkLog.error(TAG, "initSdk--uri为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        // Unlike the path overload, this one leaves BleScaleData.NOW_APP_ID unchanged.
        this.appId = appId;
        try {
            // new File(URI) accepts only absolute hierarchical file-scheme URIs and throws
            // IllegalArgumentException for others. The catch block turns that into
            // ERROR_ILLEGAL_ARGUMENT.
            String filePath = new File(uri).getAbsolutePath();
            this.initCallback = resultCallback;
            new LoadFileTask(this).execute(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.error(TAG, "uri异常：" + e);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        registerBleReceivers();
    }

    /**
     * 初始化SDK，直接传入配置文件内容
     *
     * @param appId            appId
     * @param fileStr          配置文件内容字符串，换行符会被去掉
     * @param integrationFile  未使用
     * @param resultCallback   回调
     */
    public void initSdk(String appId
            , String fileStr
            , boolean integrationFile
            , QNResultCallback resultCallback) {
        if (resultCallback == null) {
            SdkLog.error(TAG, "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            SdkLog.error(TAG, "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (TextUtils.isEmpty(fileStr)) {
            SdkLog.error(TAG, "initSdk--fileContent为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        // This overload validates synchronously, so resultCallback has been called by the time
        // initSdk returns. It never contacts the server and does not rebuild packageNames.
        this.appId = appId;
        this.initCallback = resultCallback;
        // Newlines are removed before trimming, the same way initFromFile treats file content.
        fileStr = fileStr.replaceAll("\\n", "").trim();
        String fileContent = YLPacker.unpack(fileStr);
        SdkLog.error(TAG, "decodeFileData：" + fileContent);
        FileData fileData = FileDataParser.parse(fileContent);
        if (fileData == null) {
            SdkLog.error(TAG, "decodeFileData--解析出来的数据异常：" + fileContent);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Applies the same case-insensitive appId and substring package checks as decodeFileData;
        // the exact checks follow in checkPackageName.
        if (!this.appId.equalsIgnoreCase(fileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            SdkLog.error(TAG, "decodeFileData--APPID异常：" + fileData.getAppId());
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(context.getPackageName())) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            SdkLog.error(TAG, "decodeFileData--包名异常：");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        AuthInfo.setFileData(fileData);
        checkPackageName(resultCallback);
        // Reached only after parsing and the appId and package checks pass. Earlier failures
        // return before any receiver is registered.
        registerBleReceivers();
    }


    /**
     * 开始扫描蓝牙设备
     *
     * @param resultCallback 回调
     */
    public void startBleDeviceDiscovery(@NonNull QNResultCallback resultCallback) {
        // The check order decides which status is reported: callback, initialization, discovery
        // listener, then BLE state. The scan starts only after all of them pass.
        if (resultCallback == null) {
            SdkLog.error(TAG, "startBleDeviceDiscovery--callback为null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            SdkLog.error(TAG, "startBleDeviceDiscovery还未初始化就调用了此方法");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Both are required, because setBleDeviceDiscoveryListener(null) clears the receiver but
        // not the listener.
        if (discoveryListener == null || discoveryReceiver == null) {
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER).getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }
        if (!checkBleState(resultCallback)) {
            SdkLog.error(TAG, "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            return;
        }
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        boolean notCheckGps = false;
        if (qnConfig != null) {
            notCheckGps = qnConfig.isNotCheckGPS();
            // With enhanced broadcast enabled, advertising starts before the scan;
            // stopBleDeviceDiscovery stops it again.
            if (qnConfig.isEnhanceBleBroadcast()) {
                sendEnhancedBroadcast(qnConfig);
            }
        }
        if (BleUtils.isRunOnAndroid12Mode(context)) {
            notCheckGps = true;
        }
        // Scans under the fixed SCAN_ID, with notCheckGps worked out the same way as in
        // checkBleState.
        BleScanService.startScan(context, SCAN_ID, notCheckGps);
        SdkLog.info(TAG, "startBleDeviceDiscovery--开始蓝牙扫描");
        // OK means the scan request was sent. Start, device, stop and failure events arrive later
        // through the discovery receiver's actions.
        resultCallback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
    }

    /**
     * 设置扫描监听，传入null时停止扫描并注销广播
     *
     * @param listener 扫描监听
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        // A null listener stops any scan and unregisters the receiver. A non-null listener swaps
        // in a fresh receiver every time.
        if (listener == null) {
            if (discoveryReceiver != null) {
                // 先停止扫描，再反注册广播
                discoveryReceiver.stopScan();
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }
            SdkLog.info(TAG, "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
        } else {
            // 每次设置监听，需要反注册广播
            if (discoveryReceiver != null) {
                // The old receiver is unregistered without stopping the scan, so a running scan
                // keeps delivering to the new receiver.
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            discoveryListener = listener;
            // The new receiver is handed the listener, mainHandler and the application context.
            discoveryReceiver = new BleDeviceDiscoveryReceiver(listener, mainHandler, context);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_device_appear");
            intentFilter.addAction("action_start_scan");
            intentFilter.addAction("action_stop_scan");
            intentFilter.addAction("action_scan_fail");
            LocalBroadcastManager.getInstance(context).registerReceiver(discoveryReceiver, intentFilter);
            SdkLog.info(TAG, "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
        }
    }

    /**
     * 设置围度尺监听
     *
     * @param listener 围度尺监听
     */
    public void setBleRulerListener(QNBleRulerListener listener) {
        // Null unregisters and drops the receiver. A non-null listener takes effect only when no
        // receiver exists, so changing listeners needs a null call first.
        if (listener == null) {
            if (rulerReceiver != null) {
                rulerReceiver.setListener(null);
                rulerReceiver.unregister(context);
                rulerReceiver = null;
            }
        } else {
            if (rulerReceiver == null) {
                rulerReceiver = new BleRulerReceiver();
                rulerReceiver.setListener(listener);
                rulerReceiver.register(context);
            }
        }
    }

    /**
     * 停止扫描蓝牙设备
     *
     * @param callback 回调
     */
    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        // Enhanced advertising is stopped whenever it is enabled, before deciding whether to stop
        // the scan.
        SdkLog.info(TAG, "进入stopBleDeviceDiscovery");
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        if (qnConfig != null && qnConfig.isEnhanceBleBroadcast()) {
            stopEnhancedBroadcast();
        }
        // While the recorded device has type 124, 121, 120 or 123 and a discovery listener exists,
        // the scan is left running and the listener only receives onStopScan.
        if (connectedDevice != null && discoveryListener != null
                && (connectedDevice.getDeviceType() == 124
                || connectedDevice.getDeviceType() == 121
                || connectedDevice.getDeviceType() == 120
                || connectedDevice.getDeviceType() == 123)) {
            discoveryListener.onStopScan();
            if (callback != null) {
                // The callback receives lastStatus instead of a fresh OK, so an earlier error code
                // can be reported here.
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            SdkLog.info(TAG, "是广播秤 return");
            return;
        }
        if (discoveryReceiver != null) {
            discoveryReceiver.stopScan();
            SdkLog.info(TAG, "stopBleDeviceDiscovery--停止蓝牙扫描");
        }
        if (callback == null) {
            SdkLog.info(TAG, "stopBleDeviceDiscovery--callback==null");
        } else {
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * 连接设备
     *
     * @param device         设备对象
     * @param user           即将测量的用户对象，为null时使用默认用户
     * @param resultCallback 回调
     */
    public void connectDevice(@NonNull QNBleDevice device, QNUser user, @NonNull QNResultCallback resultCallback) {
        // Starts the connection service that fits the device. Checks run in order: callback,
        // initialization, device MAC, data and scale receivers, BLE state, then user gender. The
        // device and user are recorded before algorithm matching and service choice, so a later
        // failure returns with them still set.
        if (resultCallback == null) {
            SdkLog.info(TAG, "connectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            SdkLog.error(TAG, "connectDevice还未初始化就调用了此方法");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "connectDevice--" + lastStatus.getMsg());
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            SdkLog.error(TAG, "connectDevice--device==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return;
        }
        // With no user, a default one is built: a fixed id, height 170, male, a birthday 30 years
        // before now, and no athlete type, shape or goal.
        if (user == null) {
            SdkLog.error(TAG, "connectDevice--qnUser==null,构建默认user");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -30);
            user = new QNUser().build("123456789", 170, "male", calendar.getTime(), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null);
            SdkLog.error(TAG, "构建用户:" + user);
        }
        // 检查数据接口监听listener存在
        if (dataReceiver == null) {
            // setDataListener creates both receivers, so it must be called before connecting;
            // otherwise the call fails with ERROR_MISS_DATA_LISTENER.
            SdkLog.error(TAG, "connectDevice--mDataEventReceiver==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
            return;
        }
        // 检查秤事件监听是否设置
        if (scaleReceiver == null) {
            SdkLog.error(TAG, "connectDevice--mScaleEventReceiver==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBleState(resultCallback)) {
            return;
        }
        // A null result from toBleUser is reported as ERROR_USER_GENDER.
        BleUser bleUser = user.toBleUser(user, device.isUserScale());
        if (bleUser == null) {
            SdkLog.error("QNUser", "connectDevice--qnUser中的性别设置异常");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_GENDER).getCode(), lastStatus.getMsg());
            return;
        }
        // 记录连接的设备
        connectedDevice = device;
        // Recorded before the remaining checks, so algorithm or device-type failures below return
        // with connectedDevice and currentUser already replaced.
        currentUser = user;
        // Each receiver is pointed at the new device, and the data and scale receivers also at the
        // new user.
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(user);
        }

        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        // With no config, kg is converted.
        int unit = UnitUtils.toScaleUnit(qnConfig == null ? WEIGHT_UNIT_KG : qnConfig.getUnit());
        // The shared BleScaleConfig gets the weight unit and a height unit mapped from QNConfig: 0
        // becomes 1, 1 becomes 2, and any other value keeps the previous setting.
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unit);
        if (qnConfig != null) {
            if (qnConfig.getHeightUnit() == 0) {
                bleScaleConfig.setHeightUnit(1);
            } else if (1 == qnConfig.getHeightUnit()) {
                bleScaleConfig.setHeightUnit(2);
            }
        }
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        // A new BleScale per connect, so no scale settings carry over from a previous device.
        BleScale bleScale = new BleScale();
        // 匹配算法
        int algorithm = AlgorithmUtils.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        // A result of -1 means the shape and goal have no matching algorithm. buildUser rejects
        // the same pair up front.
        if (algorithm == -1) {
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "connectDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        // Algorithm choice: start from the match result; 0 or 10 switches to the device default; a
        // valid selfhood overrides that; a device default of 1 forces 1 over everything. Example:
        // match 10, device default 3 and an invalid selfhood give 3; the same with device default
        // 1 gives 1.
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }

        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        if (device.getDefaultAlgorithm() == 1) {
            algorithm = 1;
        }
        SdkLog.debug(TAG, "传入的用户信息 " + user);
        SdkLog.debug(TAG, "fmf: " + AuthInfo.fmf);
        SdkLog.debug(TAG, "connectDevice--使用算法:" + algorithm);

        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        SdkLog.debug(TAG, "connectDevice--秤类型:" + device.getDeviceType());
        SdkLog.debug(TAG, "connectDevice--DecoderDeviceType:" + device.getDecoderDeviceType());
        // Initial scale category: type 120 without one-to-one gives 121 when the FFE0 broadcast
        // flag is set, else 120; one-to-one gives 124; WiFi support gives 130; anything else gives
        // 100. The type 140, type 160 and final branches below overwrite it with the decoder
        // device type.
        if (device.getDeviceType() == 120 && !device.getOneToOne()) {
            if (device.isFfe0Broadcast()) {
                bleScale.setScaleCategory(121);
            } else {
                bleScale.setScaleCategory(120);
            }
        } else if (device.getOneToOne()) {
            bleScale.setScaleCategory(124);
        } else if(device.isSupportWifi()) {
            bleScale.setScaleCategory(130);
        } else {
            bleScale.setScaleCategory(100);
        }
        // 广播秤或一对一秤，开启广播连接服务
        if (device.getDeviceType() == 120 || device.getOneToOne()) {
            // Type 120 or any one-to-one device runs on ScaleBroadcastService, with advertising
            // and the location rule handled as in startBleDeviceDiscovery.
            boolean notCheckGps = false;
            if (qnConfig != null) {
                notCheckGps = qnConfig.isNotCheckGPS();
                if (qnConfig.isEnhanceBleBroadcast()) {
                    sendEnhancedBroadcast(qnConfig);
                }
                // Sets duration 0 on the shared QNConfig itself, so the value persists for later
                // calls that read that config.
                qnConfig.setDuration(0);
            }
            if (BleUtils.isRunOnAndroid12Mode(context)) {
                notCheckGps = true;
            }
            ScaleBroadcastService.start(context, bleScale, bleUser, notCheckGps);
            SdkLog.info(TAG, "connectDevice--开启蓝牙广播秤连接服务");
        } else if (device.getDeviceType() == 140) {// wifi秤
            // 已设置配网信息时，带上WiFi信息
            QNWiFiConfig wiFiConfig;
            // WiFi details come from connectDeviceSetWiFi, which stores them on
            // connectionReceiver, where they stay for later connects. The OTA URL and encryption
            // key come from a new QNUserScaleConfig, so they are that class's defaults.
            if (connectionReceiver != null && (wiFiConfig = connectionReceiver.getWiFiConfig()) != null) {
                QNUserScaleConfig userScaleConfig = new QNUserScaleConfig();
                WSPWiFIInfo wifiInfo = new WSPWiFIInfo();
                wifiInfo.setWifiName(wiFiConfig.getSsid());
                wifiInfo.setWifiPassword(wiFiConfig.getPwd());
                wifiInfo.setServerUrl(wiFiConfig.getServeUrl());
                wifiInfo.setFotaUrl(userScaleConfig.getOtaUrl());
                wifiInfo.setEncryptionKey(userScaleConfig.getEncryption());
                bleScale.setWspWiFIInfo(wifiInfo);
            }
            bleScale.setScaleCategory(device.getDecoderDeviceType());
            bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
            // The algorithm is converted by athlete type for the scale; eight-electrode devices
            // then override it with 7.
            bleUser.setAlgorithm(AlgorithmUtils.toScaleAlgorithm(bleUser.getAthleteType(), algorithm));
            bleUser.setNeedSyncUserInfo(true);
            bleUser.setVisitorMode(true);
            bleScale.setUseResistanceEncrypt(device.isSupportEncryptRes());
            // 支持八电极
            if (device.isSupportEightElectrodes()) {
                bleScale.setSupportWSPEight(true);
                bleUser.setAlgorithm(7);
            }
            // VA devices go to ScaleVAManagerService. Otherwise the old or new WSP flag picks the
            // service, and a device with neither flag gets ERROR_DEVICE_TYPE.
            if (device.isVaScale()) {   // va协议
                bleScale.setSupportVisitorResistanceAdjust(true);
                bleUser.setChangeScaleBodyAge(user.isAdjustBodyAge());
                bleScale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
                bleScale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
                bleScale.setVaSupportBuzzer(device.isSupportBuzzer());
                ScaleVAManagerService.getInstance(context).startConnect(context, bleScale, bleUser);
                SdkLog.info(TAG, "connectDevice--开启va蓝牙体脂秤连接服务");
            } else {
                if (device.isOldWspScale()) {
                    // wsp协议 非VA协议
                    bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                    bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                    ScaleWspBleService.start(context, bleScale, bleUser);
                    SdkLog.info(TAG, "connectDevice--开启wsp蓝牙体脂秤连接服务");
                } else if (device.isNewWspScale()) {
                    // wsp协议 非VA协议
                    bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                    bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                    ScaleNewWspService.start(context, bleScale, bleUser);
                    SdkLog.info(TAG, "connectDevice--开启新版wsp蓝牙体脂秤连接服务");
                } else {
                    SdkLog.error(TAG, "connectDevice--连接不支持的设备!");
                    resultCallback.onResult((lastStatus = CheckStatus.ERROR_DEVICE_TYPE).getCode(), lastStatus.getMsg());
                    return;
                }
            }
        } else if (device.isBlockedScale()) {
            try {
                // This branch only logs. No service is started for such a device, and control
                // continues to the OK status at the end.
                SdkLog.error(TAG, "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
            } catch (Exception e) {
                SdkLog.error(TAG, "connectDevice--乐福秤连接服务不存在");
            }
        } else if (device.getDeviceType() == 160) {//身高秤类型
            // Height-scale devices use the decoder device type as their category and start
            // HeightScaleBleService.
            bleScale.setScaleCategory(device.getDecoderDeviceType());
            HeightScaleBleService.start(context, bleScale, bleUser);
            SdkLog.info(TAG, "connectDevice--开启身高一体机连接服务");
        } else {
            bleScale.setScaleCategory(device.getDecoderDeviceType());
            // Decoder type 127 forces algorithm 7 on both the scale and the user.
            if (device.getDecoderDeviceType() == 127) {
                bleScale.setAlgorithm(7);
                bleUser.setAlgorithm(7);
            }
            ScaleBleService.start(context, bleScale, bleUser);
            SdkLog.info(TAG, "connectDevice--开启蓝牙体脂秤连接服务");
        }
        // OK means a service was started; connection progress arrives later through
        // connectionReceiver's listener.
        resultCallback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
        SdkLog.info(TAG, "connectDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 连接wsp设备
     *
     * @param device         设备对象
     * @param config         配置信息
     * @param resultCallback 回调
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig config, QNResultCallback resultCallback) {
        // Connects a type 140 device with a QNWspConfig that can register, switch to or visit as a
        // user, set WiFi, delete scale users and push OTA data. Most argument checks run before
        // the device and user are recorded. The secret, index and WiFi checks run after, so their
        // failures leave connectedDevice replaced.
        if (resultCallback == null) {
            SdkLog.error(TAG, "connectWspDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            SdkLog.error(TAG, "connectWspDevice--device==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return;
        }
        if (config == null) {
            SdkLog.error(TAG, "QNWspConfig--config==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return;
        }
        //只支持wsp双模秤
        if (device.getDeviceType() != 140) {
            // This status is a local value, so type, mode, secret, index and WiFi errors in this
            // method leave lastStatus unchanged.
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(status.getCode(), status.getMsg());
            SdkLog.error(TAG, "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + status.getMsg());
            return;
        }
        // Outside visitor mode, change and register may not both be set; either one alone, or
        // neither, is allowed.
        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            SdkLog.error(TAG, "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        //检查数据接口监听listener存在
        if (dataReceiver == null) {
            SdkLog.error(TAG, "connectWspDevice--mDataEventReceiver==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            SdkLog.error(TAG, "connectWspDevice--mScaleEventReceiver==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = config.getOtaConfig();
        // OTA data is accepted only when setQNBleOTAListener has created otaReceiver.
        if (otaConfig != null) {
            // 必须设置OTA监听
            if (otaReceiver == null) {
                SdkLog.error(TAG, "connectWspDevice--mQNBleOTAEventReceiver==null");
                resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
                return;
            }
        }
        if (!checkBleState(resultCallback)) {
            return;
        }
        // 未传入用户时构建一个默认用户，只进行配网
        QNUser user = config.getCurUser();
        BleUser bleUser;
        // No user means WiFi setup only. The BleUser has visitor mode and sync off and index and
        // key -1, and a QNUser is rebuilt from it so later steps have a user to read.
        if (user == null) {
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            user = new QNUser();
            user.fromBleUser(bleUser);
            SdkLog.info(TAG, "connectWspDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = user.toBleUser(user, device.isUserScale());
        }
        // These five switches come from the user and the config and are set before any
        // mode-specific handling below.
        bleUser.setCloseMeasureBodyFat(!user.isMeasureFat());
        bleUser.setHideIndicator(!user.isIndicateDis());
        bleUser.setHideWeight(config.isHideWeight());
        bleUser.setCloseHeartRate(config.isCloseHeartRate());
        bleUser.setBleTransfer(config.isBleTransfer());
        // 如果是bow秤
        if (device.isSupportBow()) {
            // For bow devices, coordinates are checked only when both are given. A valid pair is
            // reformatted in the caller's config; a missing one is only logged; an invalid pair
            // fails the call.
            String oldLongitude = config.getLongitude();
            String oldLatitude = config.getLatitude();
            if (TextUtils.isEmpty(oldLongitude) || TextUtils.isEmpty(oldLatitude)) {
                SdkLog.info(TAG, "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
            } else {
                if (CoordinateUtils.isValid(oldLongitude) && CoordinateUtils.isValid(oldLatitude)) {
                    config.setLongitude(CoordinateUtils.format(oldLongitude));
                    config.setLatitude(CoordinateUtils.format(oldLatitude));
                } else {
                    SdkLog.error(TAG, "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                    resultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
                    return;
                }
            }
        }
        // 记录连接的设备
        connectedDevice = device;
        currentUser = user;
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(user);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(device);
        }
        // Unlike connectDevice, only the weight unit is written to BleScaleConfig, and the height
        // unit is left as it was.
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        int unit = UnitUtils.toScaleUnit(qnConfig == null ? WEIGHT_UNIT_KG : qnConfig.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();
        //需要核验算法
        int algorithm = AlgorithmUtils.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "connectWspDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        // Same algorithm choice as connectDevice: 0 or 10 goes to the device default, a valid
        // selfhood comes next, and a device default of 1 comes last.
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }

        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        if (device.getDefaultAlgorithm() == 1) {
            algorithm = 1;
        }

        SdkLog.debug(TAG, "selfhood:" + user.getSelfhood() + " fmf: " + AuthInfo.fmf);

        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        bleScale.setSupportBow(device.isSupportBow());
        // An exact match on this Bluetooth name turns on a dedicated scale flag.
        if ("QardioBase X".equals(device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        // Coordinates are passed whether or not the device supports bow, after any reformatting
        // above.
        bleScale.setLongitude(config.getLongitude());
        bleScale.setLatitude(config.getLatitude());
        bleScale.setReadSN(config.isReadSN());
        bleScale.setDelayScreenOff(config.isDelayScreenOff());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN());
        // OTA data and version are attached only when the config has an OTA config; the listener
        // check above already made sure otaReceiver exists.
        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        SdkLog.debug(TAG, "connectWspDevice--秤类型:" + device.getDeviceType());
        SdkLog.debug(TAG, "connectWspDevice--DecoderDeviceType:" + device.getDecoderDeviceType());
        bleScale.setScaleCategory(device.getDecoderDeviceType());
        bleUser.setAlgorithm(AlgorithmUtils.toScaleAlgorithm(bleUser.getAthleteType(), algorithm));
        SdkLog.debug(TAG, "connectWspDevice--使用算法:" + algorithm + ", 转化后的wsp算法：" + bleUser.getAlgorithm());

        // Eight-electrode support overrides the converted algorithm with 7.
        if (device.isSupportEightElectrodes()) {
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // The delete list lives on the shared WspUserDeleteConfig singleton and is set only when
        // non-empty, so an empty list leaves any list set by an earlier call.
        if (!config.getDeleteUsers().isEmpty()) {
            List<VisitUser> visitUsers = new ArrayList<>();
            for (Integer data : config.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(data);
                visitUsers.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUsers);
        }
        // 当传入的用户不为空的情况
        if (config.getCurUser() != null) {
            // Applies only when the caller passed a user. Visitor mode needs no index; register
            // mode uses index -1 and a secret from 1 to 9999; otherwise an existing user needs an
            // index from 1 to 8. Example: secret 0 or 10000 is rejected and 42 passes; index 9 is
            // rejected.
            if (config.isVisitor()) {
                // 访客模式不需要判断index
                bleUser.setVisitorMode(true);
                //开启同步用户信息
                bleUser.setNeedSyncUserInfo(true);
            } else {
                if (config.isRegist()) {
                    //自动注册用户，索引为-1
                    bleUser.setUserIndex(-1);
                    if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                        SdkLog.error(TAG, "connectWspDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                        CheckStatus status = CheckStatus.ERROR_WSP_USER_SECRET;
                        resultCallback.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                } else {
                    // 非访客模式的已有用户登录
                    if (!bleUser.isVisitorMode()) {
                        // index 只能为 1~8
                        if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                            SdkLog.error(TAG, "connectWspDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                            CheckStatus status = CheckStatus.ERROR_WSP_USER_INDEX;
                            resultCallback.onResult(status.getCode(), status.getMsg());
                            return;
                        }
                        if (config.isChange()) {
                            //需要同步用户信息
                            bleUser.setNeedSyncUserInfo(true);
                        }
                    }
                }
            }
        }
        // 配网信息处理
        if (config.getWifiConfig() != null) {
            // WiFi checks: the SSID is required; the server URL falls back to dataUrl; the OTA URL
            // and encryption key are required, and the key must be exactly 16 characters. Example:
            // a 15-character key is rejected.
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                SdkLog.error(TAG, "connectWspDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(config.getDataUrl())) {
                SdkLog.error(TAG, "connectWspDevice-dataUrl和ServeUrl 均为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // The fallback writes dataUrl into the caller's QNWiFiConfig object itself.
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(config.getDataUrl())) {
                SdkLog.info(TAG, "connectWspDevice-将dataUrl赋值给ServeUrl");
                config.getWifiConfig().setServeUrl(config.getDataUrl());
            }
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                SdkLog.error(TAG, "connectWspDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getEncryption())) {
                SdkLog.error(TAG, "connectWspDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            } else if (config.getEncryption().length() != 16) {
                SdkLog.error(TAG, "connectWspDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // The password is copied without any check.
            wspWifiInfo = new WSPWiFIInfo();
            wspWifiInfo.setEncryptionKey(config.getEncryption());
            wspWifiInfo.setFotaUrl(config.getOtaUrl());
            wspWifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wspWifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wspWifiInfo.setWifiName(config.getWifiConfig().getSsid());
            SdkLog.debug(TAG, "connectWspDevice-设置的WiFi信息为：" + config.getWifiConfig().getSsid());
            bleScale.setWspWiFIInfo(wspWifiInfo);
        } else {
            // 如果没有配置，会去掉上次的已设置的信息
            bleScale.setWspWiFIInfo(null);
            SdkLog.debug(TAG, "connectWspDevice-配网信息为空");
        }

        // 根据设备是新版的wsp协议还是旧版本的wsp协议 开启本地连接逻辑
        if (device.isOldWspScale()) {
            // Unlike connectDevice, VA devices are not handled here; only the old and new WSP
            // flags start a service.
            bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
            ScaleWspBleService.start(context, bleScale, bleUser);
            SdkLog.info(TAG, "connectWspDevice--开启wsp蓝牙体脂秤连接服务");
        } else if (device.isNewWspScale()) {
            bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
            ScaleNewWspService.start(context, bleScale, bleUser);
            SdkLog.info(TAG, "connectWspDevice--开启新版wsp蓝牙体脂秤连接服务");
        } else {
            SdkLog.error(TAG, "connectWspDevice--连接不支持的设备!");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_DEVICE_TYPE).getCode(), lastStatus.getMsg());
            return;
        }
        resultCallback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
        SdkLog.info(TAG, "connectWspDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 连接用户管理秤
     *
     * @param device         设备对象
     * @param config         配置信息
     * @param resultCallback 回调
     */
    public void connectUserScaleDevice(QNBleDevice device, QNUserScaleConfig config, QNResultCallback resultCallback) {
        // Works like connectWspDevice, with these differences: VA devices are supported, a
        // registered-user list can mark free slots for deletion, buzzer and custom measuring
        // settings are sent, and the server URL has no dataUrl fallback.
        if (resultCallback == null) {
            SdkLog.error(TAG, "connectWspDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            SdkLog.error(TAG, "connectWspDevice--device==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return;
        }
        if (config == null) {
            SdkLog.error(TAG, "QNWspConfig--config==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return;
        }
        //只支持用户管理秤
        if (device.getDeviceType() != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(status.getCode(), status.getMsg());
            SdkLog.error(TAG, "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：" + status.getMsg());
            return;
        }

        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            SdkLog.error(TAG, "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        //检查数据接口监听listener存在
        if (dataReceiver == null) {
            SdkLog.error(TAG, "connectUserScaleDevice--mDataEventReceiver==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            SdkLog.error(TAG, "connectUserScaleDevice--mScaleEventReceiver==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = config.getOtaConfig();
        if (otaConfig != null) {
            // 必须设置OTA监听
            if (otaReceiver == null) {
                SdkLog.error(TAG, "connectUserScaleDevice--mQNBleOTAEventReceiver==null");
                resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
                return;
            }
        }
        if (!checkBleState(resultCallback)) {
            return;
        }
        // 未传入用户时构建一个默认用户，只进行配网
        QNUser user = config.getCurUser();
        BleUser bleUser;
        if (user == null) {
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            user = new QNUser();
            user.fromBleUser(bleUser);
            SdkLog.info(TAG, "connectUserScaleDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = user.toBleUser(user, device.isUserScale());
        }
        // 记录连接的设备
        connectedDevice = device;
        currentUser = user;
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(user);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(device);
        }
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        int unit = UnitUtils.toScaleUnit(qnConfig == null ? WEIGHT_UNIT_KG : qnConfig.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);
        BleScale bleScale = new BleScale();
        // Same algorithm choice and failure handling as connectWspDevice.
        int algorithm = AlgorithmUtils.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        if (device.getDefaultAlgorithm() == 1) {
            algorithm = 1;
        }
        SdkLog.debug(TAG, "传入的用户信息 " + user);
        SdkLog.debug(TAG, "fmf: " + AuthInfo.fmf);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        bleScale.setSupportBow(device.isSupportBow());
        if ("QardioBase X".equals(device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        bleScale.setDelayScreenOff(config.isDelayScreenOff());
        bleScale.setReadSN(config.isReadSN());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN());
        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        SdkLog.debug(TAG, "connectUserScaleDevice--秤类型:" + device.getDeviceType());
        SdkLog.debug(TAG, "connectUserScaleDevice--DecoderDeviceType:" + device.getDecoderDeviceType());
        bleScale.setScaleCategory(device.getDecoderDeviceType());
        bleUser.setAlgorithm(AlgorithmUtils.toScaleAlgorithm(bleUser.getAthleteType(), algorithm));
        SdkLog.debug(TAG, "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
        if (device.isSupportEightElectrodes()) {
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }
        // A null list skips this step. Otherwise every slot from 1 to 8 not held by a user in the
        // list is marked for deletion. Example: users at 2 and 5 give deletions 1, 3, 4, 6, 7 and
        // 8; an empty list marks all eight.
        if (config.getUserlist() != null) {
            // 秤上 1~8 号位中未被已注册用户占用的，都作为待删除用户
            List<Integer> userIds = new ArrayList<>();
            for (QNUser qnUser : config.getUserlist()) {
                userIds.add(qnUser.getIndex());
                SdkLog.debug(TAG, "传入当前已注册用户坑位" + qnUser.getIndex());
            }
            List<Integer> deleteIndexes = new ArrayList<>();
            for (Integer index : Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8)) {
                if (!userIds.contains(index)) {
                    deleteIndexes.add(index);
                }
            }
            List<VisitUser> visitUsers = new ArrayList<>();
            for (Integer data : deleteIndexes) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(data);
                visitUsers.add(visitUser);
                SdkLog.debug(TAG, "传入当前需删除的用户坑位" + data);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUsers);
        }
        // A non-empty explicit delete list is set after the computed one and replaces it on the
        // shared singleton.
        if (!config.getDeleteUsers().isEmpty()) {
            List<VisitUser> visitUsers = new ArrayList<>();
            for (Integer data : config.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(data);
                visitUsers.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUsers);
        }
        // 当前用户不为空情况下
        if (config.getCurUser() != null) {
            // Same mode rules as connectWspDevice, except that secret and index failures report
            // ERROR_USER_SECRET and ERROR_USER_INDEX.
            if (config.isVisitor()) {
                // 访客模式不需要判断index
                bleUser.setVisitorMode(true);
                //开启同步用户信息
                bleUser.setNeedSyncUserInfo(true);
            } else {
                if (config.isRegist()) {
                    //自动注册用户，索引为-1
                    bleUser.setUserIndex(-1);
                    if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                        SdkLog.error(TAG, "connectUserScaleDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                        CheckStatus status = CheckStatus.ERROR_USER_SECRET;
                        resultCallback.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                } else {
                    // 非访客模式的已有用户登录
                    if (!bleUser.isVisitorMode()) {
                        // index 只能为 1~8
                        if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                            SdkLog.error(TAG, "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                            CheckStatus status = CheckStatus.ERROR_USER_INDEX;
                            resultCallback.onResult(status.getCode(), status.getMsg());
                            return;
                        }
                        if (config.isChange()) {
                            //需要同步用户信息
                            bleUser.setNeedSyncUserInfo(true);
                        }
                    }
                }
            }
        }
        // 配网信息处理
        if (config.getWifiConfig() != null) {
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                SdkLog.error(TAG, "connectUserScaleDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // This method needs the server URL itself; there is no dataUrl fallback.
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl())) {
                SdkLog.error(TAG, "connectUserScaleDevice-dataUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                SdkLog.error(TAG, "connectUserScaleDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getEncryption())) {
                SdkLog.error(TAG, "connectUserScaleDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            } else if (config.getEncryption().length() != 16) {
                SdkLog.error(TAG, "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            wspWifiInfo = new WSPWiFIInfo();
            wspWifiInfo.setEncryptionKey(config.getEncryption());
            wspWifiInfo.setFotaUrl(config.getOtaUrl());
            wspWifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wspWifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wspWifiInfo.setWifiName(config.getWifiConfig().getSsid());
            SdkLog.debug(TAG, "connectUserScaleDevice-设置的WiFi信息为：" + config.getWifiConfig().getSsid());
            bleScale.setWspWiFIInfo(wspWifiInfo);
        } else {
            // 如果没有配置，会去掉上次的已设置的信息
            bleScale.setWspWiFIInfo(null);
            SdkLog.info(TAG, "connectUserScaleDevice-配网信息为空");
        }
        // Resistance encryption follows the device flag on both the VA and WSP paths.
        bleScale.setUseResistanceEncrypt(device.isSupportEncryptRes());
        // The buzzer setting goes into a VaScaleConfig on the user only when the device supports a
        // buzzer and the mode is not DEFAULT. CLOSE gives DISABLE, OPEN gives ENABLE, and anything
        // else gives NO_SET.
        if (device.isSupportBuzzer()) {
            SdkLog.info(TAG, "connectUserScaleDevice-秤端支持蜂鸣器 " + config.getBuzzerMode());
            if (config.getBuzzerMode() != QNBuzzerMode.DEFAULT) {
                VaScaleConfig vaScaleConfig = new VaScaleConfig();
                Buzzer buzzer = Buzzer.NO_SET;
                if (config.getBuzzerMode() == QNBuzzerMode.CLOSE) {
                    buzzer = Buzzer.DISABLE;
                } else if (config.getBuzzerMode() == QNBuzzerMode.OPEN) {
                    buzzer = Buzzer.ENABLE;
                }
                vaScaleConfig.setBuzzerSetting(buzzer);
                bleUser.setVaScaleConfig(vaScaleConfig);
            }
        }
        // VA devices start through ScaleVAManagerService. Others pick old or new WSP, and a device
        // with neither flag returns ERROR_DEVICE_TYPE.
        if (device.isVaScale()) {
            // 体脂秤VA协议设置自定义测量模式
            VaCustomConfig vaCustomConfig = new VaCustomConfig();
            // VA devices get a custom config with fat measuring, long validity and baby-carrying
            // flags; the WSP branch gets only the first two.
            vaCustomConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            vaCustomConfig.setEffectDurable(config.isLongTimeValid());
            vaCustomConfig.setBabyMeasure(config.isBabyCarryingModel());
            bleUser.setVaCustomConfig(vaCustomConfig);
            // 设置VA协议设备脂肪的等级
            if (config.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()) {
                // Any area type other than Asia gives fat grade 2; Asia gives 1.
                bleUser.setFatGrade(2);
            } else {
                bleUser.setFatGrade(1);
            }
            bleUser.setChangeScaleBodyAge(user.isAdjustBodyAge());
            bleScale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
            bleScale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
            bleScale.setVaSupportBuzzer(device.isSupportBuzzer());
            // VA的用户管理秤始终支持设置调整阻抗系数
            bleScale.setSupportVisitorResistanceAdjust(true);
            ScaleVAManagerService.getInstance(context).startConnect(context, bleScale, bleUser);
            SdkLog.info(TAG, "connectUserScaleDevice--开启va蓝牙体脂秤连接服务");
        } else {
            WspCustomConfig wspCustomConfig = new WspCustomConfig();
            wspCustomConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            wspCustomConfig.setEffectDurable(config.isLongTimeValid());
            bleUser.setWspCustomConfig(wspCustomConfig);
            if (device.isOldWspScale()) {
                // wsp协议 非VA协议
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleWspBleService.start(context, bleScale, bleUser);
                SdkLog.info(TAG, "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务");
            } else if (device.isNewWspScale()) {
                // wsp协议 非VA协议
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleNewWspService.start(context, bleScale, bleUser);
                SdkLog.info(TAG, "connectUserScaleDevice--开启新版wsp蓝牙体脂秤连接服务");
            } else {
                SdkLog.error(TAG, "connectUserScaleDevice--连接不支持的设备!");
                resultCallback.onResult((lastStatus = CheckStatus.ERROR_DEVICE_TYPE).getCode(), lastStatus.getMsg());
                return;
            }
        }
        resultCallback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
        SdkLog.info(TAG, "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 断开连接设备
     *
     * @param device         需要断开的设备
     * @param resultCallback 回调
     */
    public void disconnectDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback resultCallback) {
        // Both disconnect overloads require initialization and then share disconnectByMac; this
        // one adds only a null check on the device.
        if (resultCallback == null) {
            SdkLog.error(TAG, "disconnectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            SdkLog.error(TAG, "disconnectDevice--未初始化就调用了此方法");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), lastStatus.getMsg());
            return;
        }
        if (device == null) {
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "disconnectDevice--设置断开的设备为Null");
            return;
        }
        disconnectByMac(device.getMac(), resultCallback);
    }

    /**
     * 断开连接设备
     *
     * @param mac      设备mac
     * @param callback 回调
     */
    public void disconnectDevice(@NonNull String mac, @NonNull QNResultCallback callback) {
        if (callback == null) {
            SdkLog.error(TAG, "disconnectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            callback.onResult((lastStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "disconnectDevice--还未初始化就调用了此方法");
            return;
        }
        // An empty or null MAC is rejected here, so disconnectByMac never receives one from this
        // path.
        if (TextUtils.isEmpty(mac)) {
            callback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "设置断开的设备mac为Null");
            return;
        }
        disconnectByMac(mac, callback);
    }

    /**
     * 设置设备连接状态监听
     *
     * @param listener 监听者
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        // Failures are silent: no BLE, no initialization or a null listener only log, so passing
        // null cannot remove a listener. The receiver also gets the currently recorded device,
        // which may be null.
        if (!BleUtils.isSupportBLE(context)) {
            SdkLog.error(TAG, "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (!sdkInitialized) {
            SdkLog.error(TAG, "setBleConnectionChangeListener--还未初始化就调用了此方法");
            return;
        }
        if (listener == null) {
            SdkLog.error(TAG, "setBleConnectionChangeListener--listener==null");
            return;
        }
        SdkLog.info(TAG, "setBleConnectionChangeListener--设置连接状态监听");
        if (connectionReceiver != null) {
            connectionReceiver.setListener(listener);
            connectionReceiver.setDevice(connectedDevice);
        }
    }

    /**
     * 设置系统蓝牙开关状态监听
     *
     * @param stateListener 监听者
     */

    public void setBleStateListener(QNBleStateListener stateListener) {
        // Unsupported and unauthorized states go to the listener at once, and the receiver is left
        // unchanged. A null listener unregisters the receiver from the system context.
        if (!BleUtils.isSupportBLE(context)) {
            SdkLog.error(TAG, "setBleStateListener--手机设备不支持蓝牙BLE");
            if (stateListener != null) {
                stateListener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }
        if (!BleUtils.hasBlePermission(context)) {
            SdkLog.error(TAG, "setBleStateListener--手机未打开蓝牙权限");
            if (stateListener != null) {
                stateListener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }
        if (stateListener == null) {
            SdkLog.error(TAG, "setBleStateListener--listener==null");
            if (bluetoothStateReceiver != null) {
                context.unregisterReceiver(bluetoothStateReceiver);
                bluetoothStateReceiver = null;
            }
        } else {
            // registerBleReceivers creates bluetoothStateReceiver on initSdk; before that, or after a
            // null listener dropped it, it is created and registered here.
            if (bluetoothStateReceiver == null) {
                bluetoothStateReceiver = new BluetoothStateReceiver();
                context.registerReceiver(bluetoothStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
            }
            // Replaces any listener the receiver had before.
            bluetoothStateReceiver.setListener(stateListener);
        }
    }

    /**
     * 设置接收数据的监听
     *
     * @param listener 监听者
     */
    public void setDataListener(QNScaleDataListener listener) {
        // Always unregisters and drops both the data and scale receivers first, so null simply
        // removes them. Otherwise both are rebuilt around the same listener. Each is seeded with
        // connectedDevice and currentUser, which may be null before any connect.
        if (!BleUtils.isSupportBLE(context)) {
            SdkLog.error(TAG, "setDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
            dataReceiver = null;
        }
        if (scaleReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(scaleReceiver);
            scaleReceiver = null;
        }
        if (listener == null) {
            SdkLog.info(TAG, "setDataListener--listener==null");
            return;
        }
        SdkLog.info(TAG, "setDataListener--设置蓝牙数据监听");
        dataReceiver = new DataEventReceiver(connectedDevice, currentUser, listener);
        registerDataReceiver();
        // 设置秤事件监听
        SdkLog.info(TAG, "setDataListener--设置秤事件监听");
        scaleReceiver = new ScaleEventReceiver(connectedDevice, currentUser, listener);
        registerScaleReceiver();
    }


    /**
     * 设置厨房秤数据监听
     *
     * @param listener 监听者
     */
    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        // A null listener unregisters the current receiver. A non-null listener builds a receiver
        // without a device; connectBleKitchenDevice supplies one later.
        if (!BleUtils.isSupportBLE(context)) {
            SdkLog.error(TAG, "setKitchenDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            SdkLog.info(TAG, "setKitchenDataListener--listener==null");
            if (kitchenReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(kitchenReceiver);
                kitchenReceiver = null;
            }
            return;
        }
        SdkLog.info(TAG, "setKitchenDataListener--设置蓝牙数据监听");

        kitchenReceiver = new KitchenEventReceiver(listener);
        // Listens for kitchen scale data plus connection state and error actions.
        IntentFilter intentFilter = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(kitchenReceiver, intentFilter);
    }

    /**
     * 设置蓝牙OTA升级的监听
     *
     * @param listener 监听者
     */
    public void setQNBleOTAListener(QNBleOTAListener listener) {
        if (!BleUtils.isSupportBLE(context)) {
            SdkLog.error(TAG, "setQNBleOTAListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            SdkLog.info(TAG, "setQNBleOTAListener--listener==null");
            if (otaReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(otaReceiver);
                otaReceiver = null;
            }
            return;
        }
        SdkLog.info(TAG, "setQNBleOTAListener--设置蓝牙数据监听");

        // OTA actions plus the general error action go to this receiver. connectWspDevice and
        // connectUserScaleDevice give it the device.
        otaReceiver = new OtaEventReceiver(listener);
        IntentFilter intentFilter = new IntentFilter("action_ota_start");
        intentFilter.addAction("action_ota_upgrading");
        intentFilter.addAction("action_ota_completed");
        intentFilter.addAction("action_ota_failed");
        intentFilter.addAction("action_ota_progress");
        intentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(otaReceiver, intentFilter);
    }

    /**
     * 获取配置，未设置时返回新的默认配置
     *
     * @return 配置
     */
    public QNConfig getConfig() {
        // Returns the ConfigManager instance itself when present, so changes to it reach later
        // scan and connect calls.
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        if (qnConfig == null) {
            qnConfig = new QNConfig();
        }
        return qnConfig;
    }

    /**
     * 将重量转换为目标单位的字符串
     *
     * @param weight 重量值
     * @param unit   QNUnit
     * @return 格式化后的重量字符串
     */
    @Deprecated
    public String convertWeightWithTargetUnit(double weight, int unit) {
        // The QNUnit value is mapped to the scale's unit code before formatting.
        return WeightConverter.format(weight, UnitUtils.toScaleUnit(unit));
    }

    /**
     * 将重量转换为目标单位的数值
     *
     * @param weight 重量值
     * @param unit   QNUnit
     * @return 转换后的重量值
     */
    public double convertWeight(double weight, int unit) {
        // Maps the QNUnit value with UnitUtils.toScaleUnit before converting; the weight itself is
        // passed on as is.
        return WeightConverter.convert(weight, UnitUtils.toScaleUnit(unit));
    }

    /**
     * 构建用户
     *
     * @param userId           用户标识
     * @param height           身高
     * @param gender           性别，male 或 female
     * @param birthday         生日
     * @param qnResultCallback 回调
     * @return 新建的 QNUser 对象
     */
    public QNUser buildUser(@NonNull String userId
            , int height
            , @NonNull String gender
            , @NonNull Date birthday
            , @NonNull QNResultCallback qnResultCallback) {
        // Fills athlete type 0, SHAPE_NONE, GOAL_NONE, zero clothes weight, index 0 and secret 0,
        // then runs the full validation.
        return buildUser(userId
                , height
                , gender
                , birthday
                , 0
                , UserShape.SHAPE_NONE
                , UserGoal.GOAL_NONE
                , 0
                , 0
                , 0
                , qnResultCallback);
    }

    /**
     * 构建用户
     *
     * @param userId           用户标识
     * @param height           身高
     * @param gender           性别，male 或 female
     * @param birthday         生日
     * @param athleteType      运动员类型，0/1
     * @param qnResultCallback 回调
     * @return 新建的 QNUser 对象
     */
    public QNUser buildUser(@NonNull String userId
            , int height
            , @NonNull String gender
            , @NonNull Date birthday
            , int athleteType
            , @NonNull QNResultCallback qnResultCallback) {
        // Same defaults as above, with the given athlete type.
        return buildUser(userId
                , height
                , gender
                , birthday
                , athleteType
                , UserShape.SHAPE_NONE
                , UserGoal.GOAL_NONE
                , 0
                , 0
                , 0
                , qnResultCallback);
    }

    /**
     * 构建用户
     *
     * @param userId           用户标识
     * @param height           身高
     * @param gender           性别，male 或 female
     * @param birthday         生日
     * @param userShape        用户体型
     * @param userGoal         用户目标
     * @param qnResultCallback 回调
     * @return 新建的 QNUser 对象
     */
    public QNUser buildUser(@NonNull String userId
            , int height
            , @NonNull String gender
            , @NonNull Date birthday
            , @NonNull UserShape userShape
            , @NonNull UserGoal userGoal
            , @NonNull QNResultCallback qnResultCallback) {
        // Athlete type 0 with the given shape and goal; the remaining values as above.
        return buildUser(userId
                , height
                , gender
                , birthday
                , 0
                , userShape
                , userGoal
                , 0
                , 0
                , 0
                , qnResultCallback);
    }

    /**
     * 构建用户
     *
     * @param userId           用户标识
     * @param height           身高
     * @param gender           性别，male 或 female
     * @param birthday         生日
     * @param athleteType      运动员类型，0/1
     * @param userShape        用户体型
     * @param userGoal         用户目标
     * @param qnResultCallback 回调
     * @return 新建的 QNUser 对象
     */
    public QNUser buildUser(@NonNull String userId
            , int height
            , @NonNull String gender
            , @NonNull Date birthday
            , int athleteType
            , @NonNull UserShape userShape
            , @NonNull UserGoal userGoal
            , @NonNull QNResultCallback qnResultCallback) {
        // Adds zero clothes weight, index and secret.
        return buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, 0, 0, 0, qnResultCallback);
    }

    /**
     * 构建用户
     *
     * @param userId           用户标识
     * @param height           身高
     * @param gender           性别，male 或 female
     * @param birthday         生日
     * @param athleteType      运动员类型，0/1
     * @param userShape        用户体型
     * @param userGoal         用户目标
     * @param clothesWeight    衣服重量，不能小于0
     * @param qnResultCallback 回调
     * @return 新建的 QNUser 对象
     */
    public QNUser buildUser(@NonNull String userId
            , int height
            , @NonNull String gender
            , @NonNull Date birthday
            , int athleteType
            , @NonNull UserShape userShape
            , @NonNull UserGoal userGoal
            , double clothesWeight
            , @NonNull QNResultCallback qnResultCallback) {
        // Index and secret default to 0. That passes buildUser's non-negative checks but not the
        // 1-to-8 index range that connectWspDevice requires for an existing user.
        return buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, 0, 0, qnResultCallback);
    }

    /**
     * 构建用户
     *
     * @param userId           用户标识
     * @param height           身高
     * @param gender           性别，male 或 female
     * @param birthday         生日
     * @param athleteType      运动员类型，0/1
     * @param userShape        用户体型
     * @param userGoal         用户目标
     * @param clothesWeight    衣服重量，不能小于0
     * @param index            秤上的用户索引，不能小于0
     * @param secret           用户密码，不能小于0
     * @param qnResultCallback 回调
     * @return 新建的 QNUser 对象
     */
    public QNUser buildUser(@NonNull String userId
            , int height
            , @NonNull String gender
            , @NonNull Date birthday
            , int athleteType
            , @NonNull UserShape userShape
            , @NonNull UserGoal userGoal
            , double clothesWeight
            , int index
            , int secret
            , @NonNull QNResultCallback qnResultCallback) {
        // Passes a null indicate config.
        return buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, index, secret, null, qnResultCallback);
    }

    /**
     * 构建用户
     *
     * @param userId           用户标识
     * @param height           身高
     * @param gender           性别，male 或 female
     * @param birthday         生日
     * @param athleteType      运动员类型，0/1
     * @param userShape        用户体型
     * @param userGoal         用户目标
     * @param clothesWeight    衣服重量，不能小于0
     * @param index            秤上的用户索引，不能小于0
     * @param secret           用户密码，不能小于0
     * @param indicateConfig   指标显示配置
     * @param qnResultCallback 回调
     * @return 新建的 QNUser 对象
     */
    public QNUser buildUser(@NonNull String userId
            , int height
            , @NonNull String gender
            , @NonNull Date birthday
            , int athleteType
            , @NonNull UserShape userShape
            , @NonNull UserGoal userGoal
            , double clothesWeight
            , int index
            , int secret
            , QNIndicateConfig indicateConfig
            , @NonNull QNResultCallback qnResultCallback) {
        // Validation order: callback, initialization, shape, goal, gender, user id, birthday, age,
        // athlete type, algorithm match, clothes weight, index, secret. The first failure is
        // reported and null returned. On success, OK is reported before the user is returned.
        // Height is not checked.
        if (qnResultCallback == null) {
            SdkLog.error(TAG, "buildUser--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            SdkLog.error(TAG, "buildUser--还未初始化SDK就调用了此方法");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), lastStatus.getMsg());
            return null;
        }
        if (userShape == null) {
            SdkLog.error(TAG, "buildUser--userShape==null");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        if (userGoal == null) {
            SdkLog.error(TAG, "buildUser--userGoal==null");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        // 判断性别属性是否异常
        if (gender == null || !(gender.equals("male") || gender.equals("female"))) {
            // Gender must be exactly lowercase male or female, so Male fails.
            SdkLog.error(TAG, "buildUser--设置gender异常;gender:" + gender);
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_GENDER).getCode(), lastStatus.getMsg());
            return null;
        }
        // 判断用户id是否为空
        if (userId == null) {
            SdkLog.error(TAG, "buildUser--userId==null");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_ID_EMPTY).getCode(), lastStatus.getMsg());
            return null;
        }
        if (birthday == null) {
            SdkLog.error(TAG, "buildUser--birthDay==null");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_BIRTHDAY).getCode(), lastStatus.getMsg());
            return null;
        }
        // Rejects a birthday for which DateUtils.getAge returns a negative value.
        if (DateUtils.getAge(birthday) < 0) {
            SdkLog.error(TAG, "buildUser--设置birthDay异常;birthDay:" + DateUtils.format(birthday));
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_BIRTHDAY).getCode(), lastStatus.getMsg());
            return null;
        }
        // 运动员类型判断
        if (athleteType != 0 && athleteType != 1) {
            SdkLog.error(TAG, "buildUser--模式设置参数异常");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE).getCode(), lastStatus.getMsg());
            return null;
        }
        // 判断算法匹配是否成功
        int algorithm = AlgorithmUtils.matchAlgorithm(userShape, userGoal);
        // Rejected here so that connect calls, which run the same match, do not fail on this pair
        // later.
        if (algorithm == -1) {
            SdkLog.error(TAG, "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), lastStatus.getMsg());
            return null;
        }
        if (clothesWeight < 0) {
            SdkLog.error(TAG, "buildUser--clothesWeight小于0:" + clothesWeight);
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        // Only negative values fail here; the scale-specific ranges are enforced when connecting.
        if (index < 0) {
            SdkLog.error(TAG, "buildUser--index:" + index);
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        if (secret < 0) {
            SdkLog.error(TAG, "buildUser--secret:" + secret);
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        QNUser qnUser = new QNUser().build(userId, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, index, secret, indicateConfig);
        CheckStatus status = CheckStatus.OK;
        // This OK status is a local value and is not stored in lastStatus.
        qnResultCallback.onResult(status.getCode(), status.getMsg());
        return qnUser;
    }

    /**
     * 构建设备实体类
     *
     * @param bluetoothDevice  蓝牙设备
     * @param rssi             信号值
     * @param scanRecord       广播包
     * @param qnResultCallback 回调
     * @return 设备实体类
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice bluetoothDevice
            , int rssi
            , @NonNull byte[] scanRecord
            , @NonNull QNResultCallback qnResultCallback) {
        // Success returns the device without calling the callback; only failures call it.
        if (qnResultCallback == null) {
            SdkLog.error(TAG, "buildDevice--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            // 未初始化就进行设备实体类构建
            SdkLog.error(TAG, "buildDevice--还未初始化就调用了此方法");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), lastStatus.getMsg());
            return null;
        }
        if (bluetoothDevice == null || scanRecord == null) {
            SdkLog.error(TAG, "buildDevice--参数为null");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        // A null result from buildFromScan is reported as ERROR_ILLEGAL_ARGUMENT.
        QNBleDevice bleDevice = new QNBleDevice().buildFromScan(bluetoothDevice, rssi, scanRecord);
        if (bleDevice == null) {
            SdkLog.error(TAG, "buildDevice--广播数据异常");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        return bleDevice;
    }

    /**
     * 根据型号和mac构建设备实体类
     *
     * @param modelId 设备型号
     * @param mac     设备的mac地址
     * @return 设备实体类
     */
    @Deprecated
    public QNBleDevice buildFlutterDevice(String modelId, String mac) {
        // Builds from model id and MAC with no initialization check and no callback.
        return new QNBleDevice().buildFromModel(modelId, mac);
    }

    /**
     * 构建广播秤实体类
     *
     * @param bluetoothDevice  蓝牙设备
     * @param rssi             信号值
     * @param scanRecord       广播包
     * @param qnResultCallback 回调
     * @return 构建的广播设备
     */
    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice bluetoothDevice
            , int rssi
            , @NonNull byte[] scanRecord
            , @NonNull QNResultCallback qnResultCallback) {
        // Parses the raw advertisement directly instead of going through the scan service, and
        // does not null-check the callback. Example: a valid QN advertisement of type 121 or 120
        // yields a device and OK; type 123 gives ERROR_DEVICE_TYPE; a non-QN or invalid record
        // gives ERROR_ILLEGAL_ARGUMENT.
        if (!sdkInitialized) {
            SdkLog.error(TAG, "buildDevice--还未初始化就调用了此方法");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), lastStatus.getMsg());
            return null;
        }
        // 直接解析广播包，不经过服务
        ScanRecord parsedRecord = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, parsedRecord, rssi);
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) && ScanResultChecker.isValid(scanResult)) {
            if (scaleType == 121 || scaleType == 120) {
                QNBleBroadcastDevice broadcastDevice = new QNBleBroadcastDevice();
                broadcastDevice.buildData(context, scanResult);
                qnResultCallback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
                return broadcastDevice;
            } else {
                SdkLog.error(TAG, "buildBroadcastDevice--不是广播秤");
                qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_DEVICE_TYPE).getCode(), lastStatus.getMsg());
                return null;
            }
        } else {
            SdkLog.error(TAG, "buildBroadcastDevice--参数异常");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
    }

    /**
     * 构建厨房秤设备类
     *
     * @param bluetoothDevice  蓝牙设备
     * @param rssi             信号值
     * @param scanRecord       广播包
     * @param qnResultCallback 回调
     * @return 厨房秤设备
     */
    public QNBleKitchenDevice buildKitchenDevice(@NonNull BluetoothDevice bluetoothDevice
            , int rssi
            , @NonNull byte[] scanRecord
            , @NonNull QNResultCallback qnResultCallback) {
        // Same parsing as buildBroadcastDevice. Type 123 builds with the second buildData argument
        // false and type 101 with true; any other valid type gives ERROR_DEVICE_TYPE.
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }
        // 直接解析广播包，不经过服务
        ScanRecord parsedRecord = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, parsedRecord, rssi);
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) && ScanResultChecker.isValid(scanResult)) {
            if (scaleType == 123) {
                QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
                kitchenDevice.buildData(scanResult, false);
                qnResultCallback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
                return kitchenDevice;
            } else if (scaleType == 101) {
                QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
                kitchenDevice.buildData(scanResult, true);
                qnResultCallback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
                return kitchenDevice;
            } else {
                SdkLog.error(TAG, "buildKitchenDevice--不是厨房秤");
                qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_DEVICE_TYPE).getCode(), lastStatus.getMsg());
                return null;
            }
        } else {
            SdkLog.error(TAG, "buildKitchenDevice--参数异常");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
    }

    /**
     * 向服务器注册双模秤，已注册过的mac直接返回成功
     *
     * @param device         双模秤设备
     * @param resultCallback 回调
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback resultCallback) {
        // Only type 100 devices with WiFi support pass; type 140 is rejected first. No
        // initialization check is made, and the appId sent is the one stored by the last initSdk.
        // A MAC that is already registered returns OK without a request.
        if (device.getDeviceType() == 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(status.getCode(), status.getMsg());
            SdkLog.error(TAG, "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤：" + status.getMsg());
            return;
        }
        if (device.getDeviceType() != 100 || !device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(status.getCode(), status.getMsg());
            SdkLog.error(TAG, "registerWiFiBleDevice--设备异常，非双模秤：" + status.getMsg());
            return;
        }
        if (registeredMacs.size() > 0 && registeredMacs.contains(device.getMac())) {
            lastStatus = CheckStatus.OK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // The request runs in WiFiRegisterTask, which receives the callback; the catch block
        // covers only failures while starting it.
        try {
            // 向服务器注册设备
            new WiFiRegisterTask(this, resultCallback, registeredMacs).execute(
                    appId,
                    device.getMac(),
                    device.getModeId());
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.error(TAG, "registerWiFiBleDevice--注册请求异常：" + e);
            lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * 为双模秤设置WiFi信息并连接
     *
     * @param device         双模秤设备
     * @param qnUser         用户
     * @param qnWiFiConfig   WiFi配置
     * @param resultCallback 回调
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser qnUser, QNWiFiConfig qnWiFiConfig, QNResultCallback resultCallback) {
        // A type 140 device is refused when checkServerVail returns true. Any device then needs
        // WiFi support, and the password and SSID checks must pass before connectDevice runs.
        if (device.getDeviceType() == 140 && qnWiFiConfig.checkServerVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            resultCallback.onResult(status.getCode(), status.getMsg());
            SdkLog.error(TAG, "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + qnWiFiConfig.getServeUrl());
            return;
        }
        if (!device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(status.getCode(), status.getMsg());
            SdkLog.error(TAG, "connectDeviceSetWiFi--设备异常，非双模称：" + status.getMsg());
            return;
        }
        //参数校验是否正确
        if (qnWiFiConfig.checkPWDVail()
                && qnWiFiConfig.checkSSIDVail()) {
            //设置WiFi信息
            connectionReceiver.setWiFiConfig(qnWiFiConfig);
            // The WiFi config is stored on connectionReceiver first because connectDevice reads it
            // from there for type 140 devices. It remains stored after this call.
            this.connectDevice(device, qnUser, resultCallback);
        } else {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            resultCallback.onResult(status.getCode(), status.getMsg());
            SdkLog.error(TAG, "connectDeviceSetWiFi--参数错误：" + status.getMsg());
        }
    }

    /**
     * 设置日志监听
     *
     * @param listener 监听日志信息
     */
    public void setLogListener(QNLogListener listener) {
        // The wrapper checks the listener when each message arrives, so passing null installs a
        // wrapper that drops every message.
        QNExternalLogManager.getInstance().setQnExternalLogListener(message -> {
            if (listener != null) {
                listener.onLog(message);
            }
        });
    }


    /**
     * 构建协议处理对象
     *
     * @param qnBleDevice    设备
     * @param qnUser         用户
     * @param protocol       协议代理
     * @param resultCallback 回调方法
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice qnBleDevice, QNUser qnUser, QNBleProtocolDelegate protocol, @NonNull QNResultCallback resultCallback) {
        // Prepares the same scale and user data as connectDevice, but for a QNBleProtocolHandler
        // instead of a started service. Unlike connectDevice, it skips the BLE state check, leaves
        // connectionReceiver untouched and does not force algorithm 1 for a device default of 1.
        SdkLog.info(TAG, "buildProtocolHandler---------------");
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }
        if (qnBleDevice == null || TextUtils.isEmpty(qnBleDevice.getMac())) {
            SdkLog.error(TAG, "buildProtocolHandler--device==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        if (qnUser == null) {
            SdkLog.error(TAG, "buildProtocolHandler--user==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        if (protocol == null) {
            SdkLog.error(TAG, "buildProtocolHandler--delegate==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        // 检查数据接口监听listener存在
        if (dataReceiver == null) {
            SdkLog.error(TAG, "buildProtocolHandler--mDataEventReceiver==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
            return null;
        }
        if (scaleReceiver == null) {
            SdkLog.error(TAG, "buildProtocolHandler--mScaleEventReceiver==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
            return null;
        }
        BleUser bleUser = qnUser.toBleUser(qnUser, qnBleDevice.isUserScale());
        if (bleUser == null) {
            SdkLog.error(TAG, "buildProtocolHandler--qnUser中的性别设置异常");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_GENDER).getCode(), lastStatus.getMsg());
            return null;
        }
        // 记录连接的设备
        connectedDevice = qnBleDevice;
        // Device and user are recorded as in connectDevice, so disconnect and the data receivers
        // treat them as current.
        currentUser = qnUser;
        if (dataReceiver != null) {
            dataReceiver.setDevice(qnBleDevice);
            dataReceiver.setUser(qnUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(qnBleDevice);
            scaleReceiver.setUser(qnUser);
        }
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        int unit = UnitUtils.toScaleUnit(qnConfig == null ? WEIGHT_UNIT_KG : qnConfig.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unit);
        if (qnConfig != null) {
            if (qnConfig.getHeightUnit() == 0) {
                bleScaleConfig.setHeightUnit(1);
            } else if (1 == qnConfig.getHeightUnit()) {
                bleScaleConfig.setHeightUnit(2);
            }
        }
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);
        BleScale bleScale = new BleScale();
        // 匹配算法
        int algorithm = AlgorithmUtils.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "buildProtocolHandler--匹配算法失败:" + lastStatus.getMsg());
            return null;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = qnBleDevice.getDefaultAlgorithm();
        }
        // A valid selfhood still overrides the matched or default algorithm.
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        // 设置算法
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(qnBleDevice.getMac());
        bleScale.setScaleCategory(qnBleDevice.getDecoderDeviceType());
        bleScale.setModelId(qnBleDevice.getModeId());
        // OK is reported before the handler is built.
        resultCallback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
        return new QNBleProtocolHandler(bleScale, bleUser, qnBleDevice, protocol, context);
    }

    /**
     * 设置通知的title和Content
     *
     * @param title          通知title
     * @param content        通知Content
     * @param resultCallback 回调
     */
    public void setNotificationInfo(@NonNull String title, @NonNull String content, @NonNull QNResultCallback resultCallback) {
        // Before initialization, the callback gets lastStatus, which may be an init error rather
        // than ERROR_NOT_INIT_SDK.
        if (resultCallback == null) {
            SdkLog.error(TAG, "setNotificationInfo--callback==null");
            return;
        }
        if (!sdkInitialized) {
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "setNotificationInfo--" + lastStatus.getMsg());
            return;
        }
        this.notifyTitle = title;
        this.notifyContent = content;
        resultCallback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
    }

    /**
     * 进行体质推算
     *
     * @param qnUser    用户
     * @param areaType  地区类型
     * @param weight    体重
     * @param gmtCreate 测量的时间
     * @return QNScaleData
     */
    public QNScaleData physiqueCalculation(QNUser qnUser, int areaType, double weight, Date gmtCreate) {
        // Needs physique calculation enabled in the loaded auth data; otherwise it returns null
        // with no callback. Area type Asia selects body type 8 and any other selects 1. The data
        // is then initialized from the user's height, age, gender and athlete type.
        if (!AuthInfo.isPhysiqueCalculationEnabled()) {
            SdkLog.error(TAG, "当前配置不支持体质推算");
            return null;
        }
        // The user is converted as a non-user-management scale user.
        BleUser bleUser = qnUser.toBleUser(qnUser, false);
        BleScaleData bleScaleData = new BleScaleData();
        bleScaleData.setWeight(weight);
        bleScaleData.setMeasureTime(gmtCreate);
        int bodyType = 1;
        if (areaType == QNAreaType.AreaTypeAsia.getCode()) {
            bodyType = 8;
        }
        bleScaleData.initWithSecAthlete(bodyType, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        return new QNScaleData().convertDataWithPhysiqueCalculation(bleScaleData);
    }

    /**
     * 校验hmac中的数据与传入数据一致后，生成QNScaleData
     *
     * @param qnUser        测量用户
     * @param modelId       设备型号
     * @param weight        体重
     * @param resistance50  阻抗
     * @param resistance500 阻抗
     * @param heartRate     心率
     * @param hmac          加密字符串
     * @param gmtCreate     测量时间
     * @return 校验通过的QNScaleData，否则为null
     */
    public QNScaleData generateScaleData(@NonNull QNUser qnUser, String modelId, double weight, int resistance50, int resistance500, int heartRate, String hmac, Date gmtCreate) {
        // Only for setups without resistance encryption; recalculateScaleData covers the encrypted
        // case. hmac is unpacked to JSON, and each field must agree with the arguments before the
        // data is built. Any mismatch or parse error returns null, with no callback.
        if (AuthInfo.isResistanceEncrypt()) {
            // 阻抗加密时候不能使用此方法
            SdkLog.error(TAG, "启用阻抗加密时不能使用此方法!");
            return null;
        }
        String deviceMac = "";
        int decoderDeviceType = 0;
        int userScaleFlag = 0;
        QNScaleStoreData qnScaleStoreData = new QNScaleStoreData();
        String res = YLPacker.unpack(hmac);
        if (res == null) {
            SdkLog.error(TAG, "hmac 不合法，无法进行解析");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(res);
            String internalModel = jsonObject.getString("model_id");
            double hWeight = jsonObject.getDouble("weight");
            Object hMeasureTime = jsonObject.get("measure_time");
            int hResistance50 = jsonObject.getInt("resistance_50");
            int hResistance500 = jsonObject.getInt("resistance_500");
            // A missing heart_rate reads as 0 and must then equal the heartRate argument.
            int hHeartRate = jsonObject.optInt("heart_rate");
            if (jsonObject.has("mac")) {
                deviceMac = jsonObject.getString("mac");
            }
            if (jsonObject.has("category")) {
                decoderDeviceType = jsonObject.getInt("category");
            }
            if (jsonObject.has("user_scale_flag")) {
                userScaleFlag = QNUtils.getIntMaybeBoolean(jsonObject, "user_scale_flag");
            }
            // Weight may differ by at most 0.5: 70.4 against 70.0 passes, 70.6 does not.
            if (Math.abs(hWeight - weight) > 0.5) {
                SdkLog.error(TAG, "体重不一致,weight=" + weight + ",hWeight=" + hWeight);
                return null;
            }

            String measureTime;
            // measure_time is compared in the form hmac uses. A string means gmtCreate formatted
            // as yyyy-MM-dd HH:mm:ss in the default time zone; anything else means whole epoch
            // seconds. Example: 12,345,678 ms gives 12345.
            if (hMeasureTime instanceof String) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                measureTime = simpleDateFormat.format(gmtCreate);
            } else {
                measureTime = String.valueOf(gmtCreate.getTime() / 1000L);
            }
            // 时间校验失败
            if (!String.valueOf(hMeasureTime).equalsIgnoreCase(measureTime)) {
                SdkLog.error(TAG, "上传时间不一致,measureTime=" + measureTime + ",hMeaureTime=" + hMeasureTime);
                return null;
            }
            // 匹配不成功
            if (TextUtils.isEmpty(internalModel) || !internalModel.equals(modelId)) {
                SdkLog.error(TAG, "服务器返回设备型号为空或者与modelId不一致," + "hModel_id=" + internalModel + "modeId： " + modelId);
                return null;
            }
            if (hHeartRate != heartRate) {
                SdkLog.error(TAG, "心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate);
                return null;
            }
            // Both values are ints, so a difference above 0.5 means any difference: the
            // resistances must match exactly.
            if (Math.abs(resistance50 - hResistance50) > 0.5 || Math.abs(resistance500 - hResistance500) > 0.5) {
                SdkLog.error(TAG, "阻抗不一致,resistance=" + resistance50 + ",hResistance_50=" + hResistance50);
                SdkLog.error(TAG, "阻抗不一致,secResistance=" + resistance500 + ",hResistance_500=" + hResistance500);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SdkLog.error(TAG, "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }
        // The device is built from the modelId argument, which the check above has made equal to
        // the hmac model.
        QNBleDevice qnBleDevice = new QNBleDevice().buildFromModel(modelId, deviceMac);
        qnScaleStoreData.setUser(qnUser);
        qnScaleStoreData.setWeight(weight);
        // Inner resistances: inner50 = round(3·r500 − 1.5·r50) and inner500 = round(1.5·r50 −
        // r500), rounding half up. Example: r50 = 500 and r500 = 450 give 600 and 300; r50 = 501
        // gives 598.5 → 599 and 301.5 → 302. Going through String.valueOf makes BigDecimal round
        // the printed decimal value.
        double halfResistance50 = resistance50 * 1.5;
        int innerResistance50 = new BigDecimal(String.valueOf(resistance500 * 3 - halfResistance50)).setScale(0, RoundingMode.HALF_UP).intValue();
        qnScaleStoreData.setInnerResistance50(innerResistance50);
        int innerResistance500 = new BigDecimal(String.valueOf(halfResistance50 - resistance500)).setScale(0, RoundingMode.HALF_UP).intValue();
        qnScaleStoreData.setInnerResistance500(innerResistance500);
        qnScaleStoreData.setHeartRate(heartRate);
        qnScaleStoreData.setDecoderDeviceType(decoderDeviceType);
        qnScaleStoreData.setMeasureTime(gmtCreate);
        qnScaleStoreData.setUserScaleFlag(userScaleFlag);
        qnScaleStoreData.setBleDevice(qnBleDevice);
        return qnScaleStoreData.generateScaleData();
    }

    /**
     * 获取当前系统蓝牙的开启状态
     *
     * @return QNBLEState 的序号
     */
    @SuppressLint("MissingPermission")
    public int getCurSystemBleState() {
        // Returns the enum ordinal, so callers compare ordinal positions, and reordering
        // QNBLEState changes the numbers. Any exception while reading the adapter gives Unknown.
        if (!BleUtils.isSupportBLE(context)) {
            return QNBLEState.Unsupported.ordinal();
        }
        if (!BleUtils.hasBlePermission(context)) {
            return QNBLEState.Unauthiorized.ordinal();
        }
        try {
            if (BleUtils.getBluetoothAdapter(context).isEnabled()) {
                return QNBLEState.PoweredOn.ordinal();
            }
            return QNBLEState.PoweredOff.ordinal();
        } catch (Exception e) {
            return QNBLEState.Unknown.ordinal();
        }
    }

    /**
     * 连接蓝牙厨房秤
     *
     * @param qnBleKitchenDevice 厨房秤设备对象
     * @param resultCallback     连接结果
     */
    public void connectBleKitchenDevice(@NonNull QNBleKitchenDevice qnBleKitchenDevice, @NonNull QNResultCallback resultCallback) {
        // Kitchen devices use their own receiver and ScaleFoodietManager, not the data listener.
        // Category 101 is always used. The device is recorded so that disconnectByMac routes its
        // MAC to the kitchen branch.
        if (resultCallback == null) {
            SdkLog.error(TAG, "connectBleKitchenDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            SdkLog.error(TAG, "connectBleKitchenDevice");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "connectBleKitchenDevice--" + lastStatus.getMsg());
            return;
        }
        if (qnBleKitchenDevice == null || TextUtils.isEmpty(qnBleKitchenDevice.getMac())) {
            SdkLog.error(TAG, "connectBleKitchenDevice--device==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return;
        }
        if (kitchenReceiver == null) {
            SdkLog.error(TAG, "connectBleKitchenDevice--mKitchenEventReceiver==null");
            resultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBleState(resultCallback)) {
            return;
        }
        kitchenDevice = qnBleKitchenDevice;
        kitchenReceiver.setDevice(qnBleKitchenDevice);
        BleScale bleScale = new BleScale();
        bleScale.setMac(qnBleKitchenDevice.getMac());
        bleScale.setScaleCategory(101);
        ScaleFoodietManager.getInstance(context).startConnect(bleScale);
        resultCallback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
        SdkLog.info(TAG, "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 设置蓝牙厨房秤的配置
     *
     * @param qnBleKitchenConfig 厨房秤配置
     */
    public void setBleKitchenDeviceConfig(QNBleKitchenConfig qnBleKitchenConfig) {
        // Passed straight to KitchenConfigManager, with no initialization check.
        KitchenConfigManager.getInstance().setConfig(qnBleKitchenConfig);
    }

    /**
     * 恢复秤的出厂设置
     *
     * @param qnResultCallback 方法回调
     */
    public void restoreFactorySettingsCallback(QNResultCallback qnResultCallback) {
        // The result depends only on ScaleWspBleService.reset, and false maps to
        // ERROR_DEVICE_TYPE. There is no initialization check and no null check on the callback.
        if (ScaleWspBleService.reset(context)) {
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }


    /**
     * 用户管理秤切换用户
     *
     * @param qnUser           切换的用户信息
     * @param qnResultCallback 回调
     */
    public void switchUserScaleUser(QNUser qnUser, QNResultCallback qnResultCallback) {
        // Switches the user on the connected scale through ScaleVAManagerService only. The
        // algorithm is chosen as in connectUserScaleDevice, but currentUser and the receivers keep
        // the user set at connect time.
        if (connectedDevice == null) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        BleUser bleUser = qnUser.toBleUser(qnUser, connectedDevice.isUserScale());

        int algorithm = AlgorithmUtils.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());

        if (algorithm == -1) {
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), lastStatus.getMsg());
            SdkLog.error(TAG, "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = connectedDevice.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        if (connectedDevice.getDefaultAlgorithm() == 1) {
            algorithm = 1;
        }
        SdkLog.debug(TAG, "切换到用户 " + qnUser);
        SdkLog.debug(TAG, "fmf: " + AuthInfo.fmf);
        SdkLog.debug(TAG, "switchUserScaleUser--秤类型:" + connectedDevice.getDeviceType());
        SdkLog.debug(TAG, "switchUserScaleUser--DecoderDeviceType:" + connectedDevice.getDecoderDeviceType());
        bleUser.setAlgorithm(AlgorithmUtils.toScaleAlgorithm(bleUser.getAthleteType(), algorithm));
        SdkLog.debug(TAG, "switchUserScaleUser--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
        if (connectedDevice.isSupportEightElectrodes()) {
            bleUser.setAlgorithm(7);
        }
        // va协议切换用户
        if (ScaleVAManagerService.getInstance(context).switchUser(bleUser)) {
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }


    /**
     * 删除秤上指定用户
     *
     * @param index            用户索引列表
     * @param qnResultCallback 回调
     */
    public void deleteScaleUsers(List<Integer> index, QNResultCallback qnResultCallback) {
        // Chooses the protocol by decoder device type: 128, 129, 134 and 143 go to VA, 131 to old
        // WSP and 132 to new WSP. Any other type, no recorded device, or a false result reports
        // ERROR_DEVICE_TYPE.
        boolean result = false;
        if (connectedDevice != null) {
            // 按设备协议删除用户
            switch (connectedDevice.getDecoderDeviceType()) {
                case 128:
                case 129:
                case 134:
                case 143:
                    result = ScaleVAManagerService.getInstance(context).deleteUser(index);
                    break;
                case 131:
                    result = ScaleWspBleService.deleteUser(context, index);
                    break;
                case 132:
                    result = ScaleNewWspService.deleteUser(context, index);
                    break;
                default:
                    break;
            }
        }
        if (result) {
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * 更新用户管理秤的识别体重
     *
     * @param weight           体重
     * @param qnResultCallback 回调
     */
    public void updateUserScaleIdentifyWeight(double weight, QNResultCallback qnResultCallback) {
        // Needs a recorded user and device. The device's VA, old WSP or new WSP flag picks the
        // service, and a device with none of them reports ERROR_DEVICE_TYPE.
        boolean result = false;
        if (currentUser == null || connectedDevice == null) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (connectedDevice.isVaScale()) {
            result = ScaleVAManagerService.getInstance(context).identifyWeight(weight);
        } else if (connectedDevice.isOldWspScale()) {
            result = ScaleWspBleService.identifyWeight(context, weight);
        } else if (connectedDevice.isNewWspScale()) {
            result = ScaleNewWspService.identifyWeight(context, weight);
        }
        if (result) {
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * 设置脂肪测量开关
     *
     * @param isMeasureFoot    第一个开关
     * @param measureFat       第二个开关
     * @param qnResultCallback 回调
     */
    public void setFatMeasurementSwitch(boolean isMeasureFoot, boolean measureFat, QNResultCallback qnResultCallback) {
        // VA and old WSP devices receive both switches. A normal pregnant scale that is not new
        // WSP receives only isMeasureFoot, as its fat mode. New WSP and other devices report
        // ERROR_DEVICE_TYPE.
        boolean result = false;
        if (currentUser == null || connectedDevice == null) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (connectedDevice.isVaScale()) {
            result = ScaleVAManagerService.getInstance(context).setFatMeasurementSwitch(isMeasureFoot, measureFat);
        } else if (connectedDevice.isOldWspScale()) {
            result = ScaleWspBleService.setFatMeasurementSwitch(context, isMeasureFoot, measureFat);
        } else if (!connectedDevice.isNewWspScale()
                && connectedDevice.isNormalPregnantScale()) {
            result = ScaleBleService.setMeasureFatMode(context, isMeasureFoot);
        }
        if (result) {
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * 开启或关闭抱婴测量模式
     *
     * @param enable           是否开启
     * @param qnResultCallback 回调
     */
    public void setBabyCarryingModelSwitch(boolean enable, QNResultCallback qnResultCallback) {
        // Only VA devices support this; all others report ERROR_DEVICE_TYPE.
        boolean result = false;
        if (currentUser == null || connectedDevice == null) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (connectedDevice.isVaScale()) {
            result = ScaleVAManagerService.getInstance(context).setBabyCarryingModelSwitch(enable);
        }
        if (result) {
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * 设置SDK是否忽略广播报文
     *
     * @param invalidateBroadcast true:忽略广播报文
     */
    public void setIgnoreAdvertise(boolean invalidateBroadcast) {
        // Stored in BleUtils for the whole process rather than on this instance.
        BleUtils.setIgnoreAdvertise(invalidateBroadcast);
    }

    /**
     * 返回当前SDK中已经授权的设备信息
     *
     * @param qnResultCallback 回调
     * @return MAP，key=内部型号，另含 update_time_stamp
     */
    public Map<String, String> readAuthDeviceInfoList(@NonNull QNResultCallback qnResultCallback) {
        // Builds a map from internal model to model out of AuthInfo.models, plus the key
        // update_time_stamp. A later entry with the same internal model replaces an earlier one.
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            SdkLog.error(TAG, "readAuthDeviceInfoList 还未初始化就调用了此方法");
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        Map<String, String> authDeviceList = new HashMap<>();

        authDeviceList.put("update_time_stamp", String.valueOf(AuthInfo.updateTimeStamp));
        for (int i = 0; i < AuthInfo.models.size(); i++) {
            FileData.ModelsBean deviceGroupModel = AuthInfo.models.get(i);
            authDeviceList.put(
                    deviceGroupModel.getInternalModel(),
                    deviceGroupModel.getModel()
            );
        }

        CheckStatus status = CheckStatus.OK;
        qnResultCallback.onResult(status.getCode(), status.getMsg());
        return authDeviceList;
    }

    /**
     * 连接围度尺
     *
     * @param bleRulerDevice   围度尺设备
     * @param qnResultCallback 回调
     */
    public void connectRulerDevice(@NonNull QNBleRulerDevice bleRulerDevice, @NonNull QNResultCallback qnResultCallback) {
        // Needs only the ruler listener; no initialization or BLE state check runs. The ruler is
        // recorded for disconnectByMac and started with an empty user id.
        if (rulerReceiver == null) {
            SdkLog.error(TAG, "connectRulerDevice--BleRulerListener==null");
            qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), lastStatus.getMsg());
            return;
        }
        rulerDevice = bleRulerDevice;
        rulerReceiver.setDevice(bleRulerDevice);
        TapeUser tapeUser = new TapeUser();
        tapeUser.setUserId("");
        tapeUser.setMac(bleRulerDevice.getMac());
        tapeUser.setInternalModel(bleRulerDevice.getModeId());
        tapeUser.setBluetoothName(bleRulerDevice.getBluetoothName());
        TapeBleService.start(context, tapeUser);
        qnResultCallback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
        SdkLog.info(TAG, "connectRulerDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 断开围度尺
     *
     * @param bleRulerDevice   围度尺设备
     * @param qnResultCallback 回调
     */
    public void disconnectRulerDevice(@NonNull QNBleRulerDevice bleRulerDevice, @NonNull QNResultCallback qnResultCallback) {
        // Goes through disconnectDevice(String), so the initialization and MAC checks apply before
        // disconnectByMac reaches its ruler branch.
        disconnectDevice(bleRulerDevice.getMac(), qnResultCallback);
    }

    /**
     * 校验加密阻抗后，用hmac中的数据重新生成测量数据
     *
     * @param qnUser           用户
     * @param resistance50     加密阻抗
     * @param resistance500    加密阻抗
     * @param hmac             hmac
     * @param qnResultCallback 回调
     * @return 校验通过的QNScaleData，否则为null
     */
    public QNScaleData recalculateScaleData(@NonNull QNUser qnUser, int resistance50, int resistance500, String hmac, QNResultCallback qnResultCallback) {
        // Encrypted counterpart of generateScaleData. Weight, time, model and heart rate come from
        // hmac. The caller's encrypted resistances are decrypted using that weight and must land
        // near the hmac values. Every outcome calls the callback.
        if (!AuthInfo.isResistanceEncrypt()) {
            SdkLog.error(TAG, "未启用阻抗加密时不能使用此方法!");
            CheckStatus status = CheckStatus.SHOULD_ENABLE_RES_ENCRYPT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        String deviceMac = "";
        int decoderDeviceType = 0;
        int userScaleFlag = 0;
        QNScaleStoreData qnScaleStoreData = new QNScaleStoreData();
        String res = YLPacker.unpack(hmac);
        if (res == null) {
            SdkLog.error(TAG, "hmac 不合法，无法进行解析");
            CheckStatus status = CheckStatus.INVALIDATE_HMAC;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(res);
            String internalModel = jsonObject.getString("model_id");
            double weight = jsonObject.getDouble("weight");
            Object measureTime = jsonObject.get("measure_time");
            int hResistance50 = jsonObject.getInt("resistance_50");
            int hResistance500 = jsonObject.getInt("resistance_500");
            // heart_rate is optional and reads as 0 when missing.
            int heartRate = jsonObject.optInt("heart_rate");
            if (jsonObject.has("mac")) {
                deviceMac = jsonObject.getString("mac");
            }
            if (jsonObject.has("category")) {
                decoderDeviceType = jsonObject.getInt("category");
            }
            if (jsonObject.has("user_scale_flag")) {
                userScaleFlag = QNUtils.getIntMaybeBoolean(jsonObject, "user_scale_flag");
            }
            Date measureDate;
            // A string measure_time is parsed as yyyy-MM-dd HH:mm:ss in the default time zone.
            // Otherwise it is epoch seconds, multiplied by 1000 for Date.
            if (measureTime instanceof String) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                measureDate = simpleDateFormat.parse((String) measureTime);
            } else {
                measureDate = new Date(Long.parseLong(measureTime.toString()) * 1000);
            }

            if (TextUtils.isEmpty(internalModel)) {
                SdkLog.error(TAG, "设备型号为空");
                CheckStatus status = CheckStatus.INVALIDATE_HMAC;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return null;
            }
            BleScaleData scaleData = new BleScaleData();
            // A zero calibration result for either resistance fails validation before any
            // decryption.
            if (scaleData.calcCalibrationPublicResistance(weight, resistance50) == 0 || scaleData.calcCalibrationPublicResistance(weight, resistance500) == 0) {
                SdkLog.error(TAG, "校验失败");
                CheckStatus status = CheckStatus.DATA_VALIDATION_FAILED;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return null;
            }
            double decryptResistance50 = scaleData.calcDecryptPublicResistance(weight, resistance50);
            double decryptResistance500 = scaleData.calcDecryptPublicResistance(weight, resistance500);
            // The values decrypted from the caller's resistances must land within 0.5 of those
            // packed in hmac. The stored data then uses the packed values, not the decrypted
            // ones.
            if (Math.abs(decryptResistance50 - hResistance50) > 0.5 || Math.abs(decryptResistance500 - hResistance500) > 0.5) {
                SdkLog.error(TAG, "阻抗不一致");
                CheckStatus status = CheckStatus.DATA_VALIDATION_FAILED;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return null;
            }
            // Unlike generateScaleData, the device is built from the hmac's internal model, since
            // this method takes no modelId argument.
            QNBleDevice qnBleDevice = new QNBleDevice().buildFromModel(internalModel, deviceMac);
            qnScaleStoreData.setUser(qnUser);
            qnScaleStoreData.setWeight(weight);
            qnScaleStoreData.setInnerResistance50(hResistance50);
            qnScaleStoreData.setInnerResistance500(hResistance500);
            qnScaleStoreData.setHeartRate(heartRate);
            qnScaleStoreData.setDecoderDeviceType(decoderDeviceType);
            qnScaleStoreData.setMeasureTime(measureDate);
            qnScaleStoreData.setUserScaleFlag(userScaleFlag);
            qnScaleStoreData.setBleDevice(qnBleDevice);
            // OK is reported before generateScaleData runs, so the callback does not reflect that
            // step.
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return qnScaleStoreData.generateScaleData();
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.error(TAG, "解析hmac出错");
            CheckStatus status = CheckStatus.INVALIDATE_HMAC;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
    }

    /**
     * Holds the lazily created singleton. The lint suppression covers the static field that holds
     * an object with a Context, which here is the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static class InstanceHolder {
        private static QNBleApi instance;

        /**
         * Creates the instance on first use only.
         */
        private static void ensureInstance(Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * Runs initFromFile through WeakAsyncTask, which hands the QNBleApi to each step.
     */
    private static class LoadFileTask extends WeakAsyncTask<QNBleApi, Void, String, Void> {

        public LoadFileTask(QNBleApi bleApi) {
            super(bleApi);
        }

        @Override
        protected void beforeRun(QNBleApi bleApi) {
        }

        @Override
        protected Void runInBackground(QNBleApi bleApi, String... filePaths) {
            String filePath = filePaths[0];
            // Without a path or a pending callback, nothing is loaded and no result is reported.
            if (TextUtils.isEmpty(filePath) || bleApi.initCallback == null) {
                SdkLog.error("QNAsyncTask", "doInBackground中数据异常:" + filePath);
                return null;
            }
            bleApi.initFromFile(filePath, false, bleApi.initCallback);
            return null;
        }

        @Override
        protected void afterRun(QNBleApi bleApi, Void result) {
            // Clears the callback after the load. The server request and file reads in
            // runInBackground all run synchronously, so every result has been delivered by then.
            bleApi.initCallback = null;
        }
    }

    /**
     * Handler with an empty handleMessage, used for postDelayed runnables. It keeps the context
     * only through a weak reference.
     */
    private static class ContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
}
