/*
 * Holds, in static fields, the authorisation from the data file in force, for code that asks which
 * models may be used. setFileData replaces all of it at once, turning a null appId into "" and
 * null models into an empty list, so findModel and the flag getters never see null there. Until it
 * is first called, both flags read false and the model list is empty.
 */
package sdk.core.internal.util;

import com.qn.device.bean.FileData;

import java.util.ArrayList;
import java.util.List;

/**
 * des：当前生效的数据文件中的授权信息
 */
public class AuthInfo {
    public static String appId = "";
    public static long updateTimeStamp;
    public static int fmf;
    public static List<FileData.ModelsBean> models = new ArrayList<>();
    private static boolean physiqueCalculation;
    private static boolean resistanceEncrypt;

    public static void setFileData(FileData fileData) {
        appId = fileData.getAppId() == null ? "" : fileData.getAppId();
        updateTimeStamp = fileData.getUpdateTimeStamp();
        fmf = fileData.getFmf();
        models = fileData.getModels() == null ? new ArrayList<>() : fileData.getModels();
        physiqueCalculation = fileData.isPhysiqueCalculation();
        resistanceEncrypt = fileData.isResistanceEncrypt();
    }

    public static boolean isPhysiqueCalculationEnabled() {
        return physiqueCalculation;
    }

    public static boolean isResistanceEncrypt() {
        return resistanceEncrypt;
    }

    /**
     * @return the authorised model entry with this internal model, or null
     */
    public static FileData.ModelsBean findModel(String internalModel) {
        // This is a linear scan. With duplicate internal models the first entry wins, and an entry
        // without an internal model never matches.
        for (FileData.ModelsBean model : models) {
            if (model.getInternalModel() != null && model.getInternalModel().equals(internalModel)) {
                return model;
            }
        }
        return null;
    }
}
