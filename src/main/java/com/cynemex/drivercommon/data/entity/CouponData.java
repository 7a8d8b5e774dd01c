/*
 * Coupon model that also renders itself into Android TextViews. setDiscountInto and setInfoInto
 * both branch on isUsing, which is true only when status is "1". Usable coupons get coloured
 * spans, and all others get uniform grey. getTypeStr and getTimeStr build the unit suffix and the
 * validity line that those renderers append. Set type, status, money, name, useEndTime and
 * useRemark before rendering.
 */
package com.cynemex.drivercommon.data.entity;

import android.widget.TextView;

import com.cynemex.base.utils.DateUtils;
import com.cynemex.base.utils.span.SpanBuilder;
import com.cynemex.base.utils.span.SpanStyle;
import com.cynemex.base.utils.span.SpanType;

import szaz.taxi.driver.R;

public class CouponData {
    private Double astrict;
    private String couponSn;
    private int id;
    private String money;
    private String name;
    private String status;
    private String type;
    private Long useEndTime;
    private String useRemark;

    public Double getAstrict() {
        return this.astrict;
    }

    public String getCouponSn() {
        return this.couponSn;
    }

    public int getId() {
        return this.id;
    }

    public String getMoney() {
        return this.money;
    }

    public String getName() {
        return this.name;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTimeStr() {
        // Prefixes the text meaning "valid until" to DateUtils.formatDate of useEndTime.
        return "有效期至" + DateUtils.formatDate(useEndTime);
    }

    public String getType() {
        return this.type;
    }

    public String getTypeStr() {
        // Type "0" yields the yuan unit 元; any other value, including null, yields the discount
        // unit 折. For example, money "5" with type "0" renders as 5元, and with type "1" as 5折.
        return "0".equals(this.type) ? "元" : "折";
    }

    public Long getUseEndTime() {
        return this.useEndTime;
    }

    public String getUseRemark() {
        return this.useRemark;
    }

    public boolean isUsing() {
        // Null-safe: a null status, or any status other than "1", counts as not in use.
        return "1".equals(this.status);
    }

    public void setAstrict(Double astrict) {
        this.astrict = astrict;
    }

    public void setCouponSn(String couponSn) {
        this.couponSn = couponSn;
    }

    public void setDiscountInto(TextView textView) {
        // Both branches build the same three-part text: str_coupon_discount, then money at size
        // 40, then the unit at size 14. Only the colours differ: main and grey_333 when in use,
        // grey_888 for both parts otherwise.
        if (isUsing()) {
            textView.setText(new SpanBuilder(R.string.str_coupon_discount)
                    .append(String.valueOf(this.money), new SpanStyle[]{new SpanStyle(SpanType.Color, Integer.valueOf(R.color.clr_main)), new SpanStyle(SpanType.Size, Integer.valueOf(40))})
                    .append(getTypeStr(), new SpanStyle[]{new SpanStyle(SpanType.Color, Integer.valueOf(R.color.clr_grey_333)), new SpanStyle(SpanType.Size, Integer.valueOf(14))})
                    .build(textView.getContext()));
            // Returning here keeps the grey rendering below from overwriting the styled text.
            return;
        }
        textView.setText(new SpanBuilder(R.string.str_coupon_discount)
                .append(String.valueOf(this.money), new SpanStyle[]{new SpanStyle(SpanType.Color, Integer.valueOf(R.color.clr_grey_888)), new SpanStyle(SpanType.Size, Integer.valueOf(40))})
                .append(getTypeStr(), new SpanStyle[]{new SpanStyle(SpanType.Color, Integer.valueOf(R.color.clr_grey_888)), new SpanStyle(SpanType.Size, Integer.valueOf(14))})
                .build(textView.getContext()));
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInfoInto(TextView textView) {
        if (isUsing()) {
            textView.setText(new SpanBuilder(R.string.str_coupon_info).append(this.name, new SpanStyle[]{new SpanStyle(SpanType.Color, Integer.valueOf(R.color.clr_main)), new SpanStyle(SpanType.Size, Integer.valueOf(14))}).append(getTimeStr(), new SpanStyle[]{new SpanStyle(SpanType.Color, Integer.valueOf(R.color.clr_grey_333)), new SpanStyle(SpanType.Size, Integer.valueOf(14))}).append(this.useRemark, new SpanStyle[]{new SpanStyle(SpanType.Color, Integer.valueOf(R.color.clr_grey_333)), new SpanStyle(SpanType.Size, Integer.valueOf(14))}).build(textView.getContext()));
            return;
        }
        // In this branch the colour and the 14sp size are set on the view itself rather than per
        // span, so they stay on the TextView for any later text unless reset.
        textView.setTextColor(textView.getContext().getResources().getColor(R.color.clr_grey_888));
        textView.setTextSize(14.0f);
        textView.setText(this.name + "\n" + getTimeStr() + "\n" + this.useRemark);
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUseEndTime(Long useEndTime) {
        this.useEndTime = useEndTime;
    }

    public void setUseRemark(String useRemark) {
        this.useRemark = useRemark;
    }
}
