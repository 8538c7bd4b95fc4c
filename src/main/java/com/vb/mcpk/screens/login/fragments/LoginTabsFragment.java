/*
 * Hosts the login screen's two tabs. It inflates its layout, handles the back and "not now" taps
 * itself, and fills a ViewPager with two LoginFragment pages that SmartTabLayout shows as tabs.
 * Each page gets a Bundle whose "screen_id" tells the shared fragment class which screen to act
 * as. The "not now" path casts the host to LoginActivity, so this fragment must be shown only
 * inside that activity.
 */
package com.vb.mcpk.screens.login.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.screens.login.LoginActivity;

public class LoginTabsFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    public LoginTabsFragment() {
        // required empty constructor
    }


    // --------------------- Overridden Methods ---------------------- //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_login_tabs, container, false);
        // init looks up views through rootView, so it has to run after the inflate above.
        init();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                baseActivity.onBackPressed();
            }
            break;
            case R.id.tv_not_now: {
                // Stores true through setLoginAppearance, then asks LoginActivity to move away.
                // The cast throws ClassCastException if the host is any other activity.
                pref.setLoginAppearance(true);
                ((LoginActivity) baseActivity).moveToBackScreen();
            }
            break;
        }
    }

    @Override
    public void onInternetConnectionChange(boolean isConnected) {
        // do nothing
    }


    // ------------------------- Utility Methods --------------------------- //

    private void init() {
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_not_now).setOnClickListener(this);

        ViewPager viewPager = rootView.findViewById(R.id.vp_login);
        viewPager.setAdapter(fragmentPageAdapterConfig());
        // There are only two pages, so a limit of 1 keeps both pages alive while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1); // 1 is the pages limit to be kept in memory at most
        SmartTabLayout viewPagerTab = rootView.findViewById(R.id.vpt_login);
        viewPagerTab.setVisibility(View.VISIBLE);
        viewPagerTab.setViewPager(viewPager);
    }

    private FragmentStatePagerItemAdapter fragmentPageAdapterConfig() {
        FragmentPagerItems.Creator pageCreator = FragmentPagerItems.with(baseActivity);

        // Both tabs use LoginFragment. Only the title and the screen_id differ, with -10 here and
        // -9 below.
        pageCreator.add(getString(R.string.join_text), LoginFragment.class,
                getScreenBundle(-10));

        pageCreator.add(getString(R.string.login_lan_text), LoginFragment.class,
                getScreenBundle(-9));
        // The child fragment manager nests the pages inside this fragment, so they are kept and
        // removed with it rather than with the activity.
        return new FragmentStatePagerItemAdapter(getChildFragmentManager(), pageCreator.create());
    }

    private Bundle getScreenBundle(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("screen_id", id);
        return bundle;
    }
}
