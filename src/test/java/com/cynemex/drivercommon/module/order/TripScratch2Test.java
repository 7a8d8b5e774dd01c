package com.cynemex.drivercommon.module.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import szaz.taxi.driver.R;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TripScratch2Test {
    static void pump(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
    String token;
    Application app;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        StandIn.reset();
        token = StandIn.login("13800000001");
        SpUtil.getInstance().setToken(token);
        app = RuntimeEnvironment.getApplication();
    }

    OrderDetailAty open(String orderId) throws Exception {
        StandIn.call("POST", "/admin/dispatch", "orderId", orderId, "driverId", "1001");
        JsonObject detail = StandIn.callWithToken(token, "POST", "/api/order/orderDetail", "orderId", orderId);
        OrderInfo info = JSON.parseObject(detail.get("data").toString(), OrderInfo.class);
        Intent next = new Intent(app, OrderDetailAty.class).putExtra("PARAMS", info).putExtra("NEEDJPUSH", false);
        ActivityController<OrderDetailAty> c = Robolectric.buildActivity(OrderDetailAty.class, next).setup();
        pump(1500);
        return c.get();
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " vis=" + v.getVisibility());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void cancel() throws Exception {
        OrderDetailAty a = open("2001");
        a.findViewById(R.id.tvTopRight).performClick();
        pump(200);
        Dialog d = ShadowDialog.getLatestDialog();
        dump(d.getWindow().getDecorView(), "");
        d.findViewById(R.id.tvBtn1).performClick();
        pump(500);
        Dialog d2 = ShadowDialog.getLatestDialog();
        dump(d2.getWindow().getDecorView(), "");
        d2.findViewById(R.id.tvBtn1).performClick();
        pump(200);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        RecyclerView rv = d2.findViewById(R.id.recyclerView);
        System.out.println("RV children " + rv.getChildCount());
        rv.getChildAt(1).performClick();
        pump(200);
        d2.findViewById(R.id.tvBtn1).performClick();
        pump(3000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " finishing " + a.isFinishing());
        System.out.println("ORDER " + StandIn.callWithToken(token, "POST", "/api/order/orderDetail", "orderId", "2001").getAsJsonObject("data").get("status"));
    }

    @Test
    public void navigate() throws Exception {
        System.setProperty("stub.navi.stepMillis", "10");
        OrderDetailAty a = open("2001");
        a.findViewById(R.id.imgDirection).performClick();
        pump(200);
        Dialog d = ShadowDialog.getLatestDialog();
        dump(d.getWindow().getDecorView(), "");
        d.findViewById(R.id.gode_map).performClick();
        pump(200);
        Intent nav = shadowOf(a).getNextStartedActivity();
        System.out.println("NAV " + nav + " finishing " + a.isFinishing());
        ActivityController<com.cynemex.driver.module.navi.GPSNaviActivity> g = Robolectric.buildActivity(com.cynemex.driver.module.navi.GPSNaviActivity.class, nav).setup();
        pump(3000);
        dump(g.get().getWindow().getDecorView(), "");
        g.get().findViewById(R.id.tip_view).performClick();
        pump(1500);
        System.out.println("ORDER " + StandIn.callWithToken(token, "POST", "/api/order/orderDetail", "orderId", "2001").getAsJsonObject("data").get("status"));
        g.get().findViewById(R.id.tip_view).performClick();
        pump(1500);
        Intent des = shadowOf(g.get()).getNextStartedActivity();
        System.out.println("DES " + des + " finishing " + g.get().isFinishing());
        System.out.println("ORDER " + StandIn.callWithToken(token, "POST", "/api/order/orderDetail", "orderId", "2001").getAsJsonObject("data").get("status"));
    }
}
