/*
 * Holds one pushed message as a raw type code, a JSON data string and report text, and turns it
 * into typed fields. Callers set type and data, then call parseData. It switches on the MsgType
 * code and fills the result field or fields for that type, such as orderInfo, arriveInfo or
 * payInfo. getStrReport then reads orderInfo to build the announcement text. It adds the real-time
 * prefix only once a parse has filled orderInfo with a non-appointment order.
 */
package com.cynemex.taxicommon.data.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.utils.LogUtils;
import com.cynemex.taxicommon.data.MsgType;
import com.cynemex.taxicommon.data.entity.DriverInfo;
import com.cynemex.taxicommon.data.entity.ForceDutyInfo;
import com.cynemex.taxicommon.data.entity.LostInfo;
import com.cynemex.taxicommon.data.entity.MsgArriveInfo;
import com.cynemex.taxicommon.data.entity.MsgCancelInfo;
import com.cynemex.taxicommon.data.entity.MsgClosedInfo;
import com.cynemex.taxicommon.data.entity.MsgPayInfo;
import com.cynemex.taxicommon.data.entity.MyIncomeInfo;
import com.cynemex.taxicommon.data.entity.OrderInfo;

import java.io.Serializable;

/**
 * @ describe 司机端推送过来的消息实体类
 */

public class MsgBaseBean implements Serializable {
    private static final long serialVersionUID = 1609330082663588198L;
    // 类型
    private String type;
    // 数据
    private String data;
    // 报文
    private String report;
    // 是否为正常下发的消息
    boolean isNormal;

    // 解析type后获得的javabean
    public String message;
    public String url;
    /**
     * Filled for new-order, grab-success and both reminder types, every sync type except
     * SyncClose, and both offline-order types.
     */
    public OrderInfo orderInfo;
    public MsgCancelInfo cancelInfo;
    public MsgArriveInfo arriveInfo; // 到达站点信息
    /**
     * Not parsed directly: parseData builds a new entity and copies orderId, message and money
     * into it from a MsgPayInfo.
     */
    public MyIncomeInfo.PaymentListEntity payInfo;
    public LostInfo lostInfo;               // 失物信息
    public ForceDutyInfo dutyInfo;            // 收车下班
    public MsgClosedInfo closedInfo;       // 车辆作废信息
    /**
     * Set only for the passenger get-on type, read from the top-level orderId key.
     */
    public String orderId;
    //司机详情信息
    public DriverInfo driverInfo;

    public boolean isNormal() {
        return isNormal;
    }

    public boolean isUnNormal() {
        return !isNormal;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getReport() {
        return StringUtils.nonNull(report);
    }

    public void setReport(String report) {
        this.report = report;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    /**
     * 提取出数据，之后，再进一步判断是何种类型的消息。
     * 然后再根类型和报文信息进行处理。
     *
     * @return true - 提取成功；false - 提取失败
     */
    public boolean parseData() {
        // 防空处理
        if (TextUtils.isEmpty(data)) {
            // The check runs before the type is looked at, so even SyncClose, which reads no
            // payload, fails when data is empty.
            LogUtils.e("MsgBaseBean --- data为空！");
            return false;
        }

        try {
            // A switch on a null String would throw, so type goes through StringUtils.nonNull
            // first.
            switch (StringUtils.nonNull(type)) {
                case MsgType.Dri.NewOrder: // 派单的消息
                case MsgType.Pass.GrabSuccess:
                case MsgType.Dri.Remind30:
                case MsgType.Dri.Remind10:
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    break;
                case MsgType.Pass.ArriveStart:
                    arriveInfo = JSON.parseObject(data, MsgArriveInfo.class);
                    break;
                case MsgType.Comm.Closed:
                    closedInfo = JSON.parseObject(data, MsgClosedInfo.class);
                    break;
                case MsgType.Dri.FORCE:
                    dutyInfo = JSON.parseObject(data, ForceDutyInfo.class);
                    break;
                case MsgType.Dri.Lost:
                    lostInfo = JSON.parseObject(data, LostInfo.class);
                    break;
                case MsgType.Dri.CancelOrder:
                    cancelInfo = JSON.parseObject(data, MsgCancelInfo.class);
                    break;
                case MsgType.Pass.GetOn:
                    JSONObject obj1 = JSON.parseObject(data);
                    orderId = obj1.getString("orderId");
                    break;
                case MsgType.Dri.PayOrder:
                    MsgPayInfo payInfo = JSON.parseObject(data, MsgPayInfo.class);
                    this.payInfo = new MyIncomeInfo.PaymentListEntity();
                    // A non-numeric orderId throws NumberFormatException here and parseData
                    // returns false, but this.payInfo is already replaced by an entity with no
                    // fields set.
                    this.payInfo.setOrderId(Integer.valueOf(payInfo.getOrderId()));
                    this.payInfo.setMessage(payInfo.getMessage());
                    this.payInfo.setMoney(payInfo.getMoney());
                    break;
                case MsgType.Dri.SysMsg:
                    JSONObject obj = JSON.parseObject(data);
                    message = obj.getString("message");
                    url = obj.getString("url");
                    break;
                case MsgType.Dri.SyncReceive: // 后台的代叫车的消息
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    break;
                case MsgType.Dri.SyncClose: // 代叫订单关闭
                    // Parses nothing and returns true, leaving every result field as it was.
                    break;
                case MsgType.Dri.SyncArrive: // 代叫乘客到达
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    break;
                case MsgType.Dri.SyncPassAboard: // 代叫乘客上车
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    break;
                case MsgType.Dri.SyncArriveEnd: // 代叫乘客到达目的
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    break;
                case MsgType.Dri.SyncPay: // 代叫支付完成
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    break;
                case MsgType.Dri.Offlineorders: // 预约单中途开始订单
                    // The payload's orderInfo member is read back as a string and parsed a second
                    // time. For example, {"orderInfo":{...}} yields the inner object as an
                    // OrderInfo.
                    orderInfo = JSON.parseObject(JSON.parseObject(data).getString("orderInfo"), OrderInfo.class);
                    break;
                case MsgType.Dri.EndOfflineorders:
                    orderInfo = JSON.parseObject(JSON.parseObject(data).getString("orderInfo"), OrderInfo.class);
                    break;
                case MsgType.Dri.COMFIRM_ONDUTY: // 确认司机在线
                    // Same two-step pattern as the offline-order types, but it reads the driver
                    // member into a DriverInfo.
                    driverInfo = JSON.parseObject(JSON.parseObject(data).getString("driver"), DriverInfo.class);
                    break;
                // 目前司机端用不到的，都走这里。
                default:
                    // Unhandled types still make parseData return true, so true does not mean a
                    // result field was filled.
                    LogUtils.e("MsgBaseBean --- 其它类型：type = " + type);
                    break;
            }
        } catch (Exception e) {
            // Returns false, but any field already assigned in the branch keeps its value.
            LogUtils.e("MsgBaseBean --- 解析出现异常：\n" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Example: a real-time order with distance 3km and report X gives "实时,距您3km,X". An empty
     * distance gives "实时,X". A null orderInfo or an appointment order gives X alone.
     */
    public String getStrReport() {
        String strReport = "";
        if (orderInfo == null || orderInfo.isAppoint()) {
            strReport = StringUtils.nonNull(report);
        } else {
            String distanceStr = orderInfo.getStrDistance();
            if (TextUtils.isEmpty(distanceStr)) {
                strReport = "实时," + StringUtils.nonNull(report);
            } else {
                strReport = "实时,距您" + distanceStr + "," + StringUtils.nonNull(report);
            }
        }
        return strReport;
    }
}
