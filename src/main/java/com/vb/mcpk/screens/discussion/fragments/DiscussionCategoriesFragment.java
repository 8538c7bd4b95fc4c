/*
 * Fragment that shows the discussion categories layout and, each time it resumes, puts its title
 * on the host activity and selects its entry in the navigation drawer. getInstance packs the title
 * and drawer position into the arguments Bundle, onCreate reads them back through getExtras, and
 * onResume applies them.
 */
package com.vb.mcpk.screens.discussion.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;

public class DiscussionCategoriesFragment extends Fragment{

    private BaseActivity baseActivity;
    private String title;
    private View rootView;
    private int position;

    public static Fragment getInstance(String title, int position) {
        Bundle bundle = new Bundle();


        bundle.putString("title", title);
        bundle.putInt(Constants.POSITION, position);
        DiscussionCategoriesFragment fragment = new DiscussionCategoriesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        getExtras();
    }

    private void getExtras() {
        Bundle bundle = getArguments();
        title = bundle.getString("title", "");
        // -1 is the default when no position was passed; onResume then leaves the drawer selection
        // untouched.
        position = bundle.getInt(Constants.POSITION, -1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept on the instance, so the layout is inflated only once per fragment even
        // if the view is requested again; init still runs on every call.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_discussion_categories, container, false);
        init();
        return rootView;
    }

    private void init() {
        AppUtils.setLayoutDirection(rootView, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        baseActivity.setTitle(title);
        if (position > -1)
            baseActivity.getDrawerController().onNavigationItemSelection(position, false);
    }
}
