/*
 * Shows one lost item fetched by id, including its reward, with the same two actions as
 * FoundInfoFragment but opposite labels and opposite isForeground branches. onCreateView binds the
 * views and posts the detail request. onResponse fills the views from the "TAG" reply and finishes
 * the activity after the "Found" status reply. The bottom button either dials the item's mobile
 * number or, after confirmation, marks the item as found. Tapping the picture opens a zooming
 * full-screen PhotoView once the inline image has loaded; items without a picture get a collapsed
 * image area.
 */
package com.cynemex.drivercommon.lost;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.DisplayUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.LostInfoBean;
import com.cynemex.drivercommon.data.entity.LostInfo;
import com.cynemex.drivercommon.util.ThumbnailUrlUtil;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

public class MyLostInfoFragment extends BaseFragment implements OnPhotoTapListener {
    private HeaderView header;

    private TextView titleText;
    private TextView bonusText;
    private TextView timeText;
    private TextView nameText;
    private TextView infoText;
    private ImageView picImage;
    private TextView foundButton;
    private PhotoView photoView;

    private int lostId;
    private LostInfo lostInfo;
    /**
     * Set in bindData from whether the item's picture URL is non-empty.
     */
    private boolean hasPic;
    /**
     * Set by Glide's success callback. It stays false when there is no picture or loading fails,
     * which keeps showPhoto from opening.
     */
    private boolean picLoaded = false;
    private static final String ARG_LOST_ID = "K_LOST_ID";

    /**
     * Animates PhotoView's scale to 0.3 and hides the viewer on end or on cancel, so an
     * interrupted close still leaves it hidden.
     */
    private void animatePhotoOut() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(photoView, "scale", 0.3f);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                photoView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                photoView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    private void initViews() {
        header = (HeaderView) rootView.findViewById(R.id.header);
        titleText = (TextView) rootView.findViewById(R.id.tx_my_lost_title);
        bonusText = (TextView) rootView.findViewById(R.id.tx_my_lost_bonus);
        timeText = (TextView) rootView.findViewById(R.id.tx_my_lost_time);
        nameText = (TextView) rootView.findViewById(R.id.tx_my_lost_name);
        infoText = (TextView) rootView.findViewById(R.id.tx_my_lost_info);
        picImage = (ImageView) rootView.findViewById(R.id.img_my_lost);
        foundButton = (TextView) rootView.findViewById(R.id.btn_my_lost_found);
        photoView = (PhotoView) rootView.findViewById(R.id.photo_view);
        // Lowering the minimum to 0.2 keeps the 0.2 start scale and 0.3 end scale used by the
        // animations within the viewer's range.
        photoView.setMinimumScale(0.2f);
        header.setTitle(R.string.str_lost_info);
        header.setFragment(this);
        ViewGroup.LayoutParams lp = picImage.getLayoutParams();
        // Full height is the screen height minus 15 dp top and bottom; with dp2px(15) = 45 on a
        // 1920 px screen that is 1830 px. bindData sets it to 0 when there is no picture.
        lp.height = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(15, getContext()) * 2;
        picImage.setLayoutParams(lp);
        String tip = "我已找到失物";
        // The label is chosen by isForeground, the same check onClick branches on.
        if (AppVisibility.isForeground()) {
            tip = "联系失主";
        }
        foundButton.setText(tip);
        foundButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        photoView.setOnPhotoTapListener(this);
        picImage.setOnClickListener(this);
    }

    /**
     * Reopens the original picture in the viewer and grows it from scale 0.2 to 1; does nothing
     * until the inline image has loaded.
     */
    private void showPhoto() {
        if (!picLoaded) {
            return;
        }
        // Resetting the scale first makes every opening start small, even after a close left it at
        // 0.3.
        photoView.setScale(0.2f);
        Glide.with(getActivity())
                .load(lostInfo.getPic())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .into(photoView);
        photoView.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(photoView, "scale", 1f);
        anim.start();
    }

    /**
     * Runs once the detail reply has set lostInfo.
     */
    private void bindData() {
        titleText.setText(lostInfo.getTitle());
        // The reward line shows only for a positive gold amount.
        if (lostInfo.getGold() > 0) {
            bonusText.setText("感谢金 " + lostInfo.getGoldStr());
            bonusText.setVisibility(View.VISIBLE);
        } else {
            bonusText.setVisibility(View.GONE);
        }
        timeText.setText(lostInfo.getlostStr());
        nameText.setText(lostInfo.getName());
        infoText.setText(lostInfo.getContent());
        hasPic = !TextUtils.isEmpty(lostInfo.getPic());
        if (hasPic) {
            // Thumbnail of the same picture, shown while the full image loads.
            com.bumptech.glide.DrawableRequestBuilder<String> thumbnailRequest = Glide
                    .with(getActivity())
                    .load(ThumbnailUrlUtil.toThumbnailUrl(lostInfo.getPic()));
            Glide.with(getActivity())
                    .load(lostInfo.getPic())
                    .thumbnail(thumbnailRequest)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .listener(new com.bumptech.glide.request.RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            picLoaded = true;
                            return false;
                        }
                    })
                    .into(picImage);
        } else {
            // No picture: collapse the image area
            ViewGroup.LayoutParams lp = picImage.getLayoutParams();
            // Overrides the screen-based height set in initViews.
            lp.height = 0;
            picImage.setLayoutParams(lp);
        }
    }

    /**
     * Posted under tag "Found"; onResponse shows a toast and closes the activity when the reply
     * arrives.
     */
    private void reportFound(int lostId) {
        String url = ApiUrls.getSetLostStatusUrl();
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("lostArticleId", lostId)
                .build();
        requestWithLoadingOption("Found", url, HttpMethod.POST, LostInfoBean.class, params, false);
    }

    /**
     * The id goes in as a serializable Integer and comes back through getInt in onCreateView.
     */
    public static Bundle newArguments(int lostId) {
        Bundle b = new Bundle();
        b.putSerializable(ARG_LOST_ID, lostId);
        return b;
    }

    /**
     * Posted under tag "TAG"; onResponse casts the reply to LostInfoBean.
     */
    private void requestLostInfo(int lostId) {
        String url = ApiUrls.getLostInfoUrl();
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("lostArticleId", lostId)
                .build();
        requestWithLoadingOption("TAG", url, HttpMethod.POST, LostInfoBean.class, params, false);
    }

    /**
     * Public way to run the close animation.
     */
    public void dismissPhoto() {
        animatePhotoOut();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_my_lost_found) {
            if (lostInfo == null) {
                return;
            }
            // In the isForeground state the button dials the item's mobile number; in the other
            // state it confirms and then reports the item found.
            if (AppVisibility.isForeground()) {
                PhoneUtils.callPhone(getContext(), lostInfo.getMobile());
            } else {
                DialogUtils.showConfirmDialog(getContext(),
                        "提示", "确认失物已找到后，失物信息将从失物中心撤下", "确认", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id comes from the loaded item, not from the lostId argument.
                                reportFound(lostInfo.getId());
                                DialogUtils.dismissDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.dismissDialog();
                            }
                        });
            }
        } else if (v.getId() == R.id.img_my_lost) {
            showPhoto();
        } else if (v.getId() == R.id.photo_view) {
            animatePhotoOut();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_my_lost_info, container, false);
        initViews();
        // A missing id key falls back to 0, which is still requested.
        lostId = getArguments().getInt(ARG_LOST_ID, 0);
        requestLostInfo(lostId);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drop pending requests for this screen
        cancelRequestByUrl(ApiUrls.getLostInfoUrl());
        cancelRequestByUrl(ApiUrls.getSetLostStatusUrl());
    }

    @Override
    public void onResponse(ApiResponse apiResponse, HttpResponse httpResponse) {
        super.onResponse(apiResponse, httpResponse);
        // The tag decides the reply type; replies with other tags only reach the base class.
        if ("TAG".equals(apiResponse.getRequestTag())) {
            LostInfoBean b = (LostInfoBean) apiResponse;
            lostInfo = b.getData();
            bindData();
        } else if ("Found".equals(apiResponse.getRequestTag())) {
            ToastUtils.getInstance().show("已经找到失物");
            getActivity().finish();
        }
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // A tap on the picture closes the viewer.
        animatePhotoOut();
    }
}
