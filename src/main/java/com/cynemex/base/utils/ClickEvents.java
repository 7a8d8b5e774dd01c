/*
 * Holds the analytics event names sent when the user taps entries on the personal and order
 * screens. trackEvent forwards any such name to Umeng's MobclickAgent, so each tap is counted
 * under that name.
 */
package com.cynemex.base.utils;

import android.content.Context;

public class ClickEvents {
    //点击路段数据
    public static final String stationDataClick = "station_data_click";
   //点击我的行程
    public static final String myJourneyClick = "my_journey_click";
  //点击我的钱包
    public static final String myWalletClick = "my_wallet_click";
   //点击我的积分
    public static final String myPointsClick = "my_points_click";
  //点击排行榜
    public static final String rankingListClick = "ranking_list_click";
  //点击客服
    public static final String customerServiceClick = "customer_service_click";
    //点击帮助
    public static final String helpClick = "help_click";
  //点击设置
    public static final String setUpClick = "set_up_click";
  //点击我的消息
    public static final String myMessageClick = "my_message_click";
  //点击抢单设置
    public static final String ordersSetClick = "orders_set_click";
   //点击暂停派单
    public static final String suspend = "suspend";

   //点击下班
    public static final String knockOff = "knock_off";
    /**
     * The name is passed through unchanged, and nothing here checks that eventName is one of these
     * constants.
     */
    public static void trackEvent(Context context, String eventName) {
        com.umeng.analytics.MobclickAgent.onEvent(context, eventName);
    }
}
