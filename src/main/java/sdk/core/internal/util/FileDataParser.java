/*
 * Turns the unpacked data file's JSON text into a FileData, or null when the text is not a usable
 * data file. appId, the models array and each model's internalModel are required: a missing one
 * throws JSONException, which is caught and makes the whole result null. Every other field falls
 * back to org.json's defaults of 0, false or "".
 */
package sdk.core.internal.util;

import com.qn.device.bean.FileData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * des：解析解包后的数据文件 JSON
 * <pre>
 * {"appId": "...", "packageNameArray": "a.b,c.d", "updateTimeStamp": 0, "serverType": 0, "fmf": 0,
 *  "resistanceEncrypt": false, "physiqueCalculation": false,
 *  "models": [{"internalModel": "0001", "model": "...", "deviceType": 100, "category": 100,
 *              "algorithm": 0, "features": 0}]}
 * </pre>
 */
public class FileDataParser {

    /**
     * @return the data, or null for anything that is not a data file (not JSON, no appId or models)
     */
    public static FileData parse(String json) {
        // null is answered here, before it could reach the JSONObject constructor.
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            FileData fileData = new FileData();
            fileData.setAppId(object.getString("appId"));
            fileData.setPackageNameArray(object.optString("packageNameArray", ""));
            fileData.setUpdateTimeStamp(object.optLong("updateTimeStamp"));
            fileData.setServerType(object.optInt("serverType"));
            fileData.setFmf(object.optInt("fmf"));
            fileData.setResistanceEncrypt(object.optBoolean("resistanceEncrypt"));
            fileData.setPhysiqueCalculation(object.optBoolean("physiqueCalculation"));
            // One malformed entry rejects the whole file, not only that entry. An empty array is
            // accepted and yields no authorised models.
            JSONArray array = object.getJSONArray("models");
            List<FileData.ModelsBean> models = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                FileData.ModelsBean model = new FileData.ModelsBean();
                model.setInternalModel(item.getString("internalModel"));
                model.setModel(item.optString("model"));
                model.setDeviceType(item.optInt("deviceType"));
                model.setCategory(item.optInt("category"));
                model.setAlgorithm(item.optInt("algorithm"));
                model.setFeatures(item.optInt("features"));
                models.add(model);
            }
            fileData.setModels(models);
            return fileData;
        } catch (JSONException e) {
            return null;
        }
    }
}
