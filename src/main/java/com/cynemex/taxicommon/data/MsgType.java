/*
 * Defines the string codes of pushed message types in three nested holder classes: internal
 * notices, passenger-side messages and driver-side messages. MsgBaseBean.parseData switches on
 * these codes to choose how to parse a message's JSON payload. All three groups share one code
 * space. Every code used as a case label in that switch must stay distinct, because duplicate case
 * labels would not compile.
 */
package com.cynemex.taxicommon.data;

/**
 * 消息分类
 */
public interface MsgType {
  // 消息内部状态
  class Comm {
    /**
     * No case in parseData's switch handles this code, so such messages take its default branch
     * and are only logged.
     */
    public static final String Cashout = "13";  // 提现成功提示
    public static final String Closed = "12";  // 车牌作废通知
  }

  // 乘客端外部消息
  class Pass {
    public static final String GrabSuccess = "3";    // 抢单成功
    public static final String ArriveStart = "4";    // 司机到达起点
    public static final String GetOn = "11";
  }

  // 司机端外部消息
  class Dri {
    public static final String PayOrder = "5";           // 订单已支付
    public static final String Lost = "6";               // 遗失物品
    public static final String SysMsg = "7";             // 系统消息
    public static final String NewOrder = "1";           // 新订单
    public static final String Remind30 = "8";           // 30分钟提醒
    public static final String FORCE = "9";              // 强制收车下班
    public static final String Remind10 = "10";          // 10分钟提醒
    public static final String CancelOrder = "2";        // 取消订单

    public static final String SyncReceive = "101";       // 代叫接单
    public static final String SyncClose = "102";        // 代叫中止
    public static final String SyncArrive = "103";       // 代叫到达
    public static final String SyncPassAboard = "104";   // 代叫乘客上车
    public static final String SyncArriveEnd = "105";    // 代叫到达目的地
    public static final String SyncPay = "206";          // 代叫支付订单

    public static final String Offlineorders = "555";   // 预约单中途开始订单
    public static final String EndOfflineorders = "666";

    public static final String COMFIRM_ONDUTY = "21";   // 确认司机在线

  }
}
