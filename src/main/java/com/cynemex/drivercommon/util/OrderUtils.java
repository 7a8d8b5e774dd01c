package com.cynemex.drivercommon.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.drivercommon.data.OrderStatus;
import com.cynemex.drivercommon.data.bean.AddressBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Order helpers shared by the order screens. Order type "0" is immediate, "1" reserved, "2"
 * scan-to-pay. Complaints go to the service line (the number the contact-support screen calls).
 */
public class OrderUtils {

    private static final String TAG = "OrderUtils";
    private static final String SERVICE_PHONE = "95128";

    /**
     * The order's status (OrderStatus codes); a missing order or status is OrderStatus.ERROR.
     */
    public static int getStatusCode(OrderInfo order) {
        return order == null ? OrderStatus.ERROR : order.getIntStatus();
    }

    public static boolean isReservation(String type) {
        return "1".equals(type);
    }

    /**
     * The time the order is listed by: the departure time of a reserved order, else the time it
     * was made; 0 when unknown.
     */
    public static long getSortTime(OrderInfo order) {
        if (order == null) {
            return 0;
        }
        Long time = isReservation(order.getType()) ? order.getDepartTime() : order.getCreatedOn();
        return StringUtils.safeValue(time);
    }

    public static void setAddressText(AddressBean.AddressData address, TextView view) {
        view.setText(address == null ? "" : StringUtils.nullToEmpty(address.getAddress()));
    }

    /**
     * The driver as passengers address him: the surname and "师傅", e.g. "张师傅".
     */
    public static String formatDriverName(DriverInfo driver) {
        String name = driver == null ? null : driver.getName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.substring(0, 1) + "师傅";
    }

    /**
     * The tags of a comment, separated by commas (either width); never null.
     */
    public static List<String> splitToList(String text) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        for (String item : text.split("[,，]")) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /**
     * The complaint about an order: the dialer opens with the service line.
     */
    public static void openComplaint(Context context, String orderId) {
        LogUtils2.d(TAG, "complaint about order " + orderId);
        PhoneUtils.dial(context, SERVICE_PHONE);
    }

    public static void openParamsPage(Context context, String orderId) {
        openComplaint(context, orderId);
    }

    /**
     * The driver's card (name, plate, company) in a dialog.
     */
    public static void openDriverDetail(DriverInfo driver, Activity activity) {
        if (driver == null) {
            return;
        }
        String content = StringUtils.nullToEmpty(driver.getName()) + "\n"
                + StringUtils.nullToEmpty(driver.getPlateNum()) + "\n"
                + StringUtils.nullToEmpty(driver.getCompanyName());
        DialogUtils.showAlert(activity, "司机信息", content, null);
    }

    /**
     * Passengers rate the driver; the driver app has no evaluation page, so the rating is only
     * logged.
     */
    public static void openEvaluation(Activity activity, String orderId, float rating) {
        LogUtils2.d(TAG, "evaluation of order " + orderId + ": " + rating);
    }
}
