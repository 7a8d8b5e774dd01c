/*
 * Shows the signed-in driver's profile (avatar, name, mobile, plate number, company) from the
 * DriverInfo cached in DriverManager, and lets the driver replace the avatar. onCreateView binds
 * the views, registers on the EventBus and fills the views through refreshInfo, and onDestroyView
 * unregisters. Tapping the avatar row opens PhotoPicker, and onPhotoPicked uploads the chosen
 * file, with uploadCallback handling the answer. A parsed answer is saved back through
 * DriverManager. A WithdrawListener event of type 1 reads the stored info into the views again,
 * while taps on the other rows only show a toast.
 */
package com.cynemex.driver.module.myInfo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cynemex.base.BaseFrg;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.ToastHelper;
import com.cynemex.base.utils.photo.PhotoPicker;
import com.cynemex.base.utils.LogUtils;
import com.cynemex.base.upload.UploadFile;
import com.cynemex.base.upload.callback.UploadCallback;
import com.cynemex.base.widget.CircleImageView;
import com.cynemex.driver.R;
import com.cynemex.driver.manager.DriverManager;
import com.cynemex.taxicommon.AppConfig;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.data.bean.DriverBean;
import com.cynemex.taxicommon.data.entity.DriverInfo;
import com.cynemex.taxicommon.view.HeaderView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own PhotoPicker listener and as the click listener for every setting row.
 */
public class MyInfoFrg extends BaseFrg implements PhotoPicker.Listener {

    TextView nameText;
    TextView phoneText;
    TextView carText;
    TextView companyText;
    HeaderView header;
    CircleImageView headImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_my_info, container, false);
        header = (HeaderView) rootView.findViewById(R.id.headerView);
        headImage = (CircleImageView) rootView.findViewById(R.id.img_my_info_head);
        nameText = (TextView) rootView.findViewById(R.id.tx_my_info_name);
        phoneText = (TextView) rootView.findViewById(R.id.tx_myinfo_phone);
        carText = (TextView) rootView.findViewById(R.id.tx_myinfo_car);
        companyText = (TextView) rootView.findViewById(R.id.tx_myinfo_company);
        rootView.findViewById(R.id.setting_my_head).setOnClickListener(this);
        rootView.findViewById(R.id.setting_my_name).setOnClickListener(this);
        rootView.findViewById(R.id.setting_my_phone).setOnClickListener(this);
        rootView.findViewById(R.id.setting_car_num).setOnClickListener(this);
        rootView.findViewById(R.id.setting_my_company).setOnClickListener(this);
        // Paired with the unregister in onDestroyView, so a recreated view does not register twice
        // and events stop reaching a view that is gone.
        EventBus.getDefault().register(this);
        header.setTitle("个人资料");
        header.attachFragment(this);
        // Fills the views from the cached info at once instead of waiting for an event.
        refreshInfo();
        return rootView;
    }

    /**
     * Copies the cached DriverInfo into the views, and changes nothing when there is none. The
     * avatar is loaded only when a picture URL is present; otherwise headImage keeps whatever the
     * layout gives it.
     */
    private void refreshInfo() {
        DriverInfo driverInfo = DriverManager.getInstance().getDriverInfo();
        if (driverInfo != null && !TextUtils.isEmpty(driverInfo.getUserPic())) {
            // A sex value of "0" picks the women placeholder and any other value picks the man
            // placeholder. The placeholder is shown while the picture loads.
            int imgResId = (driverInfo.getSex().equals("0")) ? R.drawable.avatar_women : R.drawable.avatar_man;
            // Glide decodes the picture to a bitmap, center-crops it and caches the transformed
            // result on disk. The custom target overrides setResource so the bitmap can be wrapped
            // before it is shown.
            Glide.with(this).load(driverInfo.getUserPic())
                    .asBitmap().centerCrop()
                    .placeholder(imgResId)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(new BitmapImageViewTarget(headImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    // show the avatar as a circle
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    headImage.setImageDrawable(circularBitmapDrawable);
                }
            });

        }
        // This check comes after the avatar block because the text fields need a non-null
        // DriverInfo whether or not it has a picture.
        if (driverInfo == null) {
            return;
        }
        nameText.setText(driverInfo.getName());
        phoneText.setText(driverInfo.getMobile());
        carText.setText(driverInfo.getPlateNum());
        companyText.setText(driverInfo.getCompanyName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so refreshInfo may touch the views directly. Only type 1
     * causes a refresh, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DriverManager.WithdrawListener e) {
        switch (e.getType()) {
            case 1:
                refreshInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar row leads to an edit. The name, phone, plate and company rows each show
        // a toast saying the field cannot be changed here.
        int i = v.getId();
        if (i == R.id.setting_my_head) {
            PhotoPicker.open(getContext(), true, this);

        } else if (i == R.id.setting_my_name) {
            ToastHelper.getInstance().show("当前版本不支持姓名修改");
        } else if (i == R.id.setting_my_phone) {
            ToastHelper.getInstance().show("当前版本不支持手机号修改");
        } else if (i == R.id.setting_car_num) {
            ToastHelper.getInstance().show("车牌号不能修改");
        } else if (i == R.id.setting_my_company) {
            ToastHelper.getInstance().show("公司名称不能修改");
        }
    }

    @Override
    public void onPhotoPicked(String filePath) {
        // upload the chosen picture as the new avatar
        File file = new File(filePath);
        // Wraps the picked file as a single upload item under the "avatar" field. The request also
        // carries the isDriver flag from AppConfig.
        UploadFile uploadFile = new UploadFile(filePath, file, "avatar", null, null);
        UploadFile[] uploadFileArr = null;
        if (uploadFile != null) {
            uploadFileArr = new UploadFile[1];
            uploadFileArr[0] = uploadFile;
        }

        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder();
        builder.put("isDriver", AppConfig.isDriver());
        RequestParams requestParams = builder.build();

        // The server's answer arrives in uploadCallback, which also ends the loading state.
        uploadFiles(ApiUrls.uploadAvatarUrl(), requestParams, uploadFileArr, uploadCallback);
    }

    @Override
    public void onPhotoFailed(String errorMsg) {
        ToastHelper.getInstance().show("图片选择失败");
    }

    /**
     * Handles the upload answer. Empty text, unparseable JSON or a null bean end quietly, a bean
     * without data shows a toast, and only a bean with data is stored. Every path calls
     * hideLoading.
     */
    private UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onProgress(int completeCount, int totalCount) {
            LogUtils.debug("MyCenterAty ---- 已上传:" + completeCount + "/总量:" + totalCount);
        }

        @Override
        public void onResponse(String response) {
            LogUtils.debug("response=" + response);
            if (TextUtils.isEmpty(response)) {
                hideLoading();
                return;
            }
            DriverBean driverBean;
            try {
                // A JSONException from malformed text is turned into null, so it takes the same
                // exit as a null parse result.
                driverBean = JSON.parseObject(response, DriverBean.class);
            } catch (JSONException ex) {
                driverBean = null;
            }
            if (driverBean == null) {
                hideLoading();
                return;
            }
            DriverInfo data = driverBean.getData();
            if (data == null) {
                ToastHelper.getInstance().show("解析的数据为空");
            } else {
                // The raw response is kept on the bean before saving, so DriverManager receives
                // both the parsed DriverInfo and the JSON it came from.
                driverBean.beanJson = response;
                DriverManager.getInstance().saveDriverInfo(data, driverBean);
                showToast("头像设置成功");
            }
            hideLoading();
        }
    };

}
