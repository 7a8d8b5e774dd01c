/*
 * Lets the driver choose whether to take immediate and pre orders and pick a scope value, then
 * saves the choice on the server and locally. initViews wires the buttons, and loadSettings blurs
 * the host's background and fills the view from ItemSettings. Toggle and scope clicks change only
 * the view and the scopeMinutes field. The complete button sends the values, and only a successful
 * response writes them to ItemSettings and then closes the settings panel or the activity.
 */
package com.cynemex.driver.module.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.BaseFrg;
import com.cynemex.base.request.BaseResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.request.RequestError;
import com.cynemex.driver.R;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.util.BackgroundHost;
import com.cynemex.driver.util.BitmapBlurTask;
import com.cynemex.driver.util.ItemSettings;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.media.SoundPlayer;

import java.util.HashMap;

/**
 * 订单抢单配置页
 */
public class OrderSettingsFrg extends BaseFrg
{
    SettingsView  settingsView;
    BitmapBlurTask bitmapTask;

    /**
     * Switch states read at load time: index 0 is the immediate switch and index 1 the pre switch,
     * matching the imme and pre request parameters.
     */
    Boolean[] switchStates;
    /**
     * The scope currently chosen in the view; it is set from ItemSettings at load time and by the
     * scope buttons, and it reaches ItemSettings only after the server accepts it.
     */
    int scopeMinutes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.frg_order_settings, null);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Stops a blur that is still running when the view goes away and drops the reference.
        if (bitmapTask != null) {
            bitmapTask.cancel(true);
            bitmapTask = null;
        }
    }

    private void initViews()
    {
        settingsView = new SettingsView(rootView);
        settingsView.tvComplete.setOnClickListener(this);

        settingsView.tvRealtime.setOnClickListener(this);
        settingsView.tvReversation.setOnClickListener(this);

        settingsView.tv3.setOnClickListener(this);
        settingsView.tv5.setOnClickListener(this);
        settingsView.tv10.setOnClickListener(this);

        loadSettings();
    }

    public void loadSettings()
    {
        // Only BackgroundHost hosts supply a bitmap to blur; other hosts get no blur.
        if (hostActivity instanceof BackgroundHost) {
            Bitmap srcImage = ((BackgroundHost) hostActivity).getBackgroundBitmap();
            bitmapTask = new BitmapBlurTask(settingsView.backgroundView);
            bitmapTask.execute(srcImage);
        }

        // Stored values are pushed into the view, and completion later reads the switch states
        // back from the view rather than from this array.
        switchStates = ItemSettings.getSwitchStates(hostActivity);
        settingsView.setSwitchStates(switchStates);

        scopeMinutes = ItemSettings.getScope(hostActivity);
        settingsView.setScope(scopeMinutes);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tvComplete) {
            // Completion is dropped while the fragment reports that it is busy, so a second click
            // during a request sends nothing.
            if (!isBusy()) {
                saveSettings(settingsView.getSwitchStates());
            }
        } else if (id == R.id.tvRealtime) {
            // The switches toggle inside the view only; nothing is saved until completion.
            settingsView.toggleRealtime(hostActivity);
        } else if (id == R.id.tvReversation) {
            settingsView.toggleReservation(hostActivity);
        } else if (id == R.id.tv3) {
            // Each scope button stores its own value (tv3 gives 1, tv5 gives 3, tv10 gives 5) and
            // redraws the view only when the value changes.
            if (scopeMinutes != 1) {
                scopeMinutes = 1;
                setScope(scopeMinutes);
            }
        } else if (id == R.id.tv5) {
            if (scopeMinutes != 3) {
                scopeMinutes = 3;
                setScope(scopeMinutes);
            }
        } else if (id == R.id.tv10) {
            if (scopeMinutes != 5) {
                scopeMinutes = 5;
                setScope(scopeMinutes);
            }
        }
    }

    private void setScope(int minute)
    {
        settingsView.setScope(minute);
    }

    private boolean isChanged(Boolean[] states)
    {
        if (states[0] != switchStates[0]) return true;
        if (states[1] != switchStates[1]) return true;
        return false;
    }

    private void saveSettings(Boolean[] states)
    {
        // Booleans become "1" or "0" and the scope becomes decimal text, so states {true, false}
        // with scope 3 send imme=1, pre=0 and scope=3.
        HashMap<String, String> params = new HashMap<>();
        params.put("imme", states[0] ? "1" : "0");
        params.put("pre", states[1] ? "1" : "0");
        params.put("scope", String.valueOf(scopeMinutes));

        // The sent states and scope travel in the RequestError's intent, so the success callback
        // stores exactly what was sent.
        RequestError error = buildResultIntent(states);
        requestDataWithConfig("settingsChange", ApiUrls.getOrderSettingsUrl(), HttpMethod.POST, BaseResponse.class, params, error);
    }

    private RequestError buildResultIntent(Boolean[] states)
    {
        // The extras use the keys PARAMS, PARAMS2 and SCOPE, which onRequestSuccess reads back.
        Intent intent = new Intent();
        intent.putExtra("PARAMS", states[0]);
        intent.putExtra("PARAMS2", states[1]);
        intent.putExtra("SCOPE", scopeMinutes);

        return new RequestError().withIntent(intent);
    }

    @Override
    public void onRequestSuccess(BaseResponse response, RequestError error)
    {
        super.onRequestSuccess(response, error);

        if ("settingsChange".equals(response.getRequestTag())) {
            // The intent built in buildResultIntent comes back on the RequestError passed to this
            // callback.
            Intent intent = error.getIntent();

            // A missing switch extra defaults to true, and a missing scope falls back to the
            // current field value.
            boolean immeValue = intent.getBooleanExtra("PARAMS", true);
            boolean preValue = intent.getBooleanExtra("PARAMS2", true);
            ItemSettings.saveSwitchStates(hostActivity, immeValue, preValue);
            ItemSettings.saveScope(hostActivity, intent.getIntExtra("SCOPE", scopeMinutes));

            finishSettings();
        }
    }

    private void finishSettings()
    {
        // Plays the completion sound, then closes the settings panel in HomeAty or finishes the
        // activity in any other host.
        SoundPlayer.getInstance().play(R.raw.complete_settings);
        if (hostActivity instanceof HomeAty) {
            ((HomeAty) hostActivity).closeSettingsPanel();
        } else {
            finishActivity();
        }
    }
}
