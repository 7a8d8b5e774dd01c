/*
 * Hosts one AddressFragment for the AddressType passed in the "PARAMS" extra and relays the
 * results of nested pickers to it. A picker opened from the fragment returns here through
 * onActivityResult. That hands the chosen AddressInfo to the fragment, which then sets this
 * activity's result and finishes it.
 */
package com.cynemex.drivercommon.module.addr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynemex.base.BaseAty;
import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.data.entity.AddressType;
import com.cynemex.drivercommon.util.AddressUtils;

import szaz.taxi.driver.R;

public class AddressAty extends BaseAty {
	Fragment fragment;

	/**
	 * The context must be an Activity, because it is cast to start the picker; the request code
	 * comes from the type through AddressUtils.getRequestCode.
	 */
	public static void launchForResult(Context context, AddressType type) {
		Intent intent = new Intent(context, AddressAty.class);
		intent.putExtra("PARAMS", type);
		((Activity) context).startActivityForResult(intent, AddressUtils.getRequestCode(type));
	}

	public static void launchWithoutAnimation(Context context, AddressType type) {
		launchForResult(context, type);
		((Activity) context).overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes 107 to 110 with RESULT_OK are passed on, and
		// AddressUtils.getAddressType turns the code back into a type.
		if ((requestCode == 107 || requestCode == 108 || requestCode == 109 || requestCode == 110) && resultCode == RESULT_OK && fragment instanceof AddressSelectListener) {
			AddressInfo info = (AddressInfo) data.getSerializableExtra("PARAMS");
			((AddressSelectListener) fragment).onAddressSelected(AddressUtils.getAddressType(requestCode), info);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_address);
		AddressType type = (AddressType) getIntent().getSerializableExtra("PARAMS");
		// On recreation the fragment manager restores the old fragment, so a new one is added only
		// on first creation; onAttachFragment then fills the field.
		if (savedInstanceState == null) {
			fragment = AddressFragment.newInstance(type);
			addFragment(R.id.frgContainer, fragment, "AddressFrg");
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (this.fragment == null) {
			this.fragment = fragment;
		}
	}
}
