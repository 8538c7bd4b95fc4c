/*
 * Hosts four HomeFragment pages in a non-swiping pager with icon tabs, the pages told apart only
 * by an id bundle of 0 to 3. getInstance stores a title and drawer position as arguments; onCreate
 * reads them, and onResume uses them to sync the drawer and title and registers the fragment as
 * the activity's base action listener. Connection changes go to the page currently shown, and back
 * either closes the drawer or finishes the activity.
 */
package com.vb.mcpk.screens.mainscreen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.baseclasses.CustomViewPager;
import com.vb.mcpk.customclasses.AppRater;
import com.vb.mcpk.customclasses.ShareApp;
import com.vb.mcpk.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeTabsFragment extends BaseFragment implements BaseActivity.OnBaseActionListener {
    private View rootView;
    private FragmentPagerItemAdapter tabsAdapter;
    private CustomViewPager viewPager;
    private String title = "";
    /**
     * Stays 0 when there are no arguments at all but becomes -1 when arguments lack the key, and
     * onResume skips drawer sync only for negative values.
     */
    private int position;

    public static BaseFragment getInstance(String title, int position) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);//Send tab title here
        arguments.putInt("position", position);//position of this tab (index);
        HomeTabsFragment tabsFragment = new HomeTabsFragment();
        tabsFragment.setArguments(arguments);
        return tabsFragment;
    }

    /**
     * Reads the values getInstance stored; without arguments both fields keep their initial
     * values.
     */
    private void getExtras() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title", "");
            position = arguments.getInt("position", -1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();

        // Screen views are tracked only for a non-empty title.
        if (!AppUtils.isEmpty(title))
            application.trackScreenView(title);
        // Both helpers' app_launched is called each time this fragment is created.
        AppRater appRater = new AppRater();
        appRater.app_launched(baseActivity);
        ShareApp shareApp = new ShareApp();
        shareApp.app_launched(baseActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_tabs_pager, container, false);
            init();
        }
        return rootView;
    }

    private void init() {
        viewPager = rootView.findViewById(R.id.vp_tabs);
        tabsAdapter = fragmentPageAdapterConfig();
        viewPager.setAdapter(tabsAdapter);
        // A limit of 5 covers all four pages, so once built none are destroyed while the pager
        // lives.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setPagingEnabled(false);
        final SmartTabLayout viewPagerTab = rootView.findViewById(R.id.vpt_tabs);
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                // Each tab is a circular icon picked by index; an index with no case keeps the
                // default logo.
                CircleImageView icon = (CircleImageView) LayoutInflater.from(viewPagerTab.getContext()).inflate(R.layout.layout_custom_tab_icon, container, false);
                int tabIcon = R.drawable.sooperchef_logo;
                switch (position) {
                    case 0:
                        tabIcon = R.drawable.ic_all;
                        break;
                    case 1:
                        tabIcon = R.drawable.sooperchef_logo;
                        break;
                    case 2:
                        tabIcon = R.drawable.ic_sooperchef_junior;
                        break;
                    case 3:
                        tabIcon = R.drawable.ic_sweetsbnb;
                        break;
                    case 4:
                        tabIcon = R.drawable.ic_blog;
                        break;
                }
                icon.setImageResource(tabIcon);
                return icon;
            }
        });
        // Must follow setCustomTabView: the tab layout builds its tabs from the provider when the
        // pager is attached.
        viewPagerTab.setViewPager(viewPager);
    }

    /**
     * All four pages are the same HomeFragment class, told apart only by the id from getBundle;
     * tab titles come from string resources.
     */
    private FragmentPagerItemAdapter fragmentPageAdapterConfig() {
        return new FragmentPagerItemAdapter(
                getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                .add(application.getString(R.string.all_text), HomeFragment.class, getBundle(0))
                .add(application.getString(R.string.app_name), HomeFragment.class, getBundle(1))
                .add(application.getString(R.string.sooperChef_junior_text), HomeFragment.class, getBundle(2))
                .add(application.getString(R.string.sweets_bnb_text), HomeFragment.class, getBundle(3))
                .create());
    }

    private Bundle getBundle(int id) {
        Bundle data = new Bundle();
        data.putInt("id", id);
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume so the activity's base actions reach this fragment while it is
        // shown.
        baseActivity.setBaseActionListener(this);
        // -1 means the position argument was missing, so the drawer selection and title are left
        // as they are.
        if (position > -1) {
            baseActivity.getDrawerController().onNavigationItemSelection(position, false);
            baseActivity.setTitle(title);
        }
    }

    @Override
    public void onInternetConnectionChange(boolean isInternetAvailable) {
        // The pager may not exist yet, because init runs only in onCreateView, nor its shown page
        // before the pager's first layout. Every page must be a BaseFragment for the cast. getPage
        // gives the shown page; getItem would build a new one.
        if (tabsAdapter != null && viewPager != null && tabsAdapter.getPage(viewPager.getCurrentItem()) != null) {
            ((BaseFragment) tabsAdapter.getPage(viewPager.getCurrentItem())).onInternetConnectionChange(isInternetAvailable);
        }
    }

    @Override
    public void permissionGranted() {

    }

    @Override
    public void onBackPressed() {
        if (baseActivity.closeDrawer()) {
            // The activity finishes only when closeDrawer returns true; otherwise the press ends
            // here.
            baseActivity.finish();
        }
    }
}
