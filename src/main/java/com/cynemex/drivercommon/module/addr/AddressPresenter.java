/*
 * Holds the search and list state for one AddressFragment and writes results back into its adapter
 * and input view. Typing calls search. An empty keyword shows the cached recent list, and any
 * other keyword starts a POI search whose callback turns hits into AddressInfo rows and shows them
 * on the UI thread. Both paths share the searching flag, so a search result that arrives after the
 * keyword is cleared is dropped. Home and company taps use the addresses cached by
 * refreshCommonState.
 */
package com.cynemex.drivercommon.module.addr;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.NetworkUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.data.entity.AddressType;
import com.cynemex.drivercommon.presenter.BasePresenter;
import com.cynemex.drivercommon.util.AddressUtils;
import com.cynemex.drivercommon.util.PoiSearchUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressPresenter extends BasePresenter<AddressFragment> {
	String keyword;
	boolean searching;
	List<AddressInfo> commonAddresses;
	List<AddressInfo> searchResults = new ArrayList<>();
	/**
	 * When searching is false the result is discarded, but updateSearchUi still runs, so the
	 * loading indicator is hidden.
	 */
	PoiSearchUtil.SearchResultCallback searchCallback = new PoiSearchUtil.SearchResultCallback() {
		@Override
		public void onSearchResult(PoiResult result, boolean isFailure) {
			if (searching) {
				if (!isFailure) {
					parseResult(result);
				} else {
					searchResults.clear();
				}
			}
			updateSearchUi();
		}
	};
	AddressInfo homeAddr, companyAddr;
	private boolean offlineMode;

	private void updateSearchUi() {
		if (view == null) {
			return;
		}
		Activity act = view.getActivity();
		if (act == null) {
			return;
		}
		// The view is changed only on the UI thread, and view is read again inside the Runnable
		// because that runs later.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view == null) {
					return;
				}
				view.inputView.hideLoading();
				if (searching) {
					if (searchResults.isEmpty()) {
						ToastUtils.getInstance().showToast("没有搜索到结果");
					}
					view.adapter.setCommonItems(searchResults);

				}
			}
		});
	}

	@Override
	public void onDestroy() {
		PoiSearchUtil.getInstance().reset();
	}

	public void onCompanyClick() {
		// With no saved address, a logged-in user opens a nested Workplace picker whose result
		// comes back through AddressAty; a saved address is returned at once.
		if (companyAddr == null) {
			if (!LoginUtil.isLoggedIn()) {
				LoginUtil.startLoginActivityFrom(view.getActivity());
			} else {
				AddressAty.launchForResult(view.getContext(), AddressType.Workplace);
			}
		} else {
			view.commitAddress(null, companyAddr, false);
		}
	}

	public void onHomeClick() {
		if (homeAddr == null) {
			if (!LoginUtil.isLoggedIn()) {
				LoginUtil.startLoginActivityFrom(view.getActivity());
			} else {
				AddressAty.launchForResult(view.getContext(), AddressType.Home);
			}
		} else {
			view.commitAddress(null, homeAddr, false);
		}
	}

	public void loadCommonAddresses() {
		// Recent addresses are read once, and the same list is shown on later calls.
		if (commonAddresses == null) {
			commonAddresses = new ArrayList<>();
			List<AddressInfo> recent = AddressUtils.getRecentAddresses();
			commonAddresses.addAll(recent);
		}
		view.adapter.setItems(commonAddresses);
	}


	@Override
	public void attachView(AddressFragment view) {
		super.attachView(view);
		PoiSearchUtil.getInstance().setContext(view.getContext());
	}

	public void refreshCommonState(TextView homeText,TextView comText) {
		if (LoginUtil.isLoggedIn()) {
			homeAddr = AddressUtils.getFavoriteAddress();
			companyAddr = AddressUtils.getCommonAddress();
		} else {
			companyAddr = homeAddr = null;
		}
		homeText.setSelected(homeAddr != null);
		comText.setSelected(companyAddr != null);
	}

	public void search(String keyword) {
		this.keyword = keyword;
		// An empty keyword ends search mode, so late results are ignored; a non-empty one needs a
		// network before the POI search starts.
		if (TextUtils.isEmpty(keyword)) {
			searching = false;
			view.inputView.hideLoading();
			offlineMode = AppVisibility.isForeground();
			if (!offlineMode) {
				loadCommonAddresses();
			}
		} else {
			searching = true;
			if (NetworkUtils.isNetworkAvailable(view.getContext())) {
				view.inputView.showLoading();
				PoiSearchUtil.getInstance().searchPoi(keyword, searchCallback);
			} else {
				ToastUtils.getInstance().showToast("网络异常,请检查网络");
				view.inputView.hideLoading();
			}
		}
	}

	private void parseResult(PoiResult poiResult) {
		List<PoiItem> poiItems = poiResult.getPois();
		// A null list returns before clear, so the earlier results stay and are shown again.
		if (poiItems == null) {
			return;
		}
		searchResults.clear();
		for (int i = 0; i < poiItems.size(); i++) {
			PoiItem poi = poiItems.get(i);
			AddressInfo info = new AddressInfo();
			info.setUid(poi.getPoiId());
			info.setAddress(poi.toString());
			// The city name and snippet are joined with no separator, so city "A" and snippet "B"
			// give the detail "AB".
			info.setDetail(poi.getCityName() + poi.getSnippet());
			info.setCity(poi.getCityName());
			LatLng latLng =new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
			info.setLat(latLng.latitude);
			info.setLng(latLng.longitude);
			searchResults.add(info);
		}
	}
}
