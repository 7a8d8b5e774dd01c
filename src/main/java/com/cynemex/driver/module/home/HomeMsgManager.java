/*
 * Keeps one shared list of home messages. When a user is logged in, loadMessages asks the server
 * for them through the given activity. processMessages then hands the response to a background
 * SortMsgTask, which turns its lists into typed HomeMsgInfo entries and sorts them newest first.
 * The task stores the result for getMessages and sends code 40 to the registered UI handler. The
 * manager also records ids of new non-immediate orders, so each is registered once until removed
 * or the list is rebuilt.
 */
package com.cynemex.driver.module.home;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.BaseAty;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.HomeMsgBean;
import com.cynemex.drivercommon.data.entity.HomeMsgInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HomeMsgManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static HomeMsgManager instance = null;

    private List<HomeMsgInfo> msgs;

    /**
     * Read by the background task; clearHandler sets it to null so that no completion message is
     * sent.
     */
    Handler uiHandler;

    /**
     * Ids registered by tryRegisterOrder; cleared at the start of every sort.
     */
    private List<String> orderIds = new ArrayList<>();
    boolean running;
    boolean includeNewOrders;

    private HomeMsgManager() {

    }

    public static HomeMsgManager getInstance() {

        if (instance == null) {
            synchronized (HomeMsgManager.class) {
                if (instance == null) {
                    instance = new HomeMsgManager();
                }
            }
        }
        return instance;
    }

    public void clearHandler() {
        this.uiHandler = null;
    }

    private void requestMessages(BaseAty baseAty) {
        baseAty.requestSilently("HOMEMSG", ApiUrls.getHomePageMessageUrl(), HttpMethod.POST, HomeMsgBean.class, new HashMap<String, String>());
    }

    public void setHandler(Handler handler) {
        this.uiHandler = handler;
    }

    /**
     * Drops the order's id, so a later tryRegisterOrder for the same order succeeds again.
     */
    public void removeOrderId(OrderInfo orderInfo) {

        String orderId = StringUtils.toText(orderInfo.getId());
        orderIds.remove(orderId);
    }

    public List<HomeMsgInfo> getMessages() {
        return msgs;
    }

    public void loadMessages(BaseAty baseAty) {

        // When logged out, running is cleared and nothing is requested.
        if (LoginUtil.isNotLoggedIn()) {
            setRunning(false);
            return;
        } else {
            requestMessages(baseAty);
        }
    }

    /**
     * Wraps a single order as a type 1 entry stamped with the current time, keeping both the
     * object and its JSON text.
     */
    public static HomeMsgInfo createOrderMsg(OrderInfo orderInfo) {
        HomeMsgInfo msgInfo = new HomeMsgInfo();

        msgInfo.createTime = System.currentTimeMillis();
        msgInfo.orderInfo = orderInfo;
        msgInfo.setType(1);
        msgInfo.setData(JSON.toJSONString(orderInfo));
        return msgInfo;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }



    class SortMsgTask extends AsyncTask<HomeMsgBean, Void, Void> {

        @Override
        protected Void doInBackground(HomeMsgBean... params) {
            HomeMsgBean.HomeMsgList homeMsgList = params[0].getData();

            List<HomeMsgInfo> tempList = new ArrayList<>();
            orderIds.clear();

            // New orders become type 1 entries only when processMessages asked for them. The other
            // lists always yield types 2 to 5, and this runs off the main thread.
            if (includeNewOrders) {
                List<String> newOrders = homeMsgList.getNewOrderList();

                for (int i = 0; i < newOrders.size(); i++) {
                    String orderData = newOrders.get(i);
                    HomeMsgInfo msgInfo = new HomeMsgInfo(1, orderData);
                    tempList.add(msgInfo);

                    tryRegisterOrder(msgInfo.orderInfo);
                }
            }

            List<String> appointOrders = homeMsgList.getAppointmentList();
            for (int i = 0; i < appointOrders.size(); i++) {
                String orderData = appointOrders.get(i);
                HomeMsgInfo msgInfo = new HomeMsgInfo(2, orderData);
                tempList.add(msgInfo);
            }

            List<String> messages = homeMsgList.getPayMsgList();
            for (int i = 0; i < messages.size(); i++) {
                String msg = messages.get(i);
                HomeMsgInfo msgInfo = new HomeMsgInfo(3, msg);
                tempList.add(msgInfo);
            }

            List<String> losts = homeMsgList.getLostArticleList();
            for (int i = 0; i < losts.size(); i++) {
                String msg = losts.get(i);
                HomeMsgInfo msgInfo = new HomeMsgInfo(4, msg);
                tempList.add(msgInfo);
            }

            List<String> sys = homeMsgList.getSysMsgList();
            for (int i = 0; i < sys.size(); i++) {
                String msg = sys.get(i);
                HomeMsgInfo msgInfo = new HomeMsgInfo(5, msg);
                tempList.add(msgInfo);
            }

            // Sorts by createTime in descending order, so the newest entry comes first.
            Collections.sort(tempList, new Comparator<HomeMsgInfo>() {
                @Override
                public int compare(HomeMsgInfo o1, HomeMsgInfo o2) {
                    return o2.createTime.compareTo(o1.createTime);
                }
            });

            msgs = tempList;

            // Copied to a local first, so a clearHandler call between the check and the send
            // cannot cause a null dereference.
            Handler handler = uiHandler;
            if (handler != null) {
                handler.sendEmptyMessage(40);
            }

            return null;
        }
    }

    /**
     * Stores the flag for the task to read, marks the manager running and starts a new sort on
     * each call.
     */
    public void processMessages(HomeMsgBean msgBean, boolean includeNewOrders) {
        this.includeNewOrders = includeNewOrders;

        setRunning(true);
        new SortMsgTask().execute(msgBean);
    }

    /**
     * Returns true only for a non-null, non-immediate order with a non-empty id not yet recorded.
     * For example, registering id "12" twice gives true, then false.
     */
    public boolean tryRegisterOrder(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return false;
        }

        if (orderInfo.isImme()) {
            return false;
        }

        String orderId = orderInfo.getId();
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }

        if (orderIds.contains(orderId)) {
            return false;
        } else {
            orderIds.add(orderId);
            return true;
        }
    }
}
