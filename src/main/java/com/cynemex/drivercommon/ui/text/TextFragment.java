/*
 * Shows a header title and body text taken from the fragment arguments, using CONFIG for the title
 * and PARAMS for the body.
 */
package com.cynemex.drivercommon.ui.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseFragment;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

public class TextFragment extends BaseFragment{
    HeaderView header;
    TextView contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_text, container, false);
        header = rootView.findViewById(R.id.headerView);
        header.setFragment(this);
        contentView = rootView.findViewById(R.id.tvContent);
        // A missing key gives an empty string, but the arguments Bundle itself must be set or this
        // line throws.
        String value = getArguments().getString("PARAMS", "");
        contentView.setText(value);
        String title = getArguments().getString("CONFIG", "");
        header.setTitle(title);
        return rootView;
    }
}
