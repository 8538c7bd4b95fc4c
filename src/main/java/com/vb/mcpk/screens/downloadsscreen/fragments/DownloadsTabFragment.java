/*
 * Shows downloaded content as two swipeable tabs, each a MainFragment given a screen id and a
 * banner flag: downloaded videos uses OFFLINE_RECIPE_ID and downloaded recipes uses
 * DOWNLOADED_FILES_ID. The title, drawer position and banner flag come from the arguments. A
 * position above -1 selects that drawer item and applies the title on each resume.
 */
package com.vb.mcpk.screens.downloadsscreen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.screens.mainscreen.fragments.MainFragment;
import com.vb.mcpk.screens.profilescreen.ProfileActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;

public class DownloadsTabFragment extends BaseFragment {
    private View rootView;
    private String title = "";
    private int position = -1;
    private boolean showAddBanner = true;

    public static BaseFragment getInstance(String name, int pos) {
        Bundle args = new Bundle();
        args.putString("title", name);
        args.putInt("position", pos);
        DownloadsTabFragment fragment = new DownloadsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void getExtras() {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "");
            position = args.getInt("position", -1);
            // getInstance never puts this key, so instances it creates keep the default of true.
            showAddBanner = args.getBoolean("ad_banner_show", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set here except when hosted by ProfileActivity; getExtras runs afterwards
        // and reads the arguments.
        if (!(baseActivity instanceof ProfileActivity)) {
            baseActivity.setTitle(getString(R.string.downloaded_recipes_text));
        }
        getExtras();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_tabs_pager, container, false);
        }
        // init runs on every onCreateView, even when the cached rootView is reused, so the pager
        // receives a fresh adapter each time.
        init();
        return rootView;
    }

    private void init() {
        ViewPager viewPager = rootView.findViewById(R.id.vp_tabs);
        viewPager.setAdapter(fragmentPageAdapterConfig());
        // With exactly two tabs, a limit of 1 keeps both pages alive.
        viewPager.setOffscreenPageLimit(1);
        SmartTabLayout tabLayout = rootView.findViewById(R.id.vpt_tabs);
        tabLayout.setViewPager(viewPager);
    }

    @NonNull
    private FragmentPagerItemAdapter fragmentPageAdapterConfig() {
        // The child fragment manager is used because the tab pages are nested inside this
        // fragment.
        return new FragmentPagerItemAdapter(getChildFragmentManager(),
                FragmentPagerItems.with(getActivity())
                        .add(getString(R.string.downloaded_videos_text), MainFragment.class, getDownloadBundle(Constants.OFFLINE_RECIPE_ID))
                        .add(getString(R.string.downloaded_recipes_text), MainFragment.class, getDownloadBundle(Constants.DOWNLOADED_FILES_ID))
                        .create());
    }

    public Bundle getDownloadBundle(int screenId) {
        Bundle data = new Bundle();
        data.putBoolean("ad_banner_show", showAddBanner);
        // The int screen id is stored as a long, so receivers must read it back with getLong.
        data.putLong("screen_id", screenId);
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (position > -1) {
            baseActivity.getDrawerController().onNavigationItemSelection(position, false);
            if (!AppUtils.isEmpty(title)) {
                baseActivity.setTitle(title);
            }
        }
    }

    @Override
    public void onInternetConnectionChange(boolean isConnected) {

    }
}
