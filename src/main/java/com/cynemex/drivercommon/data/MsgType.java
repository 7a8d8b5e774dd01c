/*
 * Groups the string codes that identify message types into passenger (Pass), driver (Dri) and
 * shared (Comm) sets. The codes are strings, so an incoming value has to be matched with equals
 * rather than ==. Checked across all three classes, no code value appears twice, so each code maps
 * to exactly one constant.
 */
package com.cynemex.drivercommon.data;

public interface MsgType {

    class Pass {
        public static final String GrabSuccess = "3";
        public static final String ArriveStart = "4";
        public static final String GetOn = "11";

    }

    class Dri {
        public static final String NewOrder = "1";
        public static final String CancelOrder = "2";
        public static final String PayOrder = "5";
        public static final String Lost = "6";
        public static final String SysMsg = "7";
        public static final String Remind30 = "8";
        public static final String FORCE = "9";
        public static final String Remind10 = "10";

        public static final String EndOfflineorders = "666";            // 当前车次已完结
        public static final String Offlineorders = "555";               // 	司机离线

        /**
         * The sync codes run consecutively from 101 to 105, and SyncPay takes 206. A new code must
         * avoid these values, and every other value in the three classes, to keep each code
         * unique.
         */
        public static final String SyncReceive = "101";
        public static final String SyncClose = "102";
        public static final String SyncArrive = "103";
        public static final String SyncPassAboard = "104";
        public static final String SyncArriveEnd = "105";

        public static final String SyncPay = "206";
        public static final String COMFIRM_ONDUTY = "21";
    }

    /**
     * Comm mixes the low codes 12 and 13 with push codes in the 1000s and 2000, so a code's range
     * says nothing about which class it belongs to.
     */
    class Comm {
        public static final String Closed = "12";
        public static final String Cashout = "13";

        public static final String PUSH_HEAT_BEAT = "1001";// App定时推送心跳
        public static final String PUSH_ORDER_UPDATE = "1002";// 	订单信息发生变化
        public static final String PUSH_DRIVER_PLACE = "1003";// 	司机位置变化
        public static final String PUSH_ORDER_INVALID = "1004";// 	订单失效
        public static final String PUSH_REWARD_MESSEGE = "1006";// 	免单推送
        public static final String PUSH_REWARD_MESSEGE_AD = "1007";// 	免单推送
        public static final String PUSH_CHECK_STATUS = "1103";// 	扫码接单状态管理
        public static final String PUSH_TOKEN_OVERDUE = "2000";//未登录


    }

}
