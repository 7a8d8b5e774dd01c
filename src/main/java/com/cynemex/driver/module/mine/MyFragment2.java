/*
 * Shows the driver's profile screen (avatar, name, rating, income and order count taken from the
 * DriverSession) and sends taps on its cells to other screens, mostly behind a login check. On
 * each resume it posts two requests tagged INFO and lottery, and onRequestSuccess stores their
 * replies before the base class handles them. A session event of type 1 then redraws the profile.
 * It also runs a collect-payment panel: the driver types an amount and picks a pay type, the two
 * QrCodeFragment pages in qrPager each load a code for that amount, and HomeAty's overlay is shown
 * meanwhile; showPaidAmount swaps that panel for a paid-amount view, and the close methods restore
 * the idle state.
 */
package com.cynemex.driver.module.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.ClickEvents;
import com.cynemex.base.utils.MathUtils;
import com.cynemex.base.utils.MoneyInputFilter;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.widget.CircleImageView;
import com.cynemex.driver.image.CommonUtils;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.driver.module.message.MessageFragment;
import com.cynemex.driver.module.myincome.MyIncomeFragment;
import com.cynemex.driver.module.setting.SettingFragment;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.view.WrapViewPager;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.CommonReqBean;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.ui.about.AboutAty;
import com.cynemex.drivercommon.feedback.FeedbackFragment;
import com.cynemex.drivercommon.help.HelpFragment;
import com.cynemex.drivercommon.ui.points.PointsFragment;
import com.cynemex.drivercommon.ui.personal.PersonalInfoAty;
import com.cynemex.drivercommon.order.list.OrderListFragment;
import com.cynemex.drivercommon.view.CommonAty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import szaz.taxi.driver.R;

public class MyFragment2 extends BaseFragment {

	CircleImageView headImage;
	TextView nameText;
	RatingBar ratingBar;
	TextView starsText;
	TextView evaluateText;
	TextView incomeText;
	TextView hintText;
	ImageView qrCodeImage;
	RelativeLayout qrCodeLayout;

	WrapViewPager qrPager;
	/**
	 * Created lazily by initPager on the first pay-button tap: wechatFragment is page 0 (type 1)
	 * and alipayFragment is page 1 (type 2). All three stay null until then, which is why
	 * closeQrPanel checks the fragments before resetting them.
	 */
	private QrPagerAdapter pagerAdapter;
	private QrCodeFragment wechatFragment;
	private QrCodeFragment alipayFragment;

	EditText amountEdit;
	TextView wechatButton;
	TextView alipayButton;
	TextView resetButton;
	LinearLayout qrLayout;
	private LinearLayout btnLayout;
	View spaceView;
	/**
	 * True while the payment panel is open. showPaidAmount ignores calls while it is false, and
	 * both close methods clear it.
	 */
	public boolean qrVisible = false;
	TextView priceSuText;
	LinearLayout suLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lay_my, container, false);

		headImage = rootView.findViewById(R.id.img_my_head);
		nameText = rootView.findViewById(R.id.tx_my_name);
		ratingBar = rootView.findViewById(R.id.rb_my_stars);
		starsText = rootView.findViewById(R.id.tv_my_stars);
		evaluateText = rootView.findViewById(R.id.tx_evaluate_desc);
		incomeText = rootView.findViewById(R.id.tx_my_income);
		qrCodeImage = rootView.findViewById(R.id.img_QR_code);
		qrCodeLayout = rootView.findViewById(R.id.rel_qr_code);
		amountEdit = rootView.findViewById(R.id.edit_qr);
		wechatButton = rootView.findViewById(R.id.tv_Wei);
		alipayButton = rootView.findViewById(R.id.tv_alipay);
		qrLayout = rootView.findViewById(R.id.lin_qr);
		qrPager = rootView.findViewById(R.id.qr_ViewPager);
		resetButton = rootView.findViewById(R.id.tv_resetQR);
		btnLayout = rootView.findViewById(R.id.lin_btn);
		spaceView = rootView.findViewById(R.id.view_space);

		priceSuText = rootView.findViewById(R.id.tv_price_su);
		suLayout = rootView.findViewById(R.id.lin_su);

		initAmountHint();
		headImage.setOnClickListener(this);
		rootView.findViewById(R.id.my_indicator).setOnClickListener(this);

		rootView.findViewById(R.id.cell_my_trip).setOnClickListener(this);
		rootView.findViewById(R.id.cell_my_bell).setOnClickListener(this);
		rootView.findViewById(R.id.cell_my_income).setOnClickListener(this);
		rootView.findViewById(R.id.cell_my_points).setOnClickListener(this);

		rootView.findViewById(R.id.img_close).setOnClickListener(this);
		rootView.findViewById(R.id.tv_resetQR).setOnClickListener(this);
		rootView.findViewById(R.id.img_close_su).setOnClickListener(this);

		rootView.findViewById(R.id.item_more_setting).setOnClickListener(this);
		rootView.findViewById(R.id.item_more_feedback).setOnClickListener(this);
		rootView.findViewById(R.id.item_more_help).setOnClickListener(this);
		rootView.findViewById(R.id.item_more_about).setOnClickListener(this);

		wechatButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		qrCodeImage.setOnClickListener(this);

		// Paired with the unregister in onDestroyView, so each created view registers exactly
		// once; EventBus throws if the same subscriber registers twice.
		EventBus.getDefault().register(this);
		// Fills the screen from the cached session right away, before the INFO request sent in
		// onResume returns.
		updateDriverInfo();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DriverSession.DriverEvent event) {
		// Only type 1 events redraw the profile; other event types are ignored.
		if (1 == event.getType()) {
			updateDriverInfo();
		}
	}

	/**
	 * The money filter limits what can be typed. The hint is sized at 12 dp by an AbsoluteSizeSpan
	 * over its whole length, so only the hint is small and typed text keeps the edit's own size.
	 */
	private void initAmountHint() {
		InputFilter[] inputFilters = {new MoneyInputFilter()};
		amountEdit.setFilters(inputFilters);
		SpannableString spannableString = new SpannableString("请输入收款金额");
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
		amountEdit.setHintTextColor(getActivity().getResources().getColor(R.color.clr_grey_888));
		spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountEdit.setHint(new SpannedString(spannableString));
	}

	private void updateDriverInfo() {
		DriverInfo driverInfo = DriverSession.getInstance().getDriverInfo();
		// Nothing changes when there is no cached driver info or the fragment is detached, since
		// Glide.with and the views need a live activity.
		if (null != driverInfo) {
			if (null == getActivity()) {
				return;
			}
			// getScore and getSex are dereferenced directly, so both must be non-null here.
			float score = (float) driverInfo.getScore().doubleValue();
			if (driverInfo.getSex().equals("0")) {
				Glide.with(getActivity()).load(driverInfo.getUserPic()).placeholder(R.drawable.img_def_driver).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).into(headImage);
			} else {
				Glide.with(getActivity()).load(driverInfo.getUserPic()).placeholder(R.drawable.img_def_driver).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).into(headImage);
			}

			nameText.setText(driverInfo.getName());
			// The label gets one decimal and the bar a value rounded to one place; for example, a
			// score of 4.86 shows "4.9".
			starsText.setText(String.format("%.1f", score));
			ratingBar.setRating(MathUtils.round(score, 1));
			incomeText.setText(driverInfo.getIncomeStr());
			evaluateText.setText(String.format("订单数：%d", driverInfo.getSuccessNum()));
			handleLottery(SpUtil.getInstance().getData("lottery"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests are sent only for a logged-in driver. The tags "INFO" and "lottery" are what
		// onRequestSuccess switches on, so they must match there.
		if (LoginUtil.isLoggedIn()) {
			requestData("INFO", ApiUrls.getInfoUrl(), HttpMethod.POST, DriverBean.class,
					new RequestParams.ParamsBuilder().put("isDriver", AppVisibility.getStateFlag()).build());
			requestData("lottery", ApiUrls.getActivityUrl(), HttpMethod.POST, CommonReqBean.class,
					new RequestParams.ParamsBuilder().put("isDriver", AppVisibility.getStateFlag()).build());
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.img_my_head) {
			//修改个人信息
			if (LoginUtil.requireLogin(getActivity())) {
				DriverInfo driverInfo = DriverSession.getInstance().getDriverInfo();
				if (null != driverInfo) {
					Bundle bundle = PersonalInfoAty.buildArgs(driverInfo.getId());
					CommonAty.startWithArgs(getContext(), PersonalInfoAty.class, bundle);
				}
			}
		} else if (id == R.id.my_indicator || id == R.id.cell_my_income) {
			CommonAty.start(getContext(), MyIncomeFragment.class);
			ClickEvents.trackEvent(getContext(), "my_wallet_click");
		} else if (id == R.id.cell_my_trip) {
			if (LoginUtil.requireLogin(getActivity())) {
				CommonAty.start(getContext(), OrderListFragment.class);
				ClickEvents.trackEvent(getContext(), "my_journey_click");
			}
		} else if (id == R.id.cell_my_bell) {
			if (LoginUtil.requireLogin(getActivity())) {
				CommonAty.start(getContext(), MessageFragment.class);
				ClickEvents.trackEvent(getContext(), "my_message_click");
			}
		} else if (id == R.id.cell_my_points) {
			if (LoginUtil.requireLogin(getActivity())) {
				CommonAty.start(getContext(), PointsFragment.class);
				ClickEvents.trackEvent(getContext(), "my_points_click");
			}
		} else if (id == R.id.img_QR_code) {
			// Opens the panel in input mode: the pager is hidden, the spacer is shown and the
			// content sits at the top. The keyboard is requested 200 ms later on the main thread's
			// Handler, after these visibility changes have been laid out.
			qrCodeLayout.setVisibility(View.VISIBLE);
			qrLayout.setVisibility(View.VISIBLE);
			qrPager.setVisibility(View.GONE);
			spaceView.setVisibility(View.VISIBLE);
			qrLayout.setGravity(Gravity.TOP);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CommonUtils.showKeyboard(amountEdit);
				}
			}, 200);
			refreshHomeState();
			qrVisible = true;
		} else if (id == R.id.img_close) {
			closeQrPanel();
		} else if (id == R.id.tv_Wei) {
			// Type 1 selects pager page 0 and type 2 selects page 1 in payByType.
			payByType(1);
		} else if (id == R.id.tv_alipay) {
			payByType(2);
		} else if (id == R.id.tv_resetQR) {
			// When isLoginRequiredForReset returns true, a "don't click too fast" toast is shown
			// and the codes are not refreshed.
			if (isLoginRequiredForReset()) {
				ToastUtils.getInstance().show("请勿快速点击");
				return;
			}
			refreshQrCode();
		} else if (id == R.id.img_close_su) {
			closeSuccessPanel();
		} else if (id == R.id.item_more_setting) {
			CommonAty.start(getContext(), SettingFragment.class);
			ClickEvents.trackEvent(getContext(), "set_up_click");
		} else if (id == R.id.item_more_feedback) {
			ClickEvents.trackEvent(getContext(), "customer_service_click");
			CommonAty.start(getContext(), FeedbackFragment.class);
		} else if (id == R.id.item_more_help) {
			CommonAty.start(getContext(), HelpFragment.class);
			ClickEvents.trackEvent(getContext(), "help_click");
		} else if (id == R.id.item_more_about) {
			CommonAty.start(getContext(), AboutAty.class);
		}
	}

	@Override
	public void onRequestSuccess(ApiResponse response, HttpResponse httpResponse) {
		String tag = response.getRequestTag();
		switch (tag) {
			case "INFO":
				DriverBean bean = (DriverBean) response;
				// The data and the whole bean are saved to the session before the token is
				// persisted.
				DriverSession.getInstance().saveDriverInfo(bean.getData(), bean);
				DriverSession.getInstance().persistToken();
				super.onRequestSuccess(response, httpResponse);
				break;
			case "lottery":
				CommonReqBean lotteryBean = (CommonReqBean) response;
				String lotteryStr = StringUtils.valueOf(lotteryBean.getData());
				// The lottery value is cached under "lottery" so that updateDriverInfo can reuse
				// it later without a new request.
				SpUtil.getInstance().putData("lottery", lotteryStr);
				handleLottery(lotteryStr);
				super.onRequestSuccess(response, httpResponse);
				break;
		}
		if ("HomeFragMoney".equals(response.getRequestTag())) {

		}
	}

	@Override
	public void onRequestError(ApiResponse response, HttpResponse httpResponse) {
		super.onRequestError(response, httpResponse);
	}

	/**
	 * Shows HomeAty's overlay while the payment panel is up. The host must be a HomeAty, or the
	 * cast throws.
	 */
	private void refreshHomeState() {
		HomeAty homeAty = (HomeAty) getActivity();
		homeAty.overlayViews.showOverlay();
	}

	/**
	 * Returns the payment panel to its idle state: pay buttons re-enabled and shown, reset button
	 * and pager hidden, amount cleared, keyboard and overlay hidden, and both code pages blanked
	 * if they exist. It is public so callers outside this class can close the panel.
	 */
	public void closeQrPanel() {
		qrVisible = false;
		setButtonsEnabled(true);
		resetButton.setVisibility(View.GONE);
		btnLayout.setVisibility(View.VISIBLE);
		qrPager.setVisibility(View.GONE);
		amountEdit.setText("");
		CommonUtils.hideKeyboard(getActivity(), amountEdit);
		qrCodeLayout.setVisibility(View.GONE);
		qrLayout.setVisibility(View.GONE);
		hideQrOverlay();
		if (null != wechatFragment) {
			wechatFragment.resetView();
		}
		if (null != alipayFragment) {
			alipayFragment.resetView();
		}
	}

	/**
	 * Also requires a HomeAty host.
	 */
	private void hideQrOverlay() {
		HomeAty homeAty = (HomeAty) getActivity();
		homeAty.overlayViews.hideOverlay();
		qrCodeLayout.setVisibility(View.GONE);
	}

	private void setButtonsEnabled(boolean enabled) {
		wechatButton.setEnabled(enabled);
		alipayButton.setEnabled(enabled);
	}

	/**
	 * Regenerates both codes for a newly typed amount while the current page stays as it is. In
	 * this class the reset button is made visible only by payByType, after initPager, so both
	 * fragments exist here. For example, "25.5" makes both pages request a code for 25.5 and then
	 * clears the field; an empty field or "0" calls resetAmount and shows the "enter a correct
	 * amount" toast.
	 */
	private void refreshQrCode() {
		String priceStr = amountEdit.getText().toString();
		if (priceStr.length() > 0 && (Double.parseDouble(priceStr) > 0)) {
			qrLayout.setGravity(Gravity.CENTER);
			spaceView.setVisibility(View.GONE);
			CommonUtils.hideKeyboard(getActivity(), amountEdit);
			wechatFragment.showQrCode(priceStr);
			alipayFragment.showQrCode(priceStr);
			refreshHomeState();
			amountEdit.setText("");
		} else {
			resetAmount();
			Toast.makeText(context, "请输入正确的金额", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides the paid-amount view and then runs the full close, which also hides the overlay.
	 */
	public void closeSuccessPanel() {
		qrVisible = false;
		suLayout.setVisibility(View.GONE);
		priceSuText.setText("");
		closeQrPanel();
	}

	private void resetAmount() {
		setButtonsEnabled(true);
		amountEdit.setText("");
	}

	/**
	 * Runs once, when pagerAdapter is still null. The offscreen limit of 2 keeps both pages alive.
	 * instantiateItem returns the fragment the pager actually hosts for each position, creating it
	 * through getItem only if needed, so the fields point at the shown pages.
	 */
	private void initPager() {
		if (null == pagerAdapter) {
			pagerAdapter = new QrPagerAdapter(getChildFragmentManager());
			qrPager.setAdapter(pagerAdapter);
			qrPager.setCurrentItem(0);
			qrPager.setOffscreenPageLimit(2);
			wechatFragment = (QrCodeFragment) qrPager.getAdapter().instantiateItem(qrPager, 0);
			alipayFragment = (QrCodeFragment) qrPager.getAdapter().instantiateItem(qrPager, 1);
		}
	}

	/**
	 * The buttons are disabled first so a repeat tap can't start another load; an invalid amount
	 * re-enables them through resetAmount. Both pages request a code for the same amount whatever
	 * the type, so swiping to the other page also shows a valid code. The type only chooses which
	 * page is shown.
	 */
	private void payByType(int type) {
		setButtonsEnabled(false);
		initPager();
		String priceStr = amountEdit.getText().toString();
		if (priceStr.length() > 0 && (Double.parseDouble(priceStr) > 0)) {
			if (type == 1) {
				qrPager.setCurrentItem(0);
			}
			if (type == 2) {
				qrPager.setCurrentItem(1);
			}
			qrLayout.setGravity(Gravity.CENTER);
			spaceView.setVisibility(View.GONE);
			qrPager.setVisibility(View.VISIBLE);
			btnLayout.setVisibility(View.GONE);
			resetButton.setVisibility(View.VISIBLE);
			CommonUtils.hideKeyboard(getActivity(), amountEdit);
			wechatFragment.showQrCode(priceStr);
			alipayFragment.showQrCode(priceStr);
			refreshHomeState();
			amountEdit.setText("");
		} else {
			resetAmount();
			Toast.makeText(context, "请输入正确的金额", Toast.LENGTH_SHORT).show();
		}
	}

	public void handleLottery(String isOpen) {
		isOpen.endsWith("1");
	}

	/**
	 * Only acts while the panel is open. closeQrPanel hides the overlay, so refreshHomeState shows
	 * it again for the paid-amount view. For example, 25.5 becomes "25.5" through String.valueOf
	 * before padTrailingZero formats it.
	 */
	public void showPaidAmount(double amount) {
		if (!qrVisible) {
			return;
		}
		closeQrPanel();
		refreshHomeState();
		suLayout.setVisibility(View.VISIBLE);
		priceSuText.setText(CommonUtils.padTrailingZero(String.valueOf(amount)));
	}
}
