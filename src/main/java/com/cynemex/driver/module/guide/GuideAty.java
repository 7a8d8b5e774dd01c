/*
 * Shows a swipeable run of full-screen guide images. The number of pages comes from the length of
 * a string array in resources, and each index is resolved by reflection to a drawable field named
 * guide1, guide2 and so on. Each page view is built once in onCreate and kept in guideViews, which
 * the pager adapter attaches and detaches by position, while the indicator follows the scroll
 * offset and the selection. Tapping the page built for the array's last index stores the
 * first-open flag as "false", opens the login screen without a transition animation and finishes
 * this screen.
 */
package com.cynemex.driver.module.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.widget.Indicator;
import com.cynemex.driver.module.login.LoginAty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import szaz.taxi.driver.R;

/**
 * Description : 引导页面
 */

public class GuideAty extends BaseAty {
    ViewPager viewPager;
    Indicator indicator;
    /**
     * Only the length of this array is used. It sets how many drawables are looked up and which
     * index counts as the last page.
     */
    String[] guideResources;

    /**
     * Pages in pager order. The adapter reads this list by position, so it must be filled before
     * the adapter is set.
     */
    private List<View> guideViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_guide);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpage);
        indicator = (Indicator) findViewById(R.id.guide_indicator);
        //初始化状态栏
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.fitStatusBar(viewPager, false);

        guideViews = new ArrayList<>();
        guideResources = getResources().getStringArray(R.array.guideres_arrays);
        for (int i = 0; i < guideResources.length; i++) {
            try {
                // Index i maps to the field "guide" + (i + 1). With three array entries, guide1,
                // guide2 and guide3 are read. A missing field throws and is caught below, so that
                // page is skipped and the list ends up shorter than the array.
                Field field = R.drawable.class.getField("guide" + (i + 1));
                // R.drawable fields are static ints, so Field.get ignores the instance passed here
                // and returns the resource id.
                int resource = (int) field.get(new R.drawable());
                if (resource > 0) {
                    guideViews.add(createGuideView(R.layout.lay_guide, resource, i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set only after guideViews is filled, because getCount and the indicator count both read
        // its size.
        viewPager.setAdapter(adapter);
        // The count is the number of pages actually built, not the array length.
        indicator.setCount(guideViews.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.setOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setC(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Pages are prebuilt, so instantiateItem only attaches the stored view and returns it as the
     * page key, and isViewFromObject matches by identity. destroyItem detaches the view but keeps
     * it, so the same view is reused when the page comes back.
     */
    PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(guideViews.get(position));
            return guideViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(guideViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    private View createGuideView(@LayoutRes int viewId, @DrawableRes int resId, int position) {
        // The pager is passed only to supply layout params; it is not attached here because
        // instantiateItem adds it to the pager later.
        View rootView = getLayoutInflater().inflate(viewId, viewPager, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.img_guide);
        // Compares against the array length, so only the page built for the array's final index
        // gets the click handler.
        if (position == guideResources.length - 1) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openLoginIntent = new Intent(GuideAty.this, LoginAty.class);
                    startActivity(openLoginIntent);
                    SpUtil.getInstance().putData("first-open", "false");
                    // Passing zero for both animations switches to the login screen without a
                    // transition.
                    overridePendingTransition(0, 0);
                    finish();
                }
            });
        }
        Glide.with(this).load(resId).into(imageView);
        return rootView;
    }
}
