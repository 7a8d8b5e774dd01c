/*
 * Shows one incoming order in a desk-style popup and lets the driver close it or try to grab it.
 * The arguments supply the order. bindOrder fills OrderDeskView, blurs the host's background
 * bitmap and either plays a ring or shows why the order is no longer available. A grab click posts
 * the order id to the server, and the success and failure callbacks, matched by the OndutyGrab
 * tag, update the view, notify the host and close the desk. The isHandled flag is shared by
 * grabOrder, both callbacks and the desk listener, and it keeps automatic dismissals from closing
 * the desk while a grab is pending.
 */
package com.cynemex.driver.module.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.BaseFrg;
import com.cynemex.base.message.MessageUtils;
import com.cynemex.base.request.BaseResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.request.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.driver.R;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.home.HomeMsgFactory;
import com.cynemex.driver.util.BackgroundHost;
import com.cynemex.driver.util.BitmapBlurTask;
import com.cynemex.driver.util.ItemSettings;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.data.bean.OrderBean;
import com.cynemex.taxicommon.data.entity.HomeMsgInfo;
import com.cynemex.taxicommon.data.entity.OrderInfo;
import com.cynemex.taxicommon.media.SoundPlayer;
import com.cynemex.taxicommon.module.order.OrderDetailAty;

/**
 * 订单信息窗口
 */
public class OrderInfoDeskFrg extends BaseFrg
{
    OrderDeskView deskHolder;
    BitmapBlurTask bitmapTask;

    OrderInfo orderInfo;

    boolean configFlag;
    /**
     * True from the moment a grab request is sent until the next bind or a failed grab; while it
     * is true, automatic dismissals from the desk view are ignored.
     */
    boolean   isHandled;
    /**
     * Static, so one value is shared by every instance and is visible to other classes; the grab
     * click sets it to true and nothing in this class sets it back to false.
     */
    public static boolean slideOpened = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.frg_order_desk_info, null);

        // Precondition: the arguments carry an OrderInfo under PARAMS, because bindOrder calls
        // methods on it straight away.
        Bundle bundle = getArguments();
        configFlag = bundle.getBoolean("CONFIG");
        orderInfo = (OrderInfo) bundle.getSerializable("PARAMS");

        // initViews must run before bindOrder, because bindOrder writes into deskHolder.
        initViews();
        bindOrder(orderInfo);

        deskHolder.setDeskListener(deskListener);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Stops a blur that is still running and drops the reference before the desk view is
        // released.
        if (bitmapTask != null) {
            bitmapTask.cancel(true);
            bitmapTask = null;
        }

        deskHolder.release();
        deskHolder.destroy();
    }

    private void initViews()
    {
        deskHolder = new OrderDeskView(rootView);

        deskHolder.closeButton.setOnClickListener(this);
        deskHolder.grabButton.setOnClickListener(this);
    }

    private void bindOrder(OrderInfo orderInfo)
    {
        // A newly bound order starts unhandled, so a dismissal from the view can close the desk
        // again.
        isHandled = false;

        deskHolder.setOrder(orderInfo);

        // Only hosts that implement BackgroundHost supply a bitmap to blur; other hosts get no
        // blur.
        if (hostActivity instanceof BackgroundHost) {
            Bitmap srcImage = ((BackgroundHost) hostActivity).getBackgroundBitmap();
            // Any earlier blur is cancelled before the new one starts, so repeated updateOrder
            // calls leave only the latest task to finish.
            if (bitmapTask != null) {
                bitmapTask.cancel(true);
            }
            bitmapTask = new BitmapBlurTask(deskHolder.backgroundView);
            bitmapTask.execute(srcImage);
        }

        // A waiting order rings with tone_neworder if it is immediate and with tone_tap otherwise.
        // In any other state the order is gone: a cancelled order shows the passenger-cancelled
        // text with success true, anything else shows the already-grabbed text with success false,
        // and both cases play the failure tone and show the text as a message.
        if (orderInfo.isWaiting()) {
            int sound = (orderInfo.isImme()) ? R.raw.tone_neworder : R.raw.tone_tap;
            SoundPlayer.getInstance().play(sound);
        } else {
            boolean success = orderInfo.isCancel();
            String tip = success ? "乘客已经取消该订单" : "该订单已被抢";
            deskHolder.showResult(tip, success);

            int sound = R.raw.tone_failure;
            SoundPlayer.getInstance().play(sound);

            MessageUtils.show(hostActivity, tip);
        }
    }

    /**
     * Rebinds this fragment to another order and reuses its views; a later grab then sends this
     * order's id.
     */
    public void updateOrder(OrderInfo orderInfo)
    {
        this.orderInfo = orderInfo;
        bindOrder(orderInfo);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are dropped while the base fragment reports that it is busy, so a click during a
        // request sends nothing.
        if (isBusy()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.imgClose) {
            // Closing with the button also dismisses any message shown on the host before the desk
            // closes.
            MessageUtils.dismiss(hostActivity);

            closeDesk();
        } else if (id == R.id.tvGap) {
            // If the desk view reports the order as invalid, the grab button only closes the desk
            // and sends no request.
            if (deskHolder.isInvalid()) {
                closeDesk();
            } else {
                slideOpened = true;
                grabOrder();
            }
        }
    }

    OrderDeskView.DeskListener deskListener = new OrderDeskView.DeskListener()
    {
        @Override
        public void onDismiss(boolean manual)
        {
            // Manual dismissals always close the desk; automatic ones close it only when no grab
            // is pending, so a running grab can still show its result.
            if (manual || !isHandled) {
                closeDesk();
            }
        }
    };

    /**
     * Tells the view it is closing first; inside HomeAty it then closes the order panel, and in
     * any other host it finishes the activity.
     */
    public void closeDesk()
    {
        deskHolder.onClose();

        if (hostActivity instanceof HomeAty) {
            ((HomeAty) hostActivity).closeOrderPanel();
        } else {
            finishActivity();
        }
    }

    private void grabOrder()
    {
        // With no order there is nothing to send, so only a toast is shown and isHandled is left
        // unchanged.
        if (orderInfo == null) {
            showToast("未获取到订单信息");
        } else {
            // Marked as handled before the request goes out, so an automatic dismissal in the
            // meantime does not close the desk.
            isHandled = true;
            // The tag OndutyGrab is how both result callbacks pick out this request among others.
            requestData("OndutyGrab", ApiUrls.getGrabOrderUrl(), HttpMethod.POST, OrderBean.class,
                    new RequestParams.RequestParamsBuilder().add("orderId", orderInfo.getId()).build(), true);
        }
    }

    @Override
    public void onRequestSuccess(BaseResponse response, RequestError error)
    {
        // The base class handles the response first; the rest runs only for the grab tag.
        super.onRequestSuccess(response, error);

        if ("OndutyGrab".equals(response.getRequestTag())) {
            // The order returned by the server replaces the bound one, so sendOrderMsg passes on
            // the server's copy.
            OrderInfo orderInfo = ((OrderBean) response).getData();
            this.orderInfo = orderInfo;
            // An immediate order opens its detail screen and shows a message with its start
            // address; any other order shows the sh_grab_success_pre text and is handed on by
            // sendOrderMsg.
            if (orderInfo.isImme()) {
                OrderDetailAty.start(hostActivity, orderInfo);

                SoundPlayer.getInstance().play(R.raw.tone_notification);
                String msg = hostActivity.getString(R.string.sh_grab_success_imme, orderInfo.getStartAddr());
                MessageUtils.show(hostActivity, msg);
            } else {
                SoundPlayer.getInstance().play(R.raw.tone_notification);
                MessageUtils.showRes(hostActivity, R.string.sh_grab_success_pre);

                sendOrderMsg();
            }

            // The item tag is reloaded from ItemSettings and handed to HomeAty, and other hosts
            // skip this step; every successful grab then closes the desk.
            String itemTag = ItemSettings.getItemTag();
            if (hostActivity != null && hostActivity instanceof HomeAty) {
                ((HomeAty) hostActivity).updateItemTag(itemTag);
            }

            closeDesk();
        }
    }

    @Override
    public void onRequestFailure(BaseResponse response, RequestError error)
    {
        // This is decided inside the grab branch but acted on only after the base class has
        // handled the failure.
        boolean requestDismiss = false;

        if ("OndutyGrab".equals(response.getRequestTag())) {
            // Clearing isHandled lets automatic dismissals close the desk again after a failed
            // grab.
            isHandled = false;
            int code = response.getErrCode();
            String msg = response.getMessage();
            // Error 5001 is shown in the desk itself. An empty server message falls back to
            // temp_order_fail_reason1, and a message containing the word for cancel is shown with
            // success true while any other is shown with false.
            if (code == 5001) {
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.temp_order_fail_reason1);
                }

                boolean success = msg.contains("取消");
                deskHolder.showResult(msg, success);

                int sound = R.raw.tone_failure;
                SoundPlayer.getInstance().play(sound);

                MessageUtils.show(hostActivity, msg);

                // The message is already on screen, so the base class is told not to show its own
                // error.
                error.setShowError(false);
            } else {
                // For any other error code, the desk view decides whether the desk should close.
                requestDismiss = deskHolder.checkDismiss();
            }
        }

        super.onRequestFailure(response, error);

        if (requestDismiss) {
            closeDesk();
        }
    }

    private void sendOrderMsg()
    {
        // Sends the grabbed order from the grab response as message 42 to HomeAty's handler.
        // Other hosts get nothing.
        if (hostActivity != null && orderInfo != null && hostActivity instanceof HomeAty) {
            HomeMsgInfo msgInfo = HomeMsgFactory.create(orderInfo);
            Handler handler = ((HomeAty) hostActivity).handler;
            handler.sendMessage(handler.obtainMessage(42, msgInfo));
        }
    }
}
