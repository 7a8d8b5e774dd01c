package com.cynemex.drivercommon.data;

/**
 * The codes are not contiguous. 6 to 9 and 24 have no constant here.
 */
public interface OrderStatus {
    int ERROR = 0;//状态不正确，（出错了，联系一下客服）
    int WAITING = 1;//等待中(派单或抢单阶段)
    int MAKE_SURE = 2;//乘客端确认司机
    int ARRIVE_START = 3;//司机驶向上车点
    int BEGIN = 4;//开始行程
    int ARRIVE_END = 5;//行程结束
    int PAYED = 10;//已支付
    int COMPLETE = 11;//订单完成
    int CANCEL_BEFORE = 21;//乘客确认后取消订单
    int CANCEL_AFTER = 22;//乘客同意后取消订单
    int CLOSED = 23;//订单结束
    int CANCEL_DRIVER = 25;//司机主动取消订单(不管状态是什么，调用该接口都为取消状态)
}
