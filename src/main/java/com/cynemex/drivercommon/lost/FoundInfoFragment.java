/*
 * Shows one lost-and-found item fetched by id and lets the user act on it. onCreateView binds the
 * views and posts a detail request. onResponse routes replies by request tag: for "TAG" it fills
 * the views from the returned LostInfo, and after a "Found" status update it closes the activity.
 * The bottom button either dials the item's mobile number or, after a confirm dialog, reports the
 * item as found. Tapping the image opens a full-screen PhotoView of the same picture, zoomed from
 * 0.2 to 1 and shrunk to 0.3 before hiding, but only once the inline image has finished loading.
 */
package com.cynemex.drivercommon.lost;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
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

public class FoundInfoFragment extends BaseFragment implements OnPhotoTapListener {
    private HeaderView header;

    private TextView titleText;
    private ImageView picImage;
    private TextView timeText;
    private TextView driverText;
    private TextView infoText;
    private TextView tellDriverButton;
    private PhotoView photoView;

    /**
     * Item id read from the arguments; it is 0 when the key is absent.
     */
    private int lostId;
    /**
     * Set only from the detail response; the button handler does nothing while it is null.
     */
    private LostInfo lostInfo;
    /**
     * Becomes true when Glide delivers the full picture to picImage. A failed load leaves it
     * false, so tapping the image never opens the viewer.
     */
    private boolean picLoaded = false;
    /**
     * Key shared by newArguments and onCreateView, which reads it back with getInt.
     */
    private static final String ARG_LOST_ID = "K_LOST_ID";

    /**
     * Shrinks the viewer by animating PhotoView's scale property to 0.3, then hides it. Hiding on
     * cancel as well keeps an interrupted close from leaving a half-scaled viewer on screen.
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

    /**
     * Must run after rootView is inflated, since every lookup goes through it.
     */
    private void initViews() {
        header = (HeaderView) rootView.findViewById(R.id.header);
        titleText = (TextView) rootView.findViewById(R.id.tx_found_title);
        picImage = (ImageView) rootView.findViewById(R.id.img_found);
        timeText = (TextView) rootView.findViewById(R.id.tx_found_time);
        driverText = (TextView) rootView.findViewById(R.id.tx_found_driver);
        infoText = (TextView) rootView.findViewById(R.id.tx_found_info);
        tellDriverButton = (TextView) rootView.findViewById(R.id.btn_found_tell_driver);
        photoView = (PhotoView) rootView.findViewById(R.id.photo_view);
        // Lowering the minimum scale to 0.2 keeps the 0.2 starting scale in showPhoto and the 0.3
        // closing scale within the viewer's range.
        photoView.setMinimumScale(0.2f);
        header.setTitle(R.string.str_lost_and_found);
        header.setFragment(this);
        ViewGroup.LayoutParams lp = picImage.getLayoutParams();
        // Image height is the screen height less 15 dp of margin on each side. For example, if
        // dp2px(15) gives 45 px on a 1920 px screen, the height is 1920 - 90 = 1830 px.
        lp.height = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(15, getContext()) * 2;
        picImage.setLayoutParams(lp);
        String tip = "联系司机";
        // The label is chosen by isForeground, while onClick branches on isBackground, so the
        // label and the action come from separate checks.
        if (AppVisibility.isForeground()) {
            tip = "已找到失主";
        }
        tellDriverButton.setText(tip);
        // All three clickable views share onClick, which tells them apart by view id.
        tellDriverButton.setOnClickListener(this);
        picImage.setOnClickListener(this);
        photoView.setOnClickListener(this);
        // A tap inside the displayed picture reaches onPhotoTap, which closes the viewer the same
        // way a click does.
        photoView.setOnPhotoTapListener(this);
    }

    /**
     * Opens the full-screen viewer: reloads the original picture into photoView, makes it visible
     * at scale 0.2 and animates it to 1. Does nothing until picLoaded is true.
     */
    private void showPhoto() {
        if (!picLoaded) {
            return;
        }
        // The scale is reset before showing so each opening starts from the same small size, even
        // after a previous close left it at 0.3.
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
     * Fills the views from lostInfo, so it must only run after the detail response has set it.
     */
    private void bindData() {
        titleText.setText(lostInfo.getTitle());
        // Request for a thumbnail URL derived from the picture, shown while the full picture
        // loads.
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
        timeText.setText(lostInfo.getlostStr());
        infoText.setText(lostInfo.getContent());
        driverText.setText(lostInfo.getName());
    }

    /**
     * Posts the status update under tag "Found" with the item id; onResponse closes the screen
     * when the reply arrives.
     */
    private void reportFound(int lostId) {
        String url = ApiUrls.getSetLostStatusUrl();
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("lostArticleId", lostId)
                .build();
        requestWithLoadingOption("Found", url, HttpMethod.POST, LostInfoBean.class, params, false);
    }

    /**
     * Builds the arguments this fragment expects. The int is stored as a serializable Integer and
     * read back in onCreateView with getInt.
     */
    public static Bundle newArguments(int lostId) {
        Bundle b = new Bundle();
        b.putSerializable(ARG_LOST_ID, lostId);
        return b;
    }

    /**
     * Posts the detail request under tag "TAG"; the reply reaches onResponse as a LostInfoBean.
     */
    private void requestLostInfo(int lostId) {
        String url = ApiUrls.getLostInfoUrl();
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("lostArticleId", lostId)
                .build();
        requestWithLoadingOption("TAG", url, HttpMethod.POST, LostInfoBean.class, params, false);
    }

    /**
     * Public entry to the same close animation used for taps on the viewer.
     */
    public void dismissPhoto() {
        animatePhotoOut();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_found_tell_driver) {
            if (lostInfo == null) {
                return;
            }
            // In the isBackground state the button dials the item's mobile number; otherwise it
            // asks for confirmation before reporting the item as found.
            if (AppVisibility.isBackground()) {
                PhoneUtils.callPhone(getContext(), lostInfo.getMobile());
            } else {
                DialogUtils.showConfirmDialog(getContext(),
                        "提示", "确认联系到失主后，失物信息将从失物中心撤下", "确认", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the id from the loaded item rather than the lostId
                                // argument.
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
        } else if (v.getId() == R.id.img_found) {
            showPhoto();
        } else if (v.getId() == R.id.photo_view) {
            animatePhotoOut();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_lost_and_found_info, container, false);
        initViews();
        // Arguments are expected from newArguments; a missing key gives id 0, which is still sent
        // to the server.
        lostId = getArguments().getInt(ARG_LOST_ID, 0);
        requestLostInfo(lostId);
        initViews();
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
        // Replies are told apart by the tag given when the request was made; replies with other
        // tags are left to the base class.
        if ("TAG".equals(apiResponse.getRequestTag())) {
            LostInfoBean b = (LostInfoBean) apiResponse;
            lostInfo = b.getData();
            bindData();
        } else if ("Found".equals(apiResponse.getRequestTag())) {
            ToastUtils.getInstance().show("已经联系到失主");
            // Closing the hosting activity ends the screen once the item is marked found.
            getActivity().finish();
        }
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        animatePhotoOut();
    }
}
