/*
 * Fills the payment-detail rows for one order: fare, price, surcharge, a fixed zero discount, and
 * either a driver-side offline-payment notice or passenger-side coupon and payment-method rows.
 * bind calls bindAmounts first, which fills the rows common to both sides and returns the fare
 * that the passenger branch then uses. Views are looked up once in the constructor and reused on
 * every bind.
 */
package com.cynemex.drivercommon.module.order;

import android.view.View;
import android.widget.TextView;

import com.cynemex.base.BaseViewHolder;
import com.cynemex.base.utils.MathUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.drivercommon.data.PayType;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.view.TagValueView;

import szaz.taxi.driver.R;

public class PayInfoHolder extends BaseViewHolder {

    View allTagView;

    TextView priceText;    //费用明细
    TextView discountText;  //折扣
    TextView remainText;  //应付金额
    TagValueView couponView;  //红包抵扣（乘客端显示）
    TagValueView payTypeView;  //支付方式（乘客端显示）
    TagValueView surchargeView; // 附加费
    TextView moreText;  //了解更多

  public PayInfoHolder(View itemView) {
        super(itemView, true);
        initViews(itemView);
    }

    private void initViews(View itemView) {
        allTagView = itemView.findViewById(R.id.tvAllTag);
        remainText = (TextView) itemView.findViewById(R.id.tvRemain);
        priceText = (TextView) itemView.findViewById(R.id.tvTag1);
        discountText = (TextView) itemView.findViewById(R.id.tvTag4);
        couponView = (TagValueView) itemView.findViewById(R.id.tvTag3);
        surchargeView = (TagValueView) itemView.findViewById(R.id.tvTag2);
        payTypeView = (TagValueView) itemView.findViewById(R.id.tvType);
        moreText = (TextView) itemView.findViewById(com.cynemex.base.R.id.tvMore);

        // The title and value of the payment-method row are styled with empty text; bind fills in
        // the real text later.
        payTypeView.setTitleStyled("", R.color.clr_main, 16);

        payTypeView.setValueStyled("", R.color.clr_main, 16);
    }


    /**
     * 绑定数据到View
     */
    public void bind(OrderInfo order,boolean driverFlag) {

       double realFare= bindAmounts(order);

        if (driverFlag){
            hideViews(allTagView,couponView,payTypeView);
            if (PayType.isPayOffline(order.getPayType())){
                // The notice amount is the fare minus the coupon, e.g. fare 30 and coupon 5 give
                // 25.0 in the offline-payment text.
                String str1 = MathUtils.formatDecimal(order.getFare() - order.getCouponPrice(), 1);
                String str2 = moreText.getContext().getResources().getString(R.string.str_pay_offline_notice, str1);
                moreText.setText(str2);
                showViews(moreText);
            }else{
                hideViews(moreText);
            }
        }else{
            showViews(allTagView);
            hideViews(moreText);
            double couponPrice=StringUtils.safeValue(order.getCouponPrice());
            // The coupon row appears only for a positive amount and is prefixed with "-", so a
            // zero or negative coupon hides it.
            if (couponPrice>0){
                showViews(couponView);
                couponView.setText("-" + MathUtils.formatPrice(couponPrice, 1));
            }else{
                hideViews(couponView);
            }
            String payType=payTypeName(StringUtils.safeValue(order.getPayType()));
            payTypeView.setTitle(payType);
            // Shows what was actually paid, fare minus coupon, e.g. fare 30 and coupon 0 give 30
            // to one decimal.
            payTypeView.setText(MathUtils.formatPrice(realFare-couponPrice,1));
        }
    }

    /**
     * Fills the rows shared by both sides: the payable amount comes from the fare and the detail
     * row from the price, with the surcharge and a fixed zero discount; only the fare is returned.
     */
    private double bindAmounts(OrderInfo order) {
        double fare=StringUtils.safeValue(order.getFare());
        String value1= MathUtils.formatDecimal(fare,1);
        remainText.setText(value1);

        double price=StringUtils.safeValue(order.getPrice());
        priceText.setText(MathUtils.formatPrice(price,1));

        // 附加费
        Double surcharge=Double.valueOf(StringUtils.safeValue(order.getSurcharge()));
        surchargeView.setText(MathUtils.formatPrice(surcharge.doubleValue(),1));

        //折扣固定为0
        String value3 = MathUtils.formatPrice(0, 1);
        discountText.setText(value3);

        return fare;
    }


    /**
     * Maps the payment type code to its display label; codes "0" to "3" have their own labels and
     * any other code gets the generic "支付".
     */
    private String payTypeName(String typeStr) {
        String name;
        switch (typeStr) {
            case "1":  //支付宝
                name = "支付宝支付";
                break;
            case "0":   //现金
                name = "现金支付";
                break;
            case "2":     //微信
                name = "微信支付";
                break;
            case "3":   //翼支付
                name = "翼支付";
                break;
            default:
                name = "支付";
        }
        return name;
    }

}
