/*
 * A screen that shows one driver's profile, fetched from the server. Callers pass the driver id
 * through buildArgs as the fragment arguments. onCreateView binds the views and then calls
 * loadDriverInfo, which sends a GET tagged "selectById" that expects a DriverBean.
 * onRequestSuccess matches that tag and passes the data to showDriverInfo. showDriverInfo fills
 * the texts, sets a placeholder avatar chosen by sex, and downloads the real photo through a
 * request queue that is created lazily.
 */
package com.cynemex.drivercommon.ui.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.cynemex.base.BaseFragment;
import com.cynemex.base.NetworkInit;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

/**
 * 个人信息页（由 CommonAty 承载的 Fragment，参数由 buildArgs 给出）：按司机 id 向服务器取司机信息，
 * 显示头像、姓名、手机号、车牌号和所属公司
 */
public class PersonalInfoAty extends BaseFragment {
    /**
     * buildArgs writes this key and loadDriverInfo reads it.
     */
    public static final String ARG_DRIVER_ID = "driverId";
    /**
     * onRequestSuccess uses this tag to pick out the answer to this request and ignores any other
     * tag.
     */
    private static final String TAG_INFO = "selectById";

    private HeaderView header;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView phoneText;
    private TextView plateText;
    private TextView companyText;

    /**
     * A null or empty id makes loadDriverInfo show a toast and send no request.
     */
    public static Bundle buildArgs(String driverId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_DRIVER_ID, driverId);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.screens_personal_info, container, false);
        header = rootView.findViewById(R.id.headerView);
        avatarImage = rootView.findViewById(R.id.personal_avatar);
        nameText = rootView.findViewById(R.id.personal_name);
        phoneText = rootView.findViewById(R.id.personal_phone);
        plateText = rootView.findViewById(R.id.personal_plate);
        companyText = rootView.findViewById(R.id.personal_company);
        StatusBarUtils.adjustHeader(header, false);
        header.setTitle("个人信息");
        header.setFragment(this);
        // This must come after the views are bound, because the answer fills them.
        loadDriverInfo();
        return rootView;
    }

    private void loadDriverInfo() {
        // Both missing arguments and a missing key give null here.
        String driverId = getArguments() == null ? null : getArguments().getString(ARG_DRIVER_ID);
        if (TextUtils.isEmpty(driverId)) {
            showToastText("司机信息不存在");
            return;
        }
        // The answer is parsed as DriverBean, which is the type onRequestSuccess casts to for this
        // tag.
        request(TAG_INFO, ApiUrls.getSelectByIdUrl(), HttpMethod.GET, DriverBean.class,
                new RequestParams.ParamsBuilder().put("driverId", driverId).build());
    }

    private void showDriverInfo(DriverInfo info) {
        nameText.setText(info.getName());
        phoneText.setText(info.getMobile());
        plateText.setText(info.getPlateNum());
        companyText.setText(info.getCompanyName());
        // 性别 "0" 用女司机默认头像
        int placeholder = "0".equals(info.getSex()) ? R.drawable.avatar_women : R.drawable.avatar_man;
        // The placeholder is set before any download, so the view keeps it if there is no photo
        // URL or the download fails.
        avatarImage.setImageResource(placeholder);
        if (!TextUtils.isEmpty(info.getUserPic())) {
            loadAvatar(info.getUserPic(), placeholder);
        }
    }

    /**
     * 下载头像，失败时保留默认头像
     */
    private void loadAvatar(String url, final int placeholder) {
        // requestQueue is inherited from BaseFragment. It is built once, from the application
        // context, after NetworkInit.init.
        if (requestQueue == null) {
            NetworkInit.init();
            requestQueue = Volley.newRequestQueue(requireContext().getApplicationContext());
        }
        // The photo is decoded to fit within 200 by 200 pixels for center-crop scaling. An error
        // puts the placeholder back.
        requestQueue.add(new ImageRequest(url, bitmap -> avatarImage.setImageBitmap(bitmap), 200, 200,
                ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, error -> avatarImage.setImageResource(placeholder)));
    }

    @Override
    public void onRequestSuccess(ApiResponse response, HttpResponse httpResponse) {
        if (TAG_INFO.equals(response.getRequestTag())) {
            // If the data is null, nothing on the screen changes.
            DriverInfo info = ((DriverBean) response).getData();
            if (info != null) {
                showDriverInfo(info);
            }
        }
    }
}
