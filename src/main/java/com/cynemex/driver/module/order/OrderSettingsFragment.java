/*
 * Screen for editing order-receiving settings. initViews builds an OrderSettingsCard on the
 * inflated root, routes its clicks here and loads the stored switches and scope. Toggle clicks go
 * to the card, scope clicks update the scope field and the picker, and the complete button sends
 * realtime, reservation and scope in one POST tagged settingsChange. The values sent travel in the
 * HttpResponse intent, and onRequestSuccess stores exactly those, plays a sound, opens the grab
 * popup on HomeAty or closes, and posts a SettingsChangeEvent. Nothing is stored until that
 * request succeeds.
 */
package com.cynemex.driver.module.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.SettingsChangeEvent;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.driver.image.BitmapSource;
import com.cynemex.driver.image.BlurImageTask;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.util.SoundUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import szaz.taxi.driver.R;

public class OrderSettingsFragment extends BaseFragment {
    OrderSettingsCard settingsCard;
    /**
     * Scope chosen on screen, 1–5. It starts as the stored value and is what gets sent, even while
     * realtime is off and the picker shows nothing.
     */
    int scope;
    BlurImageTask mapTask;
    /**
     * Realtime and reservation flags as loaded from storage in loadSettings.
     */
    Boolean[] settingFlags;

    private void finishSettings() {
        //完成接单设置
        SoundUtil.getInstance().playSound(R.raw.complete_settings);
        if (activity instanceof HomeAty) {
            //每次完成接单设置（不管有没有变化）都显示抢单节目
            ((HomeAty) activity).showGrabPopup();
        } else {
            close();
        }
    }


    private HttpResponse buildResult(Boolean[] params) {
        Intent intent = new Intent();
        // The request's own values are packed here so the success handler stores what was sent,
        // not what the screen holds later.
        intent.putExtra("SCOPE", scope);
        intent.putExtra("PARAMS", params[0]);
        intent.putExtra("PARAMS2", params[1]);
        return new HttpResponse().setIntent(intent);
    }

    private boolean isChanged(Boolean[] params) {
        return params[0] != settingFlags[0] || params[1] != settingFlags[1];
    }

    private void saveSettings(Boolean[] params) {
        HashMap<String, String> localHashMap = new HashMap<>();
        // Flags are sent as "1" or "0", and the book-ticket selection is not part of the request.
        localHashMap.put("imme", params[0] ? "1" : "0");
        localHashMap.put("pre", params[1] ? "1" : "0");
        localHashMap.put("scope", String.valueOf(scope));
        HttpResponse httpResponse = buildResult(params);
        // The "settingsChange" tag must match the check in onRequestSuccess, or the response is
        // not stored.
        requestWithParams("settingsChange", ApiUrls.getSetListenModeUrl(), HttpMethod.POST, ApiResponse.class, localHashMap,
                httpResponse);
    }

    private void updateScope(int scopeNum) {
        settingsCard.setScope(scopeNum);
    }

    /**
     * Scope is always read from storage but shown only when realtime is on. Otherwise the picker
     * is cleared and disabled.
     */
    public void loadSettings() {
        if (activity instanceof BitmapSource) {
            // The background is a blurred copy of the host activity's bitmap when the activity
            // provides one; otherwise it is left unchanged.
            Bitmap bm = ((BitmapSource) activity).getBitmap();
            //加载图片
            mapTask = new BlurImageTask(settingsCard.backgroundImage);
            mapTask.execute(bm);
        }
        //获取实时订单和预约订单的开关状态
        settingFlags = AppStatusUtils.getOrderSettings(activity);
        settingsCard.setSettings(settingFlags);
        scope = AppStatusUtils.getScope(activity);
        // In both branches the scope field keeps the stored value, and that value is sent on
        // completion.
        if (settingFlags[0]) {
            settingsCard.setScope(scope);
        } else {
            settingsCard.applyRangeSwitch(getContext(), settingFlags[0]);
        }
    }

    private void initViews() {
        settingsCard = new OrderSettingsCard(rootView);
        settingsCard.completeView.setOnClickListener(this);
        settingsCard.realtimeView.setOnClickListener(this);
        settingsCard.reversationView.setOnClickListener(this);
        settingsCard.bookTicketView.setOnClickListener(this);
        settingsCard.scope1.setOnClickListener(this);
        settingsCard.scope2.setOnClickListener(this);
        settingsCard.scope3.setOnClickListener(this);
        settingsCard.scope4.setOnClickListener(this);
        settingsCard.scope5.setOnClickListener(this);
        loadSettings();
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        if (id == R.id.tvComplete) {// 完成接单设置
            // A tap that isFastClick flags is ignored, so repeated taps do not queue extra save
            // requests.
            if (isFastClick()) {
                return;
            }
            Boolean[] bs = settingsCard.getSettings();
            saveSettings(bs);
        } else if (id == R.id.tvRealtime) {// 实时订单
            settingsCard.toggleRealtime(activity);
        } else if (id == R.id.tvReversation) {// 预约订单
            settingsCard.toggleReversation(activity);
        } else if (id == R.id.tvBookTicket) {// 订票订单
            settingsCard.toggleBookTicket(activity);
        } else if (id == R.id.tv1) {
            // Only the field and the picker change here; the choice is stored once the save
            // request succeeds.
            if (scope != 1) {
                scope = 1;
                updateScope(scope);
            }
        } else if (id == R.id.tv2) {
            if (scope != 2) {
                scope = 2;
                updateScope(scope);
            }
        } else if (id == R.id.tv3) {
            if (scope != 3) {
                scope = 3;
                updateScope(scope);
            }
        } else if (id == R.id.tv4) {
            if (scope != 4) {
                scope = 4;
                updateScope(scope);
            }
        } else if (id == R.id.tv5) {
            if (scope != 5) {
                scope = 5;
                updateScope(scope);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_order_new_settings, null);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapTask != null) {
            // Cancels the blur for a view that no longer exists; the next onCreateView starts a
            // new task through loadSettings.
            mapTask.cancel(true);
            mapTask = null;
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse apiResponse, HttpResponse httpResponse) {
        super.onRequestSuccess(apiResponse, httpResponse);
        if ("settingsChange".equals(apiResponse.getRequestTag())) {
            // The true defaults apply only if an extra is missing, and buildResult always sets
            // both.
            boolean isImmeres = httpResponse.getIntent().getBooleanExtra("PARAMS", true);
            boolean isPreres = httpResponse.getIntent().getBooleanExtra("PARAMS2", true);
            AppStatusUtils.saveOrderSettings(activity, isImmeres, isPreres);
            // Scope is taken from the request, not from the field at response time.
            AppStatusUtils.saveScope(activity, httpResponse.getIntent().getIntExtra("SCOPE", scope));
            // 订票订单是否打开
            boolean isChange = settingsCard.bookTicketView.isSelected();
            finishSettings();
            EventBus.getDefault().post(new SettingsChangeEvent(true, isChange));
        }

    }
}
