/*
 * Holds the views of one address row; bindInfo fills its two texts, and the adapter toggles
 * divider and bottomLayout per position.
 */
package com.cynemex.drivercommon.module.addr;

import android.view.View;
import android.widget.TextView;

import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.widget.Recycler.BaseRecyclerViewHolder;
import com.cynemex.drivercommon.data.entity.AddressInfo;

import szaz.taxi.driver.R;

public class AddressViewHolder extends BaseRecyclerViewHolder {
	TextView addrText, detailText;
	View divider;
	View bottomLayout;

	/**
	 * clickable is passed on to the base holder; the adapter supplies its showAni flag here.
	 */
	public AddressViewHolder(View itemView, boolean clickable) {
		super(itemView, clickable);
		addrText = (TextView) itemView.findViewById(R.id.tvAddr);
		detailText = (TextView) itemView.findViewById(R.id.tvDetail);
		divider = itemView.findViewById(R.id.divider);
		bottomLayout = itemView.findViewById(R.id.layBottom);
	}

	public void bindInfo(AddressInfo info) {
		addrText.setText(StringUtils.valueOrEmpty(info.getAddress()));
		detailText.setText(StringUtils.valueOrEmpty(info.getDetail()));
	}
}
