/*
 * Shows the signed-in driver's name, company and plate number after a successful password change.
 * The data comes from DriverManager. Creating the view also calls DriverManager's confirmLogin.
 * Both the login button and the header's left action go to the home screen and close this
 * activity.
 */
package com.cynemex.driver.module.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseFrg;
import com.cynemex.driver.R;
import com.cynemex.driver.manager.DriverManager;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.taxicommon.data.entity.DriverInfo;
import com.cynemex.taxicommon.view.HeaderView;

public class ChangePwdSuccessFrg extends BaseFrg {

    TextView loginNameText;
    TextView companyText;
    TextView carNumberText;
    HeaderView headerView;


    public ChangePwdSuccessFrg() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_change_pwd_success, container, false);
        loginNameText = (TextView) rootView.findViewById(R.id.tx_login_name);
        companyText = (TextView) rootView.findViewById(R.id.tx_login_company);
        carNumberText = (TextView) rootView.findViewById(R.id.tx_login_car_number);
        headerView = (HeaderView) rootView.findViewById(R.id.headerView);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        headerView.setTitle("修改成功");
        headerView.bindFragment(this);
        headerView.setListener(new HeaderView.HeaderListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                goHome();
            }
        });
        // Reads the driver that the reset request saved just before this screen opened.
        DriverInfo info = DriverManager.getInstance().getDriverInfo();
        loginNameText.setText(info.getName());
        companyText.setText(info.getCompanyName());
        carNumberText.setText(info.getPlateNum());
        // Runs on every view creation, so a recreated view calls confirmLogin again.
        DriverManager.getInstance().confirmLogin();
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        goHome();
    }

    private void goHome() {
        HomeAty.start(getActivity());
        // Finishing the activity removes the success screen from the back stack once home is
        // shown.
        getActivity().finish();
    }
}
