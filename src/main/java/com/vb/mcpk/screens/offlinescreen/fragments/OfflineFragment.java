/*
 * Shows offline content as a two-tab pager, each tab a MainFragment given its own category id,
 * joined to a SmartTabLayout strip. The first tab is labelled with the offline-video text and gets
 * OFFLINE_RECIPE_ID. The second is labelled with the offline-recipes text and gets
 * DOWNLOADED_FILES_ID. getInstance stores a title and a drawer position as arguments; onCreate
 * reads them back. onResume then applies the title and, for a non-negative position, selects that
 * drawer item.
 */
package com.vb.mcpk.screens.offlinescreen.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.screens.mainscreen.fragments.MainFragment;
import com.vb.mcpk.utils.Constants;

public class OfflineFragment extends Fragment {

    /**
     * Factory for the fragment: getExtras reads the title back from "title" and the drawer index
     * from Constants.POSITION, and a negative position means no drawer item is selected in
     * onResume.
     */
    public static Fragment getInstance(String title, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt(Constants.POSITION, position);
        OfflineFragment offlineFragment = new OfflineFragment();
        offlineFragment.setArguments(bundle);
        return offlineFragment;
    }

    private View rootView;
    private String title = "";
    private int position = -1;
    private BaseActivity baseActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        // This title is temporary, because onResume replaces it with the title argument, which is
        // an empty string when no arguments were set.
        baseActivity.setTitle(Constants.OFFLINE_RECIPES_TEXT);
        getExtras();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is created again, but
        // init still runs each time and gives the pager a fresh adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_offline_recipes, container, false);
        }
        init();
        return rootView;
    }

    private void init() {
        ViewPager recipeViewPager = rootView.findViewById(R.id.vp_discussion_category);
        recipeViewPager.setAdapter(fragmentPageAdapterConfig());
        // Keeps one page on each side of the current page alive, so with two tabs both pages stay
        // loaded.
        recipeViewPager.setOffscreenPageLimit(1);
        SmartTabLayout viewPagerTab = rootView.findViewById(R.id.vpt_discussion_category);
        viewPagerTab.setViewPager(recipeViewPager);
    }

    private FragmentPagerItemAdapter fragmentPageAdapterConfig() {
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        return new FragmentPagerItemAdapter(getChildFragmentManager(),
                FragmentPagerItems.with(getActivity())
                        .add(Constants.OFFLINE_VIDEO_TEXT, MainFragment.class, getOfflineVideoBundle())
                        .add(Constants.OFFLINE_RECIPES_TEXT, MainFragment.class, getDownloadBundle())
                        .create());
    }

    /**
     * FragmentPagerItems hands this bundle to the second tab's MainFragment as its arguments, with
     * the id under "category_id".
     */
    public Bundle getDownloadBundle(){
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", Constants.DOWNLOADED_FILES_ID);
        return bundle;
    }

    public Bundle getOfflineVideoBundle(){
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", Constants.OFFLINE_RECIPE_ID);
        return bundle;
    }

    private void getExtras() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title", "");
            position = bundle.getInt(Constants.POSITION,-1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        baseActivity.setTitle(title);
        // -1 is the default when no position argument exists, so only a position of zero or more
        // updates the drawer, passing false as the second argument.
        if (position > -1) {
            baseActivity.getDrawerController().onNavigationItemSelection(position, false);
        }
    }
}
