/*
 * Callback through which a chosen address and its type reach a picker.
 */
package com.cynemex.drivercommon.module.addr;

import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.data.entity.AddressType;

public interface AddressSelectListener {
	void onAddressSelected(AddressType type, AddressInfo address);
}
