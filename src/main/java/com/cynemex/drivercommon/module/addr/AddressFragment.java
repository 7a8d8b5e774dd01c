/*
 * Lets the user choose an address for one AddressType from a recent list, a POI search or the
 * saved home and company entries, and returns it to the host activity as an Intent result under
 * "PARAMS". AddressPresenter owns the search and list state and drives the adapter and input view
 * through this fragment's fields. For Home and Workplace, a tapped row is first posted to the
 * server and kept in pendingInfo. It is stored locally when the response arrives and only then
 * returned; start and end choices are returned at once.
 */
package com.cynemex.drivercommon.module.addr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.widget.Recycler.OnItemClickListener;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.data.entity.AddressType;
import com.cynemex.drivercommon.util.AddressUtils;
import com.cynemex.drivercommon.view.AddressInputView;

import szaz.taxi.driver.R;

/**
 * Picker page for one AddressType. The type is set by the one-argument constructor, which
 * newInstance uses, and kept in the arguments, so that a page the system makes again keeps it.
 */
@SuppressLint("ValidFragment")
public class AddressFragment extends BaseFragment implements AddressSelectListener {
	AddressInputView inputView;
	AddressAdapter adapter;
	AddressType type;
	AddressPresenter presenter;
	/**
	 * Holds the address whose save request was sent; onRequestFinished stores and returns it.
	 */
	private AddressInfo pendingInfo;
	TextView  homeText,companyText;
	ViewGroup commonGroup;
	View commonLayout, divider;

	public AddressFragment(AddressType type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putSerializable("type", type);
		setArguments(args);
	}

	/**
	 * Used when the system rebuilds the fragment; type is then read back from the arguments in
	 * onCreateView.
	 */
	public AddressFragment() {}

	/**
	 * Runs on each onCreateView, so every view creation gets a new presenter and adapter bound to
	 * the new views.
	 */
	private void initViews() {
		presenter = new AddressPresenter();
		presenter.attachView(this);

		inputView = (AddressInputView) rootView.findViewById(R.id.layInput);
		inputView.setOnActionListener(new AddressInputView.ActionListener() {
			@Override
			public void onCancel() {
				exitPage();
			}

			@Override
			public void onDelete() {

			}

			@Override
			public void onAddressChanged(String text) {
				presenter.search(text);
			}
		});
		RecyclerView list = (RecyclerView) rootView.findViewById(R.id.rvList);
		list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		list.setItemAnimator(new DefaultItemAnimator());
		adapter = new AddressAdapter(context);
		list.setAdapter(adapter);
		// The fragment itself receives these clicks in onClick, which defers to the presenter.
		rootView.findViewById(R.id.layHome).setOnClickListener(this);
		rootView.findViewById(R.id.layCompany).setOnClickListener(this);
		commonLayout = rootView.findViewById(R.id.layCommon);
		divider = rootView.findViewById(R.id.divider);
		homeText=(TextView)rootView.findViewById(R.id.tvHome);
		companyText=(TextView)rootView.findViewById(R.id.tvCompany);
		adapter.setOnItemClickListener(new OnItemClickListener<AddressInfo>() {
			@Override
			public void onItemClick(AddressInfo info) {
				// Passes the page's own type with needCommit true, so a tap follows the per-type
				// path in commitAddress.
				commitAddress(type, info, true);
			}
		});
	}

	private void refreshContent() {
		applyTypeStyle();
		// Common addresses and the home and company state load only when
		// AppVisibility.isForeground() returns false.
		if (!AppVisibility.isForeground()) {
			presenter.loadCommonAddresses();
			presenter.refreshCommonState(homeText, companyText);
		}
	}

	/**
	 * Home and Workplace pages hide the common section and its divider; start and end pages change
	 * only the icon and hint.
	 */
	private void applyTypeStyle() {
		switch (type) {
			case Workplace:
				inputView.setImgIcon(R.drawable.search_address_icon_working);
				inputView.setHint(R.string.hint_select_company);
				commonLayout.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				break;
			case Home:
				inputView.setImgIcon(R.drawable.search_address_icon_home);
				inputView.setHint(R.string.hint_select_home);
				commonLayout.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				break;
			case StartAddr:
				inputView.setImgIcon(R.drawable.public_icon_location_a);
				inputView.setHint(R.string.hint_select_start);
				break;
			case EndAddr:
				inputView.setImgIcon(R.drawable.public_icon_location_b);
				inputView.setHint(R.string.hint_select_end);
				break;
		}
	}

	public static AddressFragment newInstance(AddressType type) {
		AddressFragment frg = new AddressFragment(type);
		return frg;
	}

	@Override
	public void onAddressSelected(AddressType type, AddressInfo info) {
		commitAddress(null, info, false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layHome) {
			presenter.onHomeClick();
		} else if (v.getId() == R.id.layCompany) {
			presenter.onCompanyClick();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A retained or newly built fragment already has type; one rebuilt through the no-argument
		// constructor gets it back from the arguments.
		if (type == null && getArguments() != null) {
			type = (AddressType) getArguments().getSerializable("type");
		}
		rootView = inflater.inflate(R.layout.frg_address, null);
		commonGroup=(ViewGroup)rootView.findViewById(R.id.layCommon);
		// layCommon starts hidden for every type; applyTypeStyle hides it again for Home and
		// Workplace.
		commonGroup.setVisibility(View.GONE);
		initViews();
		refreshContent();
		// Retaining the instance keeps fields such as type and pendingInfo across configuration
		// changes.
		setRetainInstance(true);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		presenter.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		presenter.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.onResume();
	}

	// needCommit: home/workplace addresses are saved on the server first; otherwise the address is returned as the activity result
	public void commitAddress(AddressType type, AddressInfo info, boolean needCommit) {
		// Example: a tap on a Home page sends a POST tagged saveHomeAddr with type 0 and sets
		// pendingInfo. A tap on a StartAddr page finishes the activity with info right away, and
		// pendingInfo is still set afterwards.
		if(needCommit){
			switch (type) {
				case StartAddr:
					onAddressSelected(type,info);
					break;
				case EndAddr:
					onAddressSelected(type,info);
					break;
				case Home:
					requestWithLoadingOption("saveHomeAddr", ApiUrls.getNewAddressUrl(), HttpMethod.POST, ApiResponse.class, new RequestParams.ParamsBuilder()
							.add("type", 0l)
							.add("province", info.getProvince())
							.add("city", info.getCity())
							.add("title", info.getAddress())
							.add("address", info.getDetail())
							.add("district", info.getDistrict())
							.add("lng", info.getLng().doubleValue())
							.add("lat", info.getLat().doubleValue())
							.build(), true);
					break;
				case Workplace:
					// Sends the same fields as the home request, but with type 1 and the tag
					// saveCompanyAddr, which onRequestFinished checks.
					requestWithLoadingOption("saveCompanyAddr", ApiUrls.getNewAddressUrl(), HttpMethod.POST, ApiResponse.class, new RequestParams.ParamsBuilder()
							.add("type", 1l)
							.add("province", info.getProvince())
							.add("city", info.getCity())
							.add("title", info.getAddress())
							.add("address", info.getDetail())
							.add("district", info.getDistrict())
							.add("lng", info.getLng().doubleValue())
							.add("lat", info.getLat().doubleValue())
							.build(), true);
					break;
			}
			pendingInfo = info;
		}else{
			// Reached with needCommit false; the host gets RESULT_OK with info under "PARAMS", the
			// same key AddressAty.onActivityResult reads from nested pickers.
			Intent data = new Intent();
			data.putExtra("PARAMS", info);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}

	}

	@Override
	public void onRequestFinished(ApiResponse resp, HttpResponse response) {
		super.onRequestFinished(resp, response);
		// The tag selects the local store: home goes through saveFavoriteAddress and company
		// through saveCommonAddress, the same pair refreshCommonState reads back.
		if ("saveHomeAddr".equals(resp.getRequestTag())) {
			AddressUtils.saveFavoriteAddress(pendingInfo);
		} else if ("saveCompanyAddr".equals(resp.getRequestTag())) {
			AddressUtils.saveCommonAddress(pendingInfo);
		}
		// Runs for every response that reaches this method, returning pendingInfo and finishing
		// the activity.
		onAddressSelected(null, pendingInfo);
	}
}
