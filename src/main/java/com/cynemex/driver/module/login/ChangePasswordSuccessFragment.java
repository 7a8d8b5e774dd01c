/*
 * Shows the signed-in driver's name, company and plate after a password change, taking them from
 * DriverSession. Both the login button and the header's left action run goHome, which opens the
 * home screen and closes this activity.
 */
package com.cynemex.driver.module.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseFragment;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

public class ChangePasswordSuccessFragment extends BaseFragment {

    TextView nameText;

    TextView companyText;

    TextView carNumberText;

    HeaderView header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_change_pwd_success, container, false);
        nameText = (TextView) rootView.findViewById(R.id.tx_login_name);
        companyText = (TextView) rootView.findViewById(R.id.tx_login_company);
        carNumberText = (TextView) rootView.findViewById(R.id.tx_login_car_number);
        header = (HeaderView) rootView.findViewById(R.id.header);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        header.setTitle("修改成功");
        header.setFragment(this);
        header.setListener(new HeaderView.HeaderClickListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                goHome();
            }
        });
        // Reads a driver already stored in DriverSession; this screen does not fetch or save one
        // itself.
        DriverInfo driverInfo = DriverSession.getInstance().getDriverInfo();
        nameText.setText(driverInfo.getName());
        companyText.setText(driverInfo.getCompanyName());
        carNumberText.setText(driverInfo.getPlateNum());
        DriverSession.getInstance().commit();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        goHome();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Starting HomeAty before finishing means leaving this screen always lands on home rather than
     * on an earlier activity.
     */
    private void goHome() {
        HomeAty.start(getActivity());
        getActivity().finish();
    }

}
