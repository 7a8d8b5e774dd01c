/*
 * Fills one order row with start and end addresses, a reservation badge, a text status label with
 * an optional price, a check or arrow indicator, and a time. bind and bindTime both start with
 * bindAddresses, whose reservation flag picks the departure time or the creation time. bind gives
 * a relative date. bindTime gives only the time of day and switches setStatus to its alternate
 * labels, text colours and price. bindProgress and bindDateRange put a section label or a date
 * into tagText above the row.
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

public class SelectableOrderHolder extends RecyclerHolder {
    TextView tagText;
    View divider;
    TextView timeText;
    View reservedBadge;
    TextView priceText;
    TextView statusText;
    ImageView arrowImage;
    ImageView checkImage;
    TextView originText;
    TextView destText;

    /**
     * Views are looked up only when z2, which is also passed to RecyclerHolder, is true. The bind
     * methods use these fields directly.
     */
    public SelectableOrderHolder(View view, boolean z2) {
        super(view, z2, true);
        if (z2) {
            this.tagText = (TextView) view.findViewById(R.id.tvTag);
            this.divider = view.findViewById(R.id.divider);
            this.timeText = (TextView) view.findViewById(R.id.tvTime);
            this.reservedBadge = view.findViewById(R.id.itemType2);
            this.priceText = (TextView) view.findViewById(R.id.tvPrice);
            this.statusText = (TextView) view.findViewById(R.id.itemState);
            this.arrowImage = (ImageView) view.findViewById(com.cynemex.base.R.id.imgArrow);
            this.checkImage = (ImageView) view.findViewById(R.id.imgCheck);
            this.timeText = (TextView) view.findViewById(R.id.tvTime);
            this.originText = (TextView) view.findViewById(R.id.tv_start);
            this.destText = (TextView) view.findViewById(R.id.tv_end);
            setClickViews(new View[]{this.checkImage});
        }
    }

    /**
     * Missing address data shows as an empty string. The badge is VISIBLE only for reservation
     * types and GONE otherwise, and the same flag is returned.
     */
    private boolean bindAddresses(OrderInfo orderInfo) {
        String str;
        AddressBean.AddressData origin = orderInfo.getOrigin();
        if (origin != null) {
            str = StringUtils.nullToEmpty(origin.getAddress());
        } else {
            str = "";
        }
        this.originText.setText(str);
        AddressBean.AddressData addressData = orderInfo.getDest();
        String address2 = addressData != null ? StringUtils.nullToEmpty(addressData.getAddress()) : "";
        this.destText.setText(address2);
        boolean b2 = OrderUtils.isReservation(orderInfo.getType());
        this.reservedBadge.setVisibility(b2 ? View.VISIBLE : View.GONE);
        return b2;
    }

    /**
     * z2 is edit mode and z3 the row's selected state. Outside edit mode the check is cleared, so
     * a recycled row keeps no stale selection.
     */
    public void bind(OrderInfo orderInfo, boolean z2, boolean z3) {
        boolean b2 = bindAddresses(orderInfo);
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
     * The label starts as "待支付", which statuses 5 and 4 (with z2 false) keep. z2 picks the
     * alternate wording for 1, 2, 3, 4, 10, 11 and 21. Unknown values, and status 0, show "状态异常".
     * Colours and priceText change only when z2 is true, so bind leaves the price text as it was.
     * Example: status 10 with z2 true and fare "30" gives "已支付", and the price is "¥" plus
     * formatDecimal(30.0, 1).
     */
    private void setStatus(OrderInfo orderInfo, boolean z2) {
        int a2 = StringUtils.toInt(orderInfo.getStatus());
        String str = "待支付";
        String str2 = "";
        if (a2 == 0) {
            str = "状态异常";
        } else if (1 == a2) {
            str = z2 ? "状态异常" : "等待应答";
        } else if (2 == a2) {
            str = z2 ? "待出发" : "等待接驾";
        } else if (3 == a2) {
            str = z2 ? "待送达" : "等待接驾";
        } else if (4 == a2) {
            if (z2) {
                str = "待送达";
            }
        } else if (5 == a2) {
            str2 = formatFare(orderInfo, z2);
        } else if (10 == a2) {
            str = z2 ? "已支付" : "待评价";
            str2 = formatFare(orderInfo, z2);
        } else if (11 == a2) {
            str = z2 ? "已支付" : "已完成";
            str2 = formatFare(orderInfo, z2);
        } else if (21 == a2) {
            str = z2 ? "状态异常" : "已取消";
        } else if (22 == a2) {
            str = "已取消";
        } else if (23 == a2) {
            str = "已关闭";
        } else if (25 == a2) {
            str = "已取消";
        } else {
            str = "状态异常";
        }
        this.statusText.setText(str);
        if (z2) {
            if (2 == a2) {
                TextView textView = this.statusText;
                textView.setTextColor(textView.getResources().getColor(R.color.clr_main));
            } else if (22 == a2 || 21 == a2 || 25 == a2) {
                TextView textView2 = this.statusText;
                textView2.setTextColor(textView2.getResources().getColor(com.cynemex.base.R.color.clr_blue));
            } else {
                TextView textView3 = this.statusText;
                textView3.setTextColor(textView3.getResources().getColor(R.color.clr_grey_666));
            }
            this.priceText.setText(str2);
        }
    }

    /**
     * Returns "" when z2 is false or when the parsed fare is zero or less. Otherwise it returns
     * "¥" plus the fare formatted with one decimal.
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
     * The time text shows only the time of day of the chosen instant, not the day.
     */
    public void bindTime(OrderInfo orderInfo) {
        boolean b2 = bindAddresses(orderInfo);
        bindAddresses(orderInfo);
        setStatus(orderInfo, true);
        Long departTime;
        if (b2) {
            departTime = orderInfo.getDepartTime();
        } else {
            departTime = orderInfo.getCreatedOn();
        }
        String formatRelativeDatePrefix = TimeUtil.formatRelativeDatePrefix(StringUtils.toLong(departTime), 0);
        String formatTimeOfDay = TimeUtil.formatTimeOfDay(StringUtils.toLong(departTime));
        this.timeText.setText(formatTimeOfDay);
    }

    /**
     * Same placement as in OrderHolder, but in tagText. Row 0 shows ongoing, and the row at index
     * doingCount shows complete. In edit mode only row 0 gets a label, and it is always complete.
     */
    public void bindProgress(int position, int doingCount, boolean editMode) {
        if (editMode) {
            if (position == 0) {
                show(this.tagText, this.divider);
                this.tagText.setText(R.string.qx_myorder_complete);
            } else {
                gone(this.tagText, this.divider);
            }
        } else if (position == doingCount) {
            show(this.tagText, this.divider);
            this.tagText.setText(R.string.qx_myorder_complete);
        } else if (position == 0) {
            show(this.tagText, this.divider);
            this.tagText.setText(R.string.qx_myorder_ongoing);
        } else {
            gone(this.tagText, this.divider);
        }
    }

    /**
     * The label is formatted from startTime and hidden when endTime, the previous row's time, is
     * on the same day.
     */
    public void bindDateRange(long startTime, long endTime) {
        // endTime is read out first because the same Calendar is reused for startTime. Both
        // instants go through TimeUtil.toMyDate before their year and day of year are compared.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(endTime);
        TimeUtil.toMyDate(instance);
        int endYear = instance.get(Calendar.YEAR);
        int endDay = instance.get(Calendar.DAY_OF_YEAR);
        instance.setTimeInMillis(startTime);
        TimeUtil.toMyDate(instance);
        if (instance.get(Calendar.YEAR) == endYear && instance.get(Calendar.DAY_OF_YEAR) == endDay) {
            gone(this.tagText);
            return;
        }
        this.tagText.setText(TimeUtil.formatMonthDay(instance, true));
        show(this.tagText);
    }
}
