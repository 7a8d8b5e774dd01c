/*
 * Holds one coupon's fields and renders them into two TextViews. isUsing picks the look. For a
 * usable coupon both views get TextBuilder spans on string resources, with the name and amount in
 * the main color. Otherwise the info view gets plain grey text and the discount view gets grey
 * spans. getTypeStr and getTimeStr supply the unit suffix and the expiry line that the renderers
 * append.
 */
package com.cynemex.taxicommon.data.entity;

import android.widget.TextView;

import com.cynemex.base.utils.text.TextBuilder;
import com.cynemex.base.utils.text.TextStyle;
import com.cynemex.base.utils.text.StyleType;
import com.cynemex.base.utils.DateUtils;
import com.cynemex.driver.R;

public class CouponData{
    private int id;//ID
    private String couponSn;//优惠券的编号
    private String name;//优惠券名称
    private String money;//优惠券金额
    private String type;
    private Double astrict;
    private Long useEndTime;//使用结束时间
    private String useRemark;//优惠券使用描述
    private String status;//优惠券使用状态
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getCouponSn() {
        return couponSn;
    }
    public void setCouponSn(String couponSn) {
        this.couponSn = couponSn;
    }
    public String getStatus() {
        return status;
    }

    /**
     * 是否可以使用
     */
    public boolean isUsing() {
        // Calling equals on the literal makes a null status give false rather than throw. Only the
        // exact string "1" counts as usable.
        return "1".equals(status);

    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getMoney() {
        return money;
    }

    public String getTypeStr() {
        // Any type other than "0", including null, gets the 折 suffix.
        return "0".equals(type) ? "元" : "折";
    }
    /**
     * 获取有效期文本
     */
    public String getTimeStr() {
        return "有效期至" + DateUtils.formatDate(useEndTime);
    }
    public void setInfoInto(TextView tvinfo) {
        // Three segments, each at size 14: the name in the main color, then the expiry line and
        // the remark in dark grey.
        if (isUsing()) {
            tvinfo.setText(new TextBuilder(R.string.str_coupon_info)
                    .append(name, new TextStyle[]{new TextStyle(StyleType.Color, Integer.valueOf(R.color.clr_main)), new TextStyle(StyleType.Size, Integer.valueOf(14))})
                    .append(getTimeStr(), new TextStyle[]{new TextStyle(StyleType.Color, Integer.valueOf(R.color.clr_grey_333)), new TextStyle(StyleType.Size, Integer.valueOf(14))})
                    .append(useRemark, new TextStyle[]{new TextStyle(StyleType.Color, Integer.valueOf(R.color.clr_grey_333)), new TextStyle(StyleType.Size, Integer.valueOf(14))})
                    .build(tvinfo.getContext()));
        } else {
            // Colour and size go on the whole view rather than into spans, so they persist on this
            // TextView after the call.
            tvinfo.setTextColor(tvinfo.getContext().getResources().getColor(R.color.clr_grey_888));
            tvinfo.setTextSize(14);
            tvinfo.setText(name + "\n" + getTimeStr()+"\n"+useRemark);
        }
    }
    public void setDiscountInto(TextView tvDiscount) {
        if (isUsing()) {
            // The amount is at size 40 and the unit at size 14. The two branches differ only in
            // colour.
            tvDiscount.setText(new TextBuilder(R.string.str_coupon_discount)
                    .append(String.valueOf(money), new TextStyle[]{new TextStyle(StyleType.Color, Integer.valueOf(R.color.clr_main)), new TextStyle(StyleType.Size, Integer.valueOf(40))})
                    .append(getTypeStr(), new TextStyle[]{new TextStyle(StyleType.Color, Integer.valueOf(R.color.clr_grey_333)), new TextStyle(StyleType.Size, Integer.valueOf(14))})
                    .build(tvDiscount.getContext()));
        } else {
            // Same layout as the usable branch, with both amount and unit in grey.
            tvDiscount.setText(new TextBuilder(R.string.str_coupon_discount)
                    .append(String.valueOf(money), new TextStyle[]{new TextStyle(StyleType.Color, Integer.valueOf(R.color.clr_grey_888)), new TextStyle(StyleType.Size, Integer.valueOf(40))})
                    .append(getTypeStr(), new TextStyle[]{new TextStyle(StyleType.Color, Integer.valueOf(R.color.clr_grey_888)), new TextStyle(StyleType.Size, Integer.valueOf(14))})
                    .build(tvDiscount.getContext()));
        }
    }
    public void setMoney(String money) {
        this.money = money;
    }
    public Long getUseEndTime() {
        return useEndTime;
    }
    public void setUseEndTime(Long useEndTime) {
        this.useEndTime = useEndTime;
    }
    public String getUseRemark() {
        return useRemark;
    }
    public void setUseRemark(String useRemark) {
        this.useRemark = useRemark;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public Double getAstrict() {
        return astrict;
    }
    public void setAstrict(Double astrict) {
        this.astrict = astrict;
    }
}
