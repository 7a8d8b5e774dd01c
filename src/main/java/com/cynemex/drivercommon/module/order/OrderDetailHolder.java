/*
 * Binds one order onto the order-detail screen, switching which sections are visible according to
 * the order's status and to whether the driver-side view is active. bindOrder is the entry point:
 * it first fills the shared header data (times, addresses, counterpart, complaint), then picks
 * exactly one of the pay, evaluate or cancel panels. The driver-side flag and status are stored in
 * fields on each bind and steer every later helper. getInputValue reads back the fare typed in the
 * pending-pay panel, so it only has meaning after a status-5 bind on the non-driver side.
 */
package com.cynemex.drivercommon.module.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.cynemex.base.BaseViewHolder;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.MathUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.data.entity.OrderComment;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.data.entity.PassengerInfo;
import com.cynemex.drivercommon.util.OrderUtils;
import com.cynemex.drivercommon.util.TimeUtil;
import com.cynemex.drivercommon.view.HeaderView;
import com.cynemex.drivercommon.view.TagDividerView;
import com.cynemex.driver.image.CommonUtils;

import java.util.List;

import szaz.taxi.driver.R;

/**
 * 订单详情界面的ViewHolder
 */
public class OrderDetailHolder extends BaseViewHolder {

    private static final String TAG = "OrderDetailHolder";

    HeaderView headerView;

    Context context;

    TextView statusView,timeView;     //状态  时间
    TextView originView, destView;    //起点  终点
    View userInfoLayout;       //用户信息
    ImageView avatarView,phoneIcon;           //用户头像  电话图标
    TextView nameView, phoneView;    //用户姓名和手机号
    View moreInfoLayout;          //更多信息：评分 单量 打电话
    RatingBar scoreBar;          //评分
    TextView countView;      //完成单量
    View payLayout;               //待支付
    View alreadyPayView;        //已支付
    View inputLayout,payNextView,payNoticeView;       //输入价格  下一步  支付提示
    EditText inputField;     //输入框
    View evaluateLayout;          //待评价
    View fareLayout,yuanView,fareExtraView;         //费用
    TextView fareText;      //费用
    View evalTagView;   //评价标签
    RatingBar evalRatingBar;   //评价星级
    RecyclerView evalRecycler;    //评价细则
    TextView evalContent;          //评价内容
    View cancelLayout;            //已取消   也放已关闭
    TagDividerView cancelTagView;    //已取消  已关闭标签
    TextView cancelReasonView, reasonView;  //关闭或取消的提示   取消原因
    TextView complaintView;        //投诉
    TextView timeMsView;    //具体时间

    /**
     * Created lazily on the first bind that has comment tags and reused afterwards, so repeated
     * binds only replace its data.
     */
    CommentAdapter evalAdapter;

    /**
     * True when AppVisibility.isForeground() reported true at the last bindOrder; when true, the
     * passenger is shown and rating input is hidden, otherwise the driver is shown.
     */
    boolean driverFlag;
    /**
     * Last driver passed to bindDriver, kept even when null or empty; only written on the
     * non-driver path.
     */
    DriverInfo driverInfo;
    /**
     * Status code derived by OrderUtils at the last bind; the switch in bindOrder reads it, but
     * the cancel notice checks the order's raw status instead.
     */
    int orderStatus;

    public OrderDetailHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        initViews(itemView);
    }

    /**
     * Finds every child view once and wires the header; the click listeners registered here are
     * dispatched by the base holder, so these views must exist in the layout.
     */
    private void initViews(View itemView) {
        headerView = (HeaderView) itemView.findViewById(R.id.header);
        headerView.setLeftImage(R.drawable.sel_topleft);
        headerView.setTitle(R.string.str_order_detail_title);
        headerView.setRightTextWithColor(R.string.qx_complain, R.color.clr_black);

        timeView = (TextView) itemView.findViewById(R.id.tvTime);
        statusView = (TextView) itemView.findViewById(R.id.tvStatus);

        //起终点
        originView = (TextView) itemView.findViewById(R.id.tv_origin);
        destView = (TextView) itemView.findViewById(R.id.tv_dest);
        //用户信息
        userInfoLayout = itemView.findViewById(R.id.layUserInfo);
        avatarView = (ImageView) itemView.findViewById(com.cynemex.base.R.id.imgAvatar);
        nameView = (TextView) itemView.findViewById(R.id.tv1);
        phoneView = (TextView) itemView.findViewById(R.id.tv2);
        //更多信息
        moreInfoLayout = itemView.findViewById(R.id.layMoreInfo);
        scoreBar = (RatingBar) itemView.findViewById(R.id.rScore);
        countView = (TextView) itemView.findViewById(R.id.tvCount);
        phoneIcon = (ImageView) itemView.findViewById(R.id.imgPhone);
         //待支付
        payLayout = itemView.findViewById(R.id.layNeedPay);
        alreadyPayView = itemView.findViewById(R.id.tvAlreadyPay);
        inputLayout = itemView.findViewById(R.id.layInput);
        inputField = (EditText) itemView.findViewById(R.id.etFare);
        payNextView = itemView.findViewById(R.id.tvPayNext);
        payNoticeView = itemView.findViewById(R.id.tvPayNotice);

        //待评价
        evaluateLayout = itemView.findViewById(R.id.layNeedEvaluate);
        fareLayout = itemView.findViewById(R.id.layFare);
        fareText = (TextView) itemView.findViewById(R.id.tvFare);
        yuanView = itemView.findViewById(R.id.tvYuan);
        fareExtraView = itemView.findViewById(R.id.tvFareExtra);    //额外费用
        evalTagView = itemView.findViewById(R.id.tvTagEval);
        evalRatingBar = (RatingBar) itemView.findViewById(R.id.rEvalScore);
        evalRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerEval);
        evalContent = (TextView) itemView.findViewById(R.id.tvEvalContent);

        //已取消
        cancelLayout = itemView.findViewById(R.id.layCancel);
        cancelTagView = (TagDividerView) itemView.findViewById(R.id.tvCancelTag);
        cancelReasonView = (TextView) itemView.findViewById(R.id.tvCancelReason);
        reasonView = (TextView) itemView.findViewById(R.id.tv_reason);   //取消原因

        timeMsView = (TextView) itemView.findViewById(R.id.tvTimeMS);   //具体时间

        //点击事件
        setClickListeners(userInfoLayout, phoneIcon, payNextView, fareLayout, fareExtraView, evalRatingBar, alreadyPayView);
        //添加投诉状态
        complaintView = (TextView) itemView.findViewById(R.id.tvComplaint);
    }


    /**
     * The common data is bound before the switch, so the status branches can override it; for
     * instance, every branch except pending-pay forces the phone icon to selected, replacing the
     * over-time value set in bindBasicInfo.
     */
    public void bindOrder(OrderInfo order) {
        driverFlag = AppVisibility.isForeground();
        orderStatus = OrderUtils.getStatusCode(order);
        bindBasicInfo(order, driverFlag);
        switch (orderStatus) {
            case 23:  //已关闭
                phoneIcon.setSelected(true);
                // The passed-in order object is changed here, so callers holding the same instance
                // see its over-time value set to "1" after binding.
                order.setOverTime("1");
                showClosedOrCanceled(order, driverFlag, true);
                statusView.setText("已关闭");
                break;
            case 22:  //已取消
                phoneIcon.setSelected(true);
                order.setOverTime("1");
                showClosedOrCanceled(order, driverFlag, false);
                statusView.setText("已取消");
                break;
            case 5:  //待支付
                showPendingPay(order, driverFlag);
                statusView.setText("待支付");
                break;
            case 10:   //待评价
                phoneIcon.setSelected(true);
                order.setOverTime("1");
                showPendingEvaluate(order, driverFlag);
                statusView.setText("待评价");
                break;
            case 11:  //已完成
                phoneIcon.setSelected(true);
                order.setOverTime("1");
                showCompleted(order, driverFlag);
                statusView.setText("已完成");
                break;
            // Status 25 renders like 22, but showClosedOrCanceled reads the raw status to always
            // pick the generic cancel notice for it, even on the driver side.
            case 25: //已取消
                phoneIcon.setSelected(true);
                order.setOverTime("1");
                showClosedOrCanceled(order, driverFlag, false);
                statusView.setText("已取消");
                break;
            default:
                // Unknown codes hide all three status panels and leave the status text empty,
                // leaving only the header data visible.
                hideViews(payLayout, evaluateLayout, cancelLayout);
                phoneIcon.setSelected(true);
                order.setOverTime("1");
                LogUtils2.error(TAG, "OrderDetailHolder --- 订单状态异常！");
                statusView.setText("");
        }
    }


    /**
     * 待支付--------------------------------------
     */
    private void showPendingPay(OrderInfo order, boolean driverFlag) {
        hideViews(evaluateLayout, cancelLayout);
        showViews(payLayout);
        if (driverFlag) {
            hideViews(inputLayout, payNextView);
            showViews(payNoticeView, alreadyPayView);
        } else {
            showViews(inputLayout, payNextView);
            hideViews(payNoticeView, alreadyPayView);
            double fare = StringUtils.safeValue(order.getPrice());
            // Zero or negative prices give an empty field instead of a zero, so the user types
            // from scratch.
            String fareStr = (fare <= 0) ? "" : MathUtils.formatDecimal(fare, 1);
            inputField.setText(fareStr);
            // Moves the cursor to the end of the prefilled text so typing appends; with an empty
            // string the cursor sits at 0.
            Selection.setSelection(inputField.getEditableText(), fareStr.length());
        }
    }

    /**
     * 获取输入框中的价格
     */
    public float getInputValue() {
        String value = inputField.getEditableText().toString().trim();
        float fare = 0;
        try {
            fare = Float.valueOf(value);
        } catch (Exception e) {
        }
        return fare;
    }

    /**
     * 待评价---------------------------------------------
     */
    private void showPendingEvaluate(OrderInfo order, boolean driverFlag) {
        hideViews(payLayout, cancelLayout);
        showViews(evaluateLayout);
        bindFare(order);
        hideViews(evalRecycler, evalContent);
        if (driverFlag) {
            hideViews(evalTagView, evalRatingBar);
        } else {
            showViews(evalTagView, evalRatingBar);
            evalRatingBar.setIsIndicator(false);  //评分可点
            evalRatingBar.setRating(0);        //初始星级为0
        }
    }

    /**
     * Header fields shared by all statuses: the time of day comes from the order's sort time,
     * while the second time line uses the creation time.
     */
    private void bindBasicInfo(OrderInfo order, boolean driverFlag) {
        String timeStr = TimeUtil.formatTimeOfDay(OrderUtils.getSortTime(order));
        timeView.setText(timeStr);

        String timeStr2 = TimeUtil.formatRelativeDatePrefix(StringUtils.safeValue(order.getCreatedOn()), 0);
        timeMsView.setText(timeStr2);

        //起点
        OrderUtils.setAddressText(order.getOrigin(), originView);
        //终点
        OrderUtils.setAddressText(order.getDest(), destView);
        //用户信息
        if (driverFlag) {
            hideViews(moreInfoLayout);
            bindPassenger(order.getPassenger());
            bindComplaint(order.getDriverCom());
        } else {
            showViews(moreInfoLayout);
            bindDriver(order.getDriver());
            bindComplaint(order.getPassengerCom());
        }

        //设置超时
        phoneIcon.setSelected(order.getIsOverTime());
    }

    /**
     * Shows the evaluate panel in read-only form: the star bar is locked and filled from the saved
     * comment by bindComment.
     */
    private void showCompleted(OrderInfo order, boolean driverFlag) {
        hideViews(payLayout, cancelLayout);
        showViews(evaluateLayout, evalTagView, evalRatingBar);
        bindFare(order);
        evalRatingBar.setIsIndicator(true);  //禁止点击
        bindComment(order.getComment());
    }

    /**
     * 已取消或者已关闭--------------------------------------
     */
    private void showClosedOrCanceled(OrderInfo order, boolean driverFlag, boolean isClose) {
        hideViews(payLayout, evaluateLayout);
        showViews(cancelLayout);
        if (isClose) {
            cancelTagView.setText(R.string.order_status_closed);
            cancelReasonView.setText(R.string.str_order_notice_closed);
        } else {
            cancelTagView.setText(R.string.order_status_canceled);

            // 司机端且状态不为25时使用司机端的取消提示
            int reason = (driverFlag && (order.getStatus() != 25))
                    ? R.string.str_order_notice_cancel_driver : R.string.str_order_notice_cancel;

            SpannableString msp = new SpannableString(StringUtils.safeValue(order.getCancelmsg()));//内容
            // SPAN_EXCLUSIVE_INCLUSIVE covers the full message from index 0 to its length; an
            // empty message gives a zero-length span and no visible highlight.
            msp.setSpan(new BackgroundColorSpan(Color.parseColor("#ffd940")), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//背景颜色
            reasonView.setText(msp);
            cancelReasonView.setText(reason);
        }
    }


    /**
     * 绑定方法-------------------------
     */

    private void bindComplaint(int flag) {
        switch (flag) {
            case 2:  //投诉已处理
                showViews(complaintView);
                complaintView.setText(R.string.str_complait_done);
                break;
            case 1:   //投诉中
                showViews(complaintView);
                complaintView.setText(R.string.str_complait_dealing);
                break;
            default:
                hideViews(complaintView);
                break;
        }
    }

    /**
     * The fare is formatted to one decimal place; a missing fare falls to whatever
     * StringUtils.safeValue returns.
     */
    private void bindFare(OrderInfo order) {
        showViews(yuanView,fareExtraView);
        double fare = StringUtils.safeValue(order.getFare());
        fareText.setText(MathUtils.formatDecimal(fare, 1));
    }

    /**
     * The name slot receives the plate number and the phone slot the formatted driver name, and
     * the order count gets the "单" suffix; the avatar shows a placeholder until Glide finishes
     * loading.
     */
    private void bindDriver(DriverInfo driver) {
        this.driverInfo = driver;
        if (driver == null || driver.isNull()) {
            hideViews(userInfoLayout);
        } else {
            showViews(userInfoLayout);
            nameView.setText(StringUtils.safeValue(driver.getPlateNum()));
            phoneView.setText(OrderUtils.formatDriverName(driver));
            scoreBar.setRating((float) StringUtils.safeValue(driver.getScore()));
            countView.setText(StringUtils.safeValue(driver.getSuccessNum()) + "单");

            String url = StringUtils.safeValue(driver.getUserPic());
            Glide.with(context).load(url).placeholder(R.drawable.avatar_man)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).into(avatarView);
        }
    }

    /**
     * The name gets the gender text from CommonUtils appended, and the mobile is formatted by
     * PhoneUtils; a null or empty passenger hides the whole user row.
     */
    private void bindPassenger(PassengerInfo passengerInfo) {
        if (passengerInfo == null || passengerInfo.isNull()) {
            hideViews(userInfoLayout);
        } else {
            showViews(userInfoLayout);
            nameView.setText(StringUtils.safeValue(passengerInfo.getName()) + CommonUtils.getGenderText(passengerInfo.getSex()));
            phoneView.setText(PhoneUtils.formatMobile(passengerInfo.getMobile()));
            String url = StringUtils.safeValue(passengerInfo.getUserPic());
            Glide.with(context).load(url)
                    .placeholder(R.drawable.img_padef)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .into(avatarView);
        }
    }

    /**
     * With no comment, the star bar keeps whatever rating it already had; the tag grid uses at
     * most three columns, so 2 tags give 2 columns and 5 tags give 3 columns across two rows.
     */
    private void bindComment(OrderComment comment) {
        if (comment == null) {
            hideViews(evalRecycler, evalContent);
            return;
        }
        showViews(evalContent);
        evalRatingBar.setRating(parseScore(comment.getScore()));
        evalContent.setText(StringUtils.safeValue(comment.getRemark()));

        //评论
        List<String> comments = OrderUtils.splitToList(comment.getComment());
        // An empty tag list returns before the adapter is touched, so the adapter keeps any data
        // from an earlier bind while hidden.
        if (comments.isEmpty()) {
            evalRecycler.setVisibility(View.GONE);
            return;
        } else {
            evalRecycler.setVisibility(View.VISIBLE);
        }
        if (evalAdapter == null) {
            evalAdapter = new CommentAdapter(context);
            evalRecycler.setAdapter(evalAdapter);
        }
        int spanCount = comments.size() <= 3 ? comments.size() : 3;
        // A new layout manager is set on each bind because the span count depends on this
        // comment's tag count.
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        evalRecycler.setLayoutManager(layoutManager);
        evalAdapter.setData(comments);
    }

    /**
     * Empty or unparsable scores become 0, which the star bar shows as no stars.
     */
    private float parseScore(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        float score = 0;
        try {
            score = Float.valueOf(s);
        } catch (Exception e) {
        }
        return score;
    }

    /**
     * 将图片置灰
     */
    private void grayOut(ImageView imageView) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        imageView.setColorFilter(new ColorMatrixColorFilter(cm));
    }
}
