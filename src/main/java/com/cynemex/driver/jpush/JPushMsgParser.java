/*
 * Turns the JSON in a JPush message's EXTRA_EXTRA field into a JPushMsgBean and logs it, returning
 * null on any failure so callers only need a null check.
 */
package com.cynemex.driver.jpush;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.drivercommon.data.bean.JPushMsgBean;

public class JPushMsgParser {

    private static final String TAG = "JPushMsgUtils";

    /**
     * 解析 JPush 消息
     *
     * @return 订单消息对应的 Bean，解析失败返回 null
     */
    public static JPushMsgBean parseMessage(Bundle bundle) {
        String string = bundle.getString(JPushInterface.EXTRA_EXTRA);

        JPushMsgBean model;
        try {
            // Both a parse error and a null parse result end in the catch, because a null model
            // throws at toString, so null is returned only from the catch.
            model = JSON.parseObject(string, JPushMsgBean.class);
            LogUtils2.d(TAG, "--- JPushMsgUtils --- " + model.toString());
            return model;
        } catch (Exception e) {
            LogUtils2.d(TAG, "--- JPushMsgUtils --- 数据解析异常！");
            return null;
        }

    }

}
