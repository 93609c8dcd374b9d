/*
 * Holds the contents of the data file: the app id, a comma-separated package list, an update time,
 * a server type, two boolean flags and the list of authorised scale models. It is a plain mutable
 * bean with no checks of its own. Each ModelsBean describes one model, and
 * QNBleDevice.buildFromModel copies that model's device type, category, algorithm and features
 * onto a device. Any model lookup reads the list returned by getModels.
 */
package com.qn.device.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * des：数据文件的内容：appId、包名白名单与授权的型号
 */
public class FileData {
    private String appId;
    /**
     * 逗号分隔的包名
     */
    private String packageNameArray;
    private long updateTimeStamp;
    /**
     * 0 时初始化后还会向服务器请求最新的数据文件
     */
    private int serverType;
    private int fmf;
    private boolean resistanceEncrypt;
    private boolean physiqueCalculation;
    /**
     * Starts as an empty list rather than null, so toString can count models on a freshly built
     * object.
     */
    private List<ModelsBean> models = new ArrayList<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public void setPackageNameArray(String packageNameArray) {
        this.packageNameArray = packageNameArray;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public int getFmf() {
        return fmf;
    }

    public void setFmf(int fmf) {
        this.fmf = fmf;
    }

    public boolean isResistanceEncrypt() {
        return resistanceEncrypt;
    }

    public void setResistanceEncrypt(boolean resistanceEncrypt) {
        this.resistanceEncrypt = resistanceEncrypt;
    }

    public boolean isPhysiqueCalculation() {
        return physiqueCalculation;
    }

    public void setPhysiqueCalculation(boolean physiqueCalculation) {
        this.physiqueCalculation = physiqueCalculation;
    }

    public List<ModelsBean> getModels() {
        return models;
    }

    public void setModels(List<ModelsBean> models) {
        this.models = models;
    }

    @Override
    public String toString() {
        // Prints the model count instead of the models, and leaves out fmf and the two boolean
        // flags.
        return "FileData{appId='" + appId + "', packageNameArray='" + packageNameArray
                + "', updateTimeStamp=" + updateTimeStamp + ", serverType=" + serverType
                + ", models=" + models.size() + "}";
    }

    /**
     * 一个授权的型号
     */
    public static class ModelsBean {
        private String internalModel;
        private String model;
        /**
         * buildFromModel copies this to QNBleDevice.deviceType.
         */
        private int deviceType;
        /**
         * 解码器类型
         */
        private int category;
        /**
         * Copied to QNBleDevice.defaultAlgorithm.
         */
        private int algorithm;
        /**
         * 每一位对应 QNBleDevice 的一个支持标志，顺序见 QNBleDevice
         */
        private int features;

        public String getInternalModel() {
            return internalModel;
        }

        public void setInternalModel(String internalModel) {
            this.internalModel = internalModel;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getAlgorithm() {
            return algorithm;
        }

        public void setAlgorithm(int algorithm) {
            this.algorithm = algorithm;
        }

        public int getFeatures() {
            return features;
        }

        public void setFeatures(int features) {
            this.features = features;
        }
    }
}
