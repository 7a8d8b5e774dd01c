/*
 * Keeps two complaint tag lists, one for drivers and one for passengers, chosen by the isDriver
 * flag. saveComplaintTags turns a ComplaintTagBean into fastjson text and stores it in SpUtil
 * under that list's key. loadComplaintTags reads the stored copy under the same key first. Only
 * when nothing is stored does it parse the JSON file bundled in assets, so after one save the
 * assets file is no longer read for that side.
 */
package com.cynemex.drivercommon.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.bean.BaseBean;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.data.bean.ComplaintTagBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @procedure 工具类
 * 获取投诉标签列表数据
 */

public class ComplaintUtils {

    public static final String DRIVER_COMPLAIN = "DriverComplain";//司机
    public static final String PASSENGER_COMPLAIN = "PassengerComplain";//乘客
    private static final String TAG = "ComplainUtils";

    /**
     * 保存本地数据
     *
     * @param context
     * @param bean
     */
    public static void saveComplaintTags(Context context, ComplaintTagBean bean, boolean isDriver) {
        // The key must match the one loadComplaintTags picks, or a saved list would never be read
        // back.
        String key = isDriver ? DRIVER_COMPLAIN : PASSENGER_COMPLAIN;
        String str = JSON.toJSONString(bean);
        SpUtil.getInstance().saveString(key, str);
    }

    /**
     * 从assets目录下读取json
     *
     * @param context
     */
    private static String readAssetJson(Context context, boolean isDriver) {
        try {
            String path = isDriver ? "drivercomplain.json" : "passengercomplain.json";
            StringBuffer stringBuffer = new StringBuffer();
            InputStream open = context.getAssets().open(path);
            InputStreamReader inputStreamReader = new InputStreamReader(open, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String len = "";
            // readLine strips line terminators, so "\r\n" is added back after every line,
            // including the last one.
            while ((len = reader.readLine()) != null) {
                stringBuffer.append(len + "\r\n");
            }
            reader.close();
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception (missing asset, decoding, reading) the error is logged and the
            // method falls through to return an empty string.
            LogUtils2.error(TAG, "ComplainUtils --- initJsonData出现异常！");
        }
        return "";
    }

    /**
     * 获取标签列表
     *
     * @param context
     * @return
     */
    public static ComplaintTagBean loadComplaintTags(Context context, boolean isDriver) {
        String key = isDriver ? DRIVER_COMPLAIN : PASSENGER_COMPLAIN;
        // getObject returns a BaseBean, and the cast below relies on it being an instance of the
        // class passed here.
        BaseBean o = SpUtil.getInstance().getObject(key, ComplaintTagBean.class);
        if (o != null) {
            LogUtils2.debug(TAG, "ComplainUtils --- 从本地SP中获取列表");
            return (ComplaintTagBean) o;
        }
        LogUtils2.debug(TAG, "ComplainUtils --- 从json文件中获取列表");
        // Fallback path: the bundled file is parsed on every call until a list has been saved
        // under this key.
        return JSON.parseObject(readAssetJson(context, isDriver), ComplaintTagBean.class);
    }
}
