/*
 * Fills one order row: the start and end addresses, an order-type label and icons, a status badge,
 * a check or arrow indicator, and a time. bind and bindTime both call bindAddressesAndType first,
 * and its reservation flag picks whether the departure time or the creation time is shown. bind
 * gives a relative date. bindTime gives an absolute "yyyy-MM-dd HH:mm" date and turns on status
 * text colouring. bindProgress and bindDateRange control the section label above the row.
 */
package com.cynemex.drivercommon.order.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynemex.base.utils.MathUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.widget.Recycler.RecyclerHolder;
import com.cynemex.drivercommon.data.bean.AddressBean;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.util.OrderUtils;
import com.cynemex.drivercommon.util.TimeUtil;

import java.util.Calendar;

import szaz.taxi.driver.R;

/**
 * 订单item封装
 */
public class OrderHolder extends RecyclerHolder {
    TextView progressText;
    View separatorLine;
    TextView timeText;
    TextView originText;
    TextView destText;
    TextView tagText;
    ImageView checkImage;
    ImageView arrowImage;
    TextView statusView;
    View divider;

    /**
     * Views are looked up only when z2 is true, and z2 is also passed on to RecyclerHolder. The
     * bind methods use these fields directly, so they expect a holder built with z2 true.
     */
    public OrderHolder(View view, boolean z2) {
        super(view, z2, true);
        if (z2) {
            this.divider = view.findViewById(R.id.divider);
            this.timeText = (TextView) view.findViewById(androidx.room.R.id.time);
            this.tagText = (TextView) view.findViewById(R.id.itemType2);
            this.statusView = (TextView) view.findViewById(R.id.itemState);
            this.originText = (TextView) view.findViewById(R.id.tv_start);
            this.destText = (TextView) view.findViewById(R.id.tv_end);
            this.separatorLine = view.findViewById(androidx.room.R.id.line1);
            setClickViews(new View[]{this.checkImage});
        }
    }

    /**
     * A missing origin or destination shows as an empty string. The type string is mapped to 0, 1
     * or 2 to pick a layout. For any other type, the label, icons and visibilities are left as the
     * last bind set them. Callers use the returned reservation flag to choose between the
     * departure time and the creation time.
     */
    private boolean bindAddressesAndType(OrderInfo orderInfo) {
        String str;
        AddressBean.AddressData origin = orderInfo.getOrigin();
        if (origin != null) {
            str = StringUtils.nullToEmpty(origin.getAddress());
        } else {
            str = "";
        }
        this.originText.setText(str);
        AddressBean.AddressData addressData = orderInfo.getDest();
        String str2 = addressData != null ? StringUtils.nullToEmpty(addressData.getAddress()) : "";
        this.destText.setText(str2);
        // The flag is computed from the raw type before the switch and does not depend on which
        // branch runs.
        boolean b2 = OrderUtils.isReservation(orderInfo.getType());
        String type = orderInfo.getType();
        int typeIndex = -1;
        switch (type) {
            case "0":
                typeIndex = 0;
                break;
            case "1":
                typeIndex = 1;
                break;
            case "2":
                typeIndex = 2;
                break;
            default:
                break;
        }
        // Types "0" and "1" differ only in the tag text. Both restore the status view and the
        // separator that a type "2" row hides, which matters when a holder is recycled.
        if (typeIndex == 0) {
            this.statusView.setVisibility(View.VISIBLE);
            this.tagText.setText("实时订单");
            this.separatorLine.setVisibility(View.VISIBLE);
            this.originText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_star, 0, 0, 0);
            this.destText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_end, 0, 0, 0);
        } else if (typeIndex == 1) {
            this.statusView.setVisibility(View.VISIBLE);
            this.tagText.setText("预约订单");
            this.separatorLine.setVisibility(View.VISIBLE);
            this.originText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_star, 0, 0, 0);
            this.destText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_end, 0, 0, 0);
        } else if (typeIndex == 2) {
            // scan-to-pay orders show the destination in the first row and the collected amount in the second
            this.originText.setText(str2);
            this.separatorLine.setVisibility(View.INVISIBLE);
            this.originText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_end, 0, 0, 0);
            this.destText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trip_icon_cash, 0, 0, 0);
            this.tagText.setText("扫码付");
            this.statusView.setVisibility(View.GONE);
            this.destText.setText("收款金额:" + orderInfo.getFare() + "元");
        }
        return b2;
    }

    /**
     * z2 is edit mode: the check image is shown with the selected state z3, and the arrow is
     * hidden. Outside edit mode the selection is cleared, so a recycled row never keeps a stale
     * check. setStatus runs with false, so the text colour is not changed here.
     */
    public void bind(OrderInfo orderInfo, boolean z2, boolean z3) {
        boolean b2 = bindAddressesAndType(orderInfo);
        setStatus(orderInfo, false);
        if (z2) {
            hide(this.arrowImage);
            show(this.checkImage);
            this.checkImage.setSelected(z3);
        } else {
            show(this.arrowImage);
            hide(this.checkImage);
            this.checkImage.setSelected(false);
        }
        this.timeText.setText(TimeUtil.formatRelativeDate(StringUtils.toLong(b2 ? orderInfo.getDepartTime() : orderInfo.getCreatedOn()), 0));
    }

    /**
     * Returns "" when z2 is false or when the parsed fare is zero or negative. Otherwise it
     * returns "¥" followed by MathUtils.formatDecimal(fare, 1). For example, fare "23.45" is
     * parsed to 23.45 and then formatted with one decimal.
     */
    private String formatFare(OrderInfo orderInfo, boolean z2) {
        String str;
        if (!z2) {
            return "";
        }
        double a2 = StringUtils.toDouble(orderInfo.getFare());
        if (a2 <= 0.0d) {
            str = "";
        } else {
            str = "¥" + MathUtils.formatDecimal(a2, 1);
        }
        return str;
    }

    /**
     * If the chosen time field is null, the time text is left as it was. setStatus runs with true,
     * so the status colour is applied.
     */
    public void bindTime(OrderInfo orderInfo) {
        boolean b2 = bindAddressesAndType(orderInfo);
        bindAddressesAndType(orderInfo);
        setStatus(orderInfo, true);
        Long departTime;
        if (b2) {
            departTime = orderInfo.getDepartTime();
        } else {
            departTime = orderInfo.getCreatedOn();
        }
        if (departTime != null) {
            this.timeText.setText(TimeUtil.formatDate(departTime, "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * The label appears at row 0 ("ongoing") and at the row whose index equals doingCount, which
     * is the first done order. Example: with doingCount 3, row 0 shows ongoing, row 3 shows
     * complete, and the rest are hidden. With doingCount 0, row 0 matches the first check and
     * shows complete. In edit mode the doing orders are not in the list, so row 0 is always
     * labelled complete.
     */
    public void bindProgress(int position, int doingCount, boolean editMode) {
        if (editMode) {
            if (position == 0) {
                show(this.progressText, this.divider);
                this.progressText.setText(R.string.qx_myorder_complete);
            } else {
                gone(this.progressText, this.divider);
            }
        } else if (position == doingCount) {
            show(this.progressText, this.divider);
            this.progressText.setText(R.string.qx_myorder_complete);
        } else if (position == 0) {
            show(this.progressText, this.divider);
            this.progressText.setText(R.string.qx_myorder_ongoing);
        } else {
            gone(this.progressText, this.divider);
        }
    }

    /**
     * Both instants go through TimeUtil.toMyDate and are then compared by year and day of year. On
     * the same day the label is hidden; otherwise it shows the month and day of startTime.
     */
    public void bindDateRange(long startTime, long endTime) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(endTime);
        TimeUtil.toMyDate(instance);
        // endTime is read out first because the same Calendar is reused for startTime just below.
        int endYear = instance.get(Calendar.YEAR);
        int endDay = instance.get(Calendar.DAY_OF_YEAR);
        instance.setTimeInMillis(startTime);
        TimeUtil.toMyDate(instance);
        if (instance.get(Calendar.YEAR) == endYear && instance.get(Calendar.DAY_OF_YEAR) == endDay) {
            gone(this.progressText);
            return;
        }
        this.progressText.setText(TimeUtil.formatMonthDay(instance, true));
        show(this.progressText);
    }

    /**
     * Maps the numeric status to a badge drawable, starting from the cancel drawable as the
     * default. 0, 2 and 3 get no drawable; 1 gets waiting, 4 driving, 5 pay, and 10 and 11 finish.
     */
    private void setStatus(OrderInfo orderInfo, boolean z2) {
        int a2 = StringUtils.toInt(orderInfo.getStatus());
        int i2 = R.drawable.trip_state_cancel;

        if (a2 == 0) {
            i2 = 0;
        } else if (1 == a2) {
            i2 = R.drawable.trip_state_waiting;
        } else if (2 == a2 || 3 == a2) {
            i2 = 0;
        } else if (4 == a2) {
            i2 = R.drawable.trip_state_driving;
        } else if (5 == a2) {
            formatFare(orderInfo, z2);
            i2 = R.drawable.trip_state_pay;
        } else if (10 == a2) {
            formatFare(orderInfo, z2);
            i2 = R.drawable.trip_state_finish;
        } else if (11 != a2) {
            // Traced: 21 gives 0; 22 fails both parts and keeps the cancel drawable; 23 gives 0;
            // 25 keeps cancel; any other value, such as 30, gives 0.
            if (21 == a2 || 22 != a2 && (23 == a2 || 25 != a2)) {
                i2 = 0;
            }
        } else {
            formatFare(orderInfo, z2);
            i2 = R.drawable.trip_state_finish;
        }
        // A resource id of 0 removes the background, so these statuses show no badge.
        this.statusView.setBackgroundResource(i2);

        // Colour is applied only on the bindTime path: status 2 uses the main colour, 21, 22 and
        // 25 use blue, and everything else uses grey.
        if (z2) {
            if (2 == a2) {
                TextView textView = this.statusView;
                textView.setTextColor(textView.getResources().getColor(R.color.clr_main));
            } else if (22 == a2 || 21 == a2 || 25 == a2) {
                TextView textView2 = this.statusView;
                textView2.setTextColor(textView2.getResources().getColor(com.cynemex.base.R.color.clr_blue));
            } else {
                TextView textView3 = this.statusView;
                textView3.setTextColor(textView3.getResources().getColor(R.color.clr_grey_666));
            }
        }
    }
}
