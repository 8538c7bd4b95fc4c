/*
 * Builds a full-screen tutorial dialog that pages through three fixed walkthrough slides over a
 * blurred background image. The constructor inflates the layout and wires the pager, tab indicator
 * and Next button into a builder. show() then creates and displays the dialog from that builder.
 * Because the dialog field is only set in show(), the adapter's close callback checks it for null.
 * Next advances one page at a time, and the page listener keeps its visibility in step with the
 * current page.
 */
package com.vb.mcpk.screens.community.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vb.mcpk.R;
import com.vb.mcpk.datamodels.WalkThroughDataModel;
import com.vb.mcpk.screens.community.adapters.CommunityTutorialAdapter;
import com.vb.mcpk.utils.AppUtils;

import java.util.ArrayList;

public class WalkThroughDialog {
    private final Context context;
    /**
     * Prepared once by init() and reused; each show() call creates a new dialog from it.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;


    public WalkThroughDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_comminity_walk_through,null);

        ImageView ivBackground = view.findViewById(R.id.iv_background);
        // Blurs the tutorial drawable with a radius of 25 into the background view, passing the
        // same drawable id as the fallback.
        AppUtils.loadImageBlurEffect(context, AppUtils.getDrawablePath(context,R.drawable.ic_tutorial),R.drawable.ic_tutorial,25,ivBackground);
        builder = new AlertDialog.Builder(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        ViewPager vpTutorial = view.findViewById(R.id.vp_tutorial);
        // The listener handed to the adapter cancels the dialog, so slide views can close the
        // tutorial. Before show() has run the dialog is null and the click does nothing.
        CommunityTutorialAdapter vpAdapter = new CommunityTutorialAdapter(context, getWalkThroughData(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        vpTutorial.setAdapter(vpAdapter);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // Links the tab indicator to the pager so its dots follow paging; true makes it refresh
        // when the adapter changes.
        tabLayout.setupWithViewPager(vpTutorial,true);
        TextView tvNext = view.findViewById(R.id.tv_next);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With three slides the count is 3 and the last index is 2: a tap on page 0 or 1
                // moves forward, while a tap on page 2 only hides the button.
                if (vpTutorial.getCurrentItem() == (vpAdapter.getCount()-1)){
                    tvNext.setVisibility(View.GONE);
                } else {
                    vpTutorial.setCurrentItem(vpTutorial.getCurrentItem()+1,true);
                }
            }
        });
        // Runs once at setup, while the pager is still on its first item.
        if (vpTutorial.getCurrentItem() == 0){
            tvNext.setText(R.string.next_text);
        }else{
            tvNext.setText(R.string.lets_start_text);
        }
        vpTutorial.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the last page hides Next. Any other page resets the label and shows Next
                // again.
                if (position == (vpAdapter.getCount()-1)) {
                    tvNext.setVisibility(View.GONE);
                }else{
                    tvNext.setText(R.string.next_text);
                    tvNext.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        builder.setView(view);

    }

    /**
     * List order is page order, so adding or removing entries changes which index counts as last
     * for the Next logic.
     */
    private ArrayList<WalkThroughDataModel> getWalkThroughData() {
        ArrayList<WalkThroughDataModel> list = new ArrayList<>();
        list.add(new WalkThroughDataModel(R.drawable.ic_community_img,context.getString(R.string.walk_through_screen1)));
        list.add(new WalkThroughDataModel(R.drawable.ic_ask_question, context.getString(R.string.walk_through_screen2)));
        list.add(new WalkThroughDataModel(R.drawable.ic_post_question, context.getString(R.string.walk_through_screen3)));
        return list;
    }

    public void show(){
        dialog = builder.create();
        if (dialog.getWindow() != null) {
            // Only the window background is tinted; the fullscreen theme given to the builder
            // makes the dialog cover the whole screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.trans_black_95)));
        }
        dialog.show();
    }
}
