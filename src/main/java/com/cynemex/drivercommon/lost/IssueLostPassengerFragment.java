/*
 * Lets a passenger post a lost item with a photo, name, time, description and an optional reward.
 * The name and time fields decide whether submit is enabled, the time comes from a WheelAty screen
 * read back in onIntegersSelected, and the reward is checked to lie between 0 and 10000 before the
 * upload. The multipart reply is parsed and passed to onRequestSuccess, which shows a push-result
 * dialog with the reply's driver count. Once the dialog completes, it opens MyLostInfoFragment for
 * the new item and closes this screen.
 */
package com.cynemex.drivercommon.lost;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.upload.FormFile;
import com.cynemex.base.upload.UploadHelper;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.KeyboardUtils;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.utils.image.ImagePicker;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.LostIssueBean;
import com.cynemex.drivercommon.view.CommonAty;
import com.cynemex.drivercommon.view.HeaderView;
import com.cynemex.drivercommon.view.WheelAty;

import java.io.File;
import java.util.List;

import szaz.taxi.driver.R;

/**
 * 乘客 - 失物招领 - 发布失物
 */
public class IssueLostPassengerFragment extends BaseFragment implements TextWatcher, CommonAty.SelectionListener, ImagePicker.PickCallback {

    private static final String TAG = "IssueLostPassengerFrg";
    /**
     * Stays null until a photo is picked, since this form reads no path from its intent.
     */
    private String photoPath;

    HeaderView header;
    EditText nameInput, timeInput, descInput, goldInput;
    ImageView photoView;
    TextView submitButton;
    private String timeSlot;
    private long lostTime;
    private DateWheelModel timeSelection;
    private int selectedDayIndex = 0;
    private int selectedHourIndex = 0;


    private String getDescription() {
        return descInput.getText().toString().trim();
    }

    /**
     * Empty text counts as a reward of 0. Text that is not an int, such as "12.5" or a value
     * beyond the int range, returns -1, so submit rejects it.
     */
    private int getGold() {
        String text = goldInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        } else {
            try {
                return Integer.valueOf(text);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    private String getName() {
        return nameInput.getText().toString().trim();
    }

    private String getTime() {
        return timeInput.getText().toString().trim();
    }

    private void submit() {
        // Both bounds are inclusive: 0 and 10000 pass, while 10001 or -1 show the toast and
        // nothing is sent.
        if (getGold() > 10000 || getGold() < 0) {
            ToastUtils.getInstance().show("感谢金只能在0到10000之间");
            return;
        }
        // With no photo picked, the file is null but the "pic" part is still built.
        File file = photoPath != null ? new File(photoPath) : null;
        FormFile uploadFile = new FormFile(photoPath, file, "pic", "multipart/form-data;boundary=---------------------------7da2137580612\n", null);
        UploadHelper.UploadListener listener = new UploadHelper.UploadListener() {
            @Override
            public void onProgress(int progress, int total) {
                LogUtils2.d(TAG, "MyCenterAty ---- 已上传:" + progress + "/总量:" + total);
            }

            @Override
            public void onResponse(String response) {
                LogUtils2.d(TAG, "response=" + response);
                // The change is posted through the view so it runs on the UI thread's queue. The
                // button is disabled after any reply, including an empty one.
                submitButton.post(new Runnable() {
                    @Override
                    public void run() {
                        submitButton.setEnabled(false);
                    }
                });
                if (TextUtils.isEmpty(response)) {
                    handleEmptyResponse();
                    return;
                }
                ApiResponse responseData = JSON.parseObject(response, ApiResponse.class);
                responseData.beanJson = response;
                IssueLostPassengerFragment.this.onRequestSuccess(responseData, new HttpResponse(true, false));
            }
        };
        FormFile[] files = {uploadFile};
        // gold is sent along with the same fields as the driver form; the value is read again here
        // after passing the range check.
        RequestParams params = new RequestParams.ParamsBuilder().put("isDriver", AppVisibility.getStateFlag()).put("name", LoginUtil.getLoginToken())
                .put("title", getName()).put("bucket", timeSlot).put("loseOn", lostTime).put("content", getDescription())
                .put("gold", getGold()).build();

        baseActivity.showLoading();
        upload(ApiUrls.getSaveArticleUrl(), params, files, listener);
    }

    public boolean isFormValid() {
        if (TextUtils.isEmpty(getName())) {
            return false;
        }
        if (TextUtils.isEmpty(getTime())) {
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the name and time fields have this watcher, so editing the reward or description
        // does not change the button.
        submitButton.setEnabled(isFormValid());
    }

    @Override
    public void onPhotoPicked(String photoPath) {
        this.photoPath = photoPath;
        Glide.with(getActivity()).load(photoPath).into(photoView);
    }

    @Override
    public void onIntegersSelected(List<Integer> selectedPositions) {
        // Index 0 is the day and index 1 the hour. This relies on timeSelection having been set
        // when onClick opened the wheel.
        this.selectedDayIndex = selectedPositions.get(0);
        selectedHourIndex = selectedPositions.get(1);
        // Setting the text fires afterTextChanged, so the button updates after a pick.
        timeInput.setText(timeSelection.getLabel(selectedDayIndex, selectedHourIndex));

        lostTime = timeSelection.getDateMillis(selectedDayIndex);
        timeSlot = timeSelection.getPeriod(selectedHourIndex);
    }

    @Override
    public void onClick(View v) {
        // Clicks that isRepeatClick reports as repeats are dropped, which guards against
        // submitting twice.
        if (isRepeatClick()) return;
        if (v.getId() == R.id.et_issue_time) {
            WheelAty.WheelConfig config = new WheelAty.WheelConfig.Builder(2, "丢失时间").build();
            timeSelection = new DateWheelModel(selectedDayIndex, selectedHourIndex);
            WheelAty.start(getActivity(), config, timeSelection);
        } else if (v.getId() == R.id.btn_issue) {
            submit();
        } else if (v.getId() == R.id.img_issue) {
            ImagePicker.pick(this.getContext(), false, this);
        } else {
            // Any other click, such as a tap on the root view, hides the keyboard.
            KeyboardUtils.hideKeyboard(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lay_issue_lost_presenger, container, false);
        header = (HeaderView) root.findViewById(R.id.header);
        nameInput = (EditText) root.findViewById(R.id.et_issue_name);
        timeInput = (EditText) root.findViewById(R.id.et_issue_time);
        descInput = (EditText) root.findViewById(R.id.et_issue_desc);
        photoView = (ImageView) root.findViewById(R.id.img_issue);
        submitButton = (TextView) root.findViewById(R.id.btn_issue);
        goldInput = (EditText) root.findViewById(R.id.et_issue_gold);

        photoView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        timeInput.setOnClickListener(this);
        // Root clicks land in onClick's last branch, so tapping outside the fields closes the
        // keyboard.
        root.setOnClickListener(this);

        nameInput.addTextChangedListener(this);
        timeInput.addTextChangedListener(this);
        header.setTitle(R.string.str_issue_lost);
        header.setFragment(this);
        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests to the save URL when the view is destroyed.
        cancelRequestByUrl(ApiUrls.getSaveArticleUrl());
    }

    @Override
    public void onRequestSuccess(ApiResponse resp, HttpResponse response) {
        // If the fragment has detached before the reply arrives, the result is dropped.
        if (getActivity() == null) return;
        LostIssueBean bean = JSON.parseObject(resp.beanJson, LostIssueBean.class);
        int pushCount = bean.getData().getDriverCount();
        int id = bean.getData().getLostArticleId();

        // Navigation waits for the dialog's completion callback. getActivity is checked again
        // inside it because the fragment may detach while the dialog is open.
        DialogUtils.showPushResult(getContext(), pushCount, new DialogUtils.CompleteCallback() {
            @Override
            public void onComplete() {
                ToastUtils.getInstance().show("您发布的物品推送完成~");
                DialogUtils.dismissDialog();

                Bundle bundle = MyLostInfoFragment.newArguments(id);
                if (getActivity() != null) {
                    CommonAty.startWithArgs(getContext(), MyLostInfoFragment.class, bundle);
                    getActivity().finish();
                }
            }
        });
        // super runs only after the dialog has been shown.
        super.onRequestSuccess(resp, response);
    }


    public void onRequestError(String error) {
        // The error text is shown to the user as a toast.
        ToastUtils.getInstance().show(error);
    }
}
