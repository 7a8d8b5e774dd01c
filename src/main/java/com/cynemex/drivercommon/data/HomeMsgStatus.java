package com.cynemex.drivercommon.data;

/**
 * The values run from 1 to 7, one for each of the seven kinds listed below.
 */
public interface HomeMsgStatus {
//    首页的信息共有7种：

    int Appoint = 1;//通知：预约单待接
    int AppointRemind = 2;//通知：预约单待接
    int Pay = 3;//支付成功（司机端）

    int Lost = 4;//失物招领不在寻物时间

    int SysMsg = 5;//系统消息

    int GrabSuccess = 6;//抢单成功
    int GrabFail = 7;//抢单失败

}
