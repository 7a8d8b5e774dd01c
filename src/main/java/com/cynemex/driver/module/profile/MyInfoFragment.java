/*
 * Shows the signed-in driver's profile (avatar, name, phone, plate number, company) from the
 * DriverSession cache, and lets the driver change only the avatar. Tapping the avatar row opens
 * the EasyPhotos album with request code 666. onActivityResult passes the first picked path to
 * onPhotoPicked, which uploads it through upload() with uploadCallback as the listener. A parsed
 * reply is saved back into DriverSession. Any DriverSession.DriverEvent of type 1 reruns
 * loadUserInfo to redraw the views. EventBus registration is made in onCreateView and dropped in
 * onDestroyView, so events reach the fragment only while its views exist.
 */
package com.cynemex.driver.module.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huantansheng.easyphotos.EasyPhotos;
import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.upload.FileUploader;
import com.cynemex.base.upload.UploadFile;
import com.cynemex.base.utils.ImageLoader;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.utils.photo.PhotoPicker;
import com.cynemex.base.widget.CircleImageView;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.view.HeaderView;
import com.cynemex.driver.session.DriverSession;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import szaz.taxi.driver.R;

public class MyInfoFragment extends BaseFragment implements PhotoPicker.OnPhotoPickListener {

    /**
     * Log tag used by the upload listener's progress and response logging.
     */
    private static final String TAG = "MyInfoFrg";
    // Views
    HeaderView header;
    CircleImageView headImage;
    TextView nameText;
    TextView phoneText;
    TextView carText;
    TextView companyText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled album, end here, so the result Intent
        // is never read in that case.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Matches the request code passed to start() in onClick when the avatar row is tapped.
            case 666:
                // Only the first Photo in the returned list is used; its file path goes straight
                // into the upload path.
                String imgpath = ((com.huantansheng.easyphotos.models.album.entity.Photo) data
                        .getParcelableArrayListExtra("keyOfEasyPhotosResult").get(0)).path;
                onPhotoPicked(imgpath);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.setting_my_head) {
            // Opens the album with the puzzle and clean menus hidden; the pick returns through
            // onActivityResult under code 666.
            EasyPhotos.createAlbum(getActivity(), true, ImageLoader.getInstance())
                    .setPuzzleMenu(false).setCleanMenu(false)
                    .start(666);
        } else if (vId == R.id.setting_my_name) {
            // The name, phone, plate and company rows are read-only here; each tap only shows a
            // toast saying that field cannot be changed.
            ToastUtils.getInstance().show("当前版本不支持姓名修改");
        } else if (vId == R.id.setting_my_phone) {
            ToastUtils.getInstance().show("当前版本不支持手机号修改");
        } else if (vId == R.id.setting_car_num) {
            ToastUtils.getInstance().show("车牌号不能修改");
        } else if (vId == R.id.setting_my_company) {
            ToastUtils.getInstance().show("公司名称不能修改");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_my_info, container, false);
        header = rootView.findViewById(R.id.header);
        headImage = rootView.findViewById(R.id.img_my_info_head);
        nameText = rootView.findViewById(R.id.tx_my_info_name);
        phoneText = rootView.findViewById(R.id.tx_myinfo_phone);
        carText = rootView.findViewById(R.id.tx_myinfo_car);
        companyText = rootView.findViewById(R.id.tx_myinfo_company);
        // All five rows route to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.setting_my_head).setOnClickListener(this);
        rootView.findViewById(R.id.setting_my_name).setOnClickListener(this);
        rootView.findViewById(R.id.setting_my_phone).setOnClickListener(this);
        rootView.findViewById(R.id.setting_car_num).setOnClickListener(this);
        rootView.findViewById(R.id.setting_my_company).setOnClickListener(this);
        StatusBarUtils.adjustHeader(header, false);
        // Paired with unregister in onDestroyView, so a recreated view registers again without
        // leaving a stale subscription.
        EventBus.getDefault().register(this);
        header.setTitle("个人资料");
        header.setFragment(this);
        // Fills the views at once from the cached session data; later refreshes come through
        // onEvent.
        loadUserInfo();
        return rootView;
    }

    private void loadUserInfo() {
        DriverInfo driverBeen = DriverSession.getInstance().getDriverInfo();
        // The avatar request is made only when a picture URL is present; otherwise the head image
        // keeps whatever the layout gives it.
        if (driverBeen != null && !TextUtils.isEmpty(driverBeen.getUserPic())) {
            // Placeholder chosen by sex: "0" shows the female default avatar, any other value the
            // male one.
            int resId = driverBeen.getSex().equals("0") ? R.drawable.avatar_women : R.drawable.avatar_man;
            Glide.with(getActivity())
                    .load(driverBeen.getUserPic())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(resId)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .into(new BitmapImageViewTarget(headImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Wraps the decoded bitmap in a circular drawable, so the downloaded
                            // picture is drawn round rather than square.
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            drawable.setCircular(true);
                            headImage.setImageDrawable(drawable);
                        }
                    });
        }
        // With no cached driver, the four text fields keep their layout text.
        if (driverBeen == null) {
            return;
        }
        nameText.setText(driverBeen.getName());
        phoneText.setText(driverBeen.getMobile());
        carText.setText(driverBeen.getPlateNum());
        companyText.setText(driverBeen.getCompanyName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DriverSession.DriverEvent event) {
        // Other event types are ignored; type 1 reloads every view from the session.
        if (event.getType() == 1) {
            loadUserInfo();
        }
    }

    @Override
    public void onPhotoPicked(String imgpath) {
        File file = new File(imgpath);
        // A single multipart file sent under the form field name "avatar".
        UploadFile[] files = new UploadFile[]{new UploadFile(imgpath, file, "avatar", null, null)};
        // The isDriver flag comes from AppVisibility, so the same endpoint can tell which app sent
        // the picture.
        RequestParams params = new RequestParams.ParamsBuilder().put("isDriver", AppVisibility.getStateFlag()).build();
        upload(ApiUrls.getAvatarUrl(), params, files, uploadCallback);
    }

    @Override
    public void onPhotoPickFailed(String path) {
        ToastUtils.getInstance().show("图片选择失败");
    }

    /**
     * Receives upload progress and the server reply for the avatar upload started in
     * onPhotoPicked.
     */
    private FileUploader.UploadListener uploadCallback = new FileUploader.UploadListener() {

        @Override
        public void onProgress(int progress, int total) {
            LogUtils2.d(TAG, "MyCenterAty ---- 已上传:" + progress + "/总量:" + total);
        }

        @Override
        public void onResponse(String response) {
            LogUtils2.d(TAG, "response=" + response);
            // An empty reply only hides the loading indicator; no toast is shown.
            if (TextUtils.isEmpty(response)) {
                hideLoading();
                return;
            }
            DriverBean bean;
            // Malformed JSON is treated like a null parse result, so both exit silently below.
            try {
                bean = JSON.parseObject(response, DriverBean.class);
            } catch (JSONException ex) {
                bean = null;
            }
            if (bean == null) {
                hideLoading();
                return;
            }
            DriverInfo driver = bean.getData();
            if (driver == null) {
                ToastUtils.getInstance().show("解析的数据为空");
            } else {
                // The raw reply string is kept on the bean before saving, so the session stores
                // the exact JSON returned with the new avatar.
                bean.beanJson = response;
                DriverSession.getInstance().saveDriverInfo(driver, bean);
                showToast("头像设置成功");
            }
            // Reached on both the empty-data and the success branch, so loading is hidden on every
            // path through onResponse.
            hideLoading();
        }
    };
}
