/*
 * Lets a driver post a found item. The photo path comes from the host activity's intent, the name
 * and time fields decide whether submit is enabled, and the time comes from a wheel screen.
 * Tapping the time field opens WheelAty with a new DateWheelModel, and onIntegersSelected turns
 * the chosen day and hour indexes into the field's label, the day's millis and a period string.
 * Submit uploads the photo and form fields as multipart, parses the raw reply and passes it to
 * onRequestSuccess, which opens the item's detail screen and closes this one.
 */
package com.cynemex.drivercommon.lost;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.cynemex.base.utils.DisplayUtils;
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
 * 司机 - 失物招领 - 发布拾到的物品
 */
public class IssueLostDriverFragment extends BaseFragment implements TextWatcher, CommonAty.SelectionListener, ImagePicker.PickCallback {


    private static final String TAG = "IssueLostDriverFrg";
    /**
     * Key for the photo path: onCreateView reads it from the activity intent, and createArguments
     * puts a path into a Bundle under the same key.
     */
    public static String PHOTO_PATH_KEY = "PHOTO_PATH";
    private String photoPath;

    HeaderView header;
    EditText nameInput, timeInput, descInput;
    ImageView photoView;
    View reuploadButton;
    TextView submitButton;
    /**
     * timeSlot and lostTime stay null and 0 until a time is picked; they are sent as bucket and
     * loseOn.
     */
    private String timeSlot;
    private long lostTime;
    private DateWheelModel timeSelection;
    /**
     * The last chosen wheel positions are fed into each new DateWheelModel, so the wheel reopens
     * on the previous choice.
     */
    private int selectedDayIndex = 0;
    private int selectedHourIndex = 0;

    private String getDescription() {
        return descInput.getText().toString().trim();
    }

    private String getName() {
        return nameInput.getText().toString().trim();
    }

    private String getTime() {
        return timeInput.getText().toString().trim();
    }

    private void submitIssue() {
        // A null photoPath gives a null file, but the FormFile is still built and sent under the
        // "pic" field.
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
                // An empty body goes to the base-class handler and is not parsed.
                if (TextUtils.isEmpty(response)) {
                    handleEmptyResponse();
                    return;
                }
                // The raw JSON is kept in beanJson because onRequestSuccess parses it again as
                // LostIssueBean; the HttpResponse passed along is built here and does not come
                // from the upload.
                ApiResponse responseData = JSON.parseObject(response, ApiResponse.class);
                responseData.beanJson = response;
                IssueLostDriverFragment.this.onRequestSuccess(responseData, new HttpResponse(true, false));
            }
        };
        FormFile[] files = {uploadFile};
        // The name parameter carries the login token, the item name goes in title, the picked
        // period in bucket and the day's millis in loseOn.
        RequestParams params = new RequestParams.ParamsBuilder().put("isDriver", AppVisibility.getStateFlag()).put("name", LoginUtil.getLoginToken())
                .put("title", getName()).put("bucket", timeSlot).put("loseOn", lostTime).put("content", getDescription())
                .build();

        baseActivity.showLoading();
        upload(ApiUrls.getSaveArticleUrl(), params, files, listener);
    }


    private void pickPhoto() {
        ImagePicker.pick(this.getContext(), false, this);
    }

    public static Bundle createArguments(String photoPath) {
        Bundle args = new Bundle();
        args.putString(PHOTO_PATH_KEY, photoPath);
        return args;
    }

    /**
     * Only the name and time are required; the description and photo may be empty.
     */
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
        // Runs after every edit to the name or time field, and also after onIntegersSelected fills the
        // time field, so the button state follows those two fields.
        submitButton.setEnabled(isFormValid());
    }

    @Override
    public void onPhotoPicked(String photoPath) {
        // The new path replaces the one read from the intent and is the one submitIssue uploads.
        this.photoPath = photoPath;
        Glide.with(getActivity()).load(photoPath).into(photoView);
    }

    @Override
    public void onIntegersSelected(List<Integer> selectedPositions) {
        // Index 0 is the day and index 1 the hour. timeSelection is the model created in onClick
        // when the wheel was opened, so this callback relies on that click having come first.
        this.selectedDayIndex = selectedPositions.get(0);
        selectedHourIndex = selectedPositions.get(1);
        // Setting the text fires afterTextChanged, which updates the submit button.
        timeInput.setText(timeSelection.getLabel(selectedDayIndex, selectedHourIndex));

        lostTime = timeSelection.getDateMillis(selectedDayIndex);
        timeSlot = timeSelection.getPeriod(selectedHourIndex);
    }

    @Override
    public void onClick(View v) {
        // Clicks that isRepeatClick reports as repeats are dropped, which keeps a double tap from
        // submitting twice.
        if (isRepeatClick()) return;
        if (v.getId() == R.id.img_issue) {
            pickPhoto();
        } else if (v.getId() == R.id.btn_issue) {
            submitIssue();
        } else if (v.getId() == R.id.et_issue_time) {
            // The 2 matches the two positions, day and hour, that onIntegersSelected reads back.
            WheelAty.WheelConfig config = new WheelAty.WheelConfig.Builder(2, "捡到时间").build();
            timeSelection = new DateWheelModel(selectedDayIndex, selectedHourIndex);
            WheelAty.start(getActivity(), config, timeSelection);
        } else if (v.getId() == R.id.btn_re_upload) {
            pickPhoto();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lay_issue_lost_driver, container, false);

        initViews(root);

        // The path is read from the host activity's intent under PHOTO_PATH_KEY, not from fragment
        // arguments.
        String photoPath = getActivity().getIntent().getStringExtra(PHOTO_PATH_KEY);

        Glide.with(getActivity()).load(new File(photoPath)).into(photoView);
        this.photoPath = photoPath;
        return root;
    }

    private void initViews(View root) {
        header = (HeaderView) root.findViewById(R.id.header);
        nameInput = (EditText) root.findViewById(R.id.et_issue_name);
        timeInput = (EditText) root.findViewById(R.id.et_issue_time);
        descInput = (EditText) root.findViewById(R.id.et_issue_desc);
        photoView = (ImageView) root.findViewById(R.id.img_issue);
        submitButton = (TextView) root.findViewById(R.id.btn_issue);
        reuploadButton = root.findViewById(R.id.btn_re_upload);

        photoView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        timeInput.setOnClickListener(this);
        reuploadButton.setOnClickListener(this);

        nameInput.addTextChangedListener(this);
        timeInput.addTextChangedListener(this);

        header.setTitle(R.string.str_issue_lost);
        header.setFragment(this);

        // Makes the photo square: the width is the screen width minus the default margin on each
        // side, and the height equals the width. For example, a 1080 px screen with a 16 px margin
        // gives 1048 by 1048.
        ViewGroup.LayoutParams params = photoView.getLayoutParams();
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        params.width = (int) (screenWidth - getContext().getResources().getDimension(R.dimen.dim_default_margin) * 2);
        params.height = params.width;
        photoView.setLayoutParams(params);

        // While the description box is touched, its parent is told not to intercept, so an outer
        // scroll container does not take over scrolling inside the box; returning false lets the
        // EditText handle the touch as usual.
        descInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    public void onRequestSuccess(ApiResponse resp, HttpResponse response) {
        // If the fragment has detached by the time the upload replies, the result is dropped.
        if (getActivity() == null) return;
        super.onRequestSuccess(resp, response);

        LostIssueBean bean = JSON.parseObject(resp.beanJson, LostIssueBean.class);
        bean.getData().getDriverCount();
        // The new article id goes to FoundInfoFragment, which is opened in a CommonAty before this
        // activity finishes.
        int id = bean.getData().getLostArticleId();
        Bundle bundle = FoundInfoFragment.newArguments(id);
        CommonAty.startWithArgs(getContext(), FoundInfoFragment.class, bundle);
        ToastUtils.getInstance().show("发布成功");
        getActivity().finish();
    }

    public void onRequestError(String error) {

    }

}
