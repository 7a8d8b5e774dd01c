/*
 * Builds a JSON array string holding two face-image entries, each read from a file and
 * Base64-encoded, to be sent as one comparison request. The File overload reads both files and
 * hands the objects to the JSONObject overload, which keeps argument order: the normal image
 * first, the liveness image second.
 */
package com.cynemex.drivercommon.data.bean;

import android.util.Base64;

import com.cynemex.driver.image.ImageUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchModel {

    public static String getJson(File normalFile, File livenessFile) {
        JSONObject obj1 = getMatchObj(normalFile);
        JSONObject obj2 = getMatchObj(livenessFile);
        return getJson(obj1, obj2);
    }
    public static String getJson(JSONObject obj1, JSONObject obj2) {
        JSONArray matchArray = new JSONArray();
        matchArray.put(obj1);
        matchArray.put(obj2);
        return matchArray.toString();
    }
    /**
     * A failure while reading or encoding the file is only printed, leaving image as an empty
     * string, so the caller still gets a full object with the three fixed settings. NO_WRAP keeps
     * the Base64 text on one line.
     */
    public static JSONObject getMatchObj(File file) {
        JSONObject imgObj = new JSONObject();
        String fileBase64 = "";

        try {
            byte[] base64Bytes = null;
            base64Bytes = ImageUtils.readBytes(file);
            fileBase64 = new String(Base64.encode(base64Bytes, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 图片内容，Base64 编码
            imgObj.put("image",fileBase64);
            imgObj.put("image_type","BASE64");
            imgObj.put("face_type","LIVE");
            imgObj.put("quality_control","NORMAL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imgObj;
    }
}
