/*
 * Registers a dual-mode scale with the server and reports the outcome. runInBackground calls
 * ServerApi.registerDevice, unpacks the reply with YLPacker and compares its code. afterRun then
 * sets QNBleApi.lastStatus, adds the mac to the shared list on success, and passes that status's
 * code and message to the callback.
 */
package com.qn.device.out;

import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;

import org.json.JSONObject;

import java.util.List;

import sdk.core.internal.util.SdkLog;
import sdk.core.internal.util.ServerApi;
import sdk.core.internal.util.WeakAsyncTask;

/**
 * des：向服务器注册双模秤，参数依次为 appId、mac、modelId。注册成功（code 20000）后把 mac
 * 记入已注册列表。
 */
public class WiFiRegisterTask extends WeakAsyncTask<QNBleApi, Void, String, Boolean> {
    private static final String TAG = "WiFiRegisterTask";
    private final QNResultCallback callback;
    private final List<String> registeredMacs;
    /**
     * Set in runInBackground and read in afterRun, so afterRun depends on the background step
     * having run first.
     */
    private String mac;

    public WiFiRegisterTask(QNBleApi bleApi, QNResultCallback callback, List<String> registeredMacs) {
        super(bleApi);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    @Override
    protected void beforeRun(QNBleApi bleApi) {
    }

    @Override
    protected Boolean runInBackground(QNBleApi bleApi, String... params) {
        mac = params[1];
        try {
            String response = YLPacker.unpack(ServerApi.registerDevice(params[0], params[1], params[2]));
            String code = new JSONObject(response).getString("code");
            SdkLog.info(TAG, "注册结果:" + code);
            return "20000".equals(code);
        } catch (Exception e) {
            SdkLog.error(TAG, "注册请求异常：" + e);
            return false;
        }
    }

    @Override
    protected void afterRun(QNBleApi bleApi, Boolean registered) {
        if (Boolean.TRUE.equals(registered)) {
            registeredMacs.add(mac);
            QNBleApi.lastStatus = CheckStatus.OK;
        } else {
            QNBleApi.lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
        }
        callback.onResult(QNBleApi.lastStatus.getCode(), QNBleApi.lastStatus.getMsg());
    }
}
