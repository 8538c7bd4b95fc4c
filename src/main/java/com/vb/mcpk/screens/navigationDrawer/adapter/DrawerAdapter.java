/*
 * Binds a list of category entries to the rows of a navigation drawer list. Each row's label,
 * divider, highlight background and animated marker are shown or hidden from that entry's flags. A
 * tap on a label is passed back by adapter position through the OnNavMenuClick callback given at
 * construction. The adapter only reads the list it was given, so whoever changes that list must
 * notify the adapter.
 */
package com.vb.mcpk.screens.navigationDrawer.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.CategoriesRecipeModel;

import java.util.ArrayList;

/**
 * Adapter class for drawer
 */

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.MyViewHolder> {

    /**
     * Held by reference rather than copied; getItemCount and onBindViewHolder both read this same
     * list.
     */
    private final ArrayList<CategoriesRecipeModel> categories;
    private final BaseActivity baseActivity;
    private final OnNavMenuClick listener;

    public DrawerAdapter(BaseActivity baseActivity, ArrayList<CategoriesRecipeModel> categories, OnNavMenuClick listener) {
        this.baseActivity = baseActivity;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public DrawerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(baseActivity).inflate(R.layout.navigation_manu_item, parent, false);
        return new DrawerAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        CategoriesRecipeModel category = categories.get(position);

        // Each flag sets visibility or color both ways because recycled holders keep the state of
        // the row they last showed; for example, a nameless row reused for a named entry would
        // otherwise keep its label hidden.
        if (category.name != null) {
            holder.tvMenu.setText(category.name);
            holder.tvMenu.setVisibility(View.VISIBLE);
        } else {
            holder.tvMenu.setVisibility(View.GONE);
        }

        if (category.showDivider) {
            holder.vDivider.setVisibility(View.VISIBLE);
        } else {
            holder.vDivider.setVisibility(View.GONE);
        }

        if (category.isHighlight) {
            holder.llMenu.setBackgroundColor(baseActivity.getResources().getColor(R.color.divider_color));
        } else {
            holder.llMenu.setBackgroundColor(baseActivity.getResources().getColor(R.color.white));
        }

        // The listener captures the position at bind time and is replaced on every bind; a null
        // listener makes taps do nothing.
        holder.tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMenuClick(position);
            }
        });

        if (category.isNewFeature) {
            holder.ivNewFeature.setVisibility(View.VISIBLE);
            holder.ivNewFeature.setBackgroundResource(R.drawable.ic_live);
            // Starting is posted to the view's queue so it runs after the current bind rather than
            // inside it; the cast needs the ic_live background set just above to be an
            // AnimationDrawable.
            holder.ivNewFeature.post(new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable frameAnimation = (AnimationDrawable) holder.ivNewFeature.getBackground();
                    if (frameAnimation != null) frameAnimation.start();
                }
            });
        } else holder.ivNewFeature.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Looks up the four child views once per inflated row so each bind reuses them instead of
     * searching again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final View vDivider;
        private final TextView tvMenu;
        private final LinearLayout llMenu;
        private final ImageView ivNewFeature;

        public MyViewHolder(View itemView) {
            super(itemView);
            vDivider = itemView.findViewById(R.id.v_divider);
            tvMenu = itemView.findViewById(R.id.tv_menu_item);
            llMenu = itemView.findViewById(R.id.ll_menu_item);
            ivNewFeature = itemView.findViewById(R.id.iv_new_feature);
        }
    }

    /**
     * Receives the adapter position of the tapped label, which indexes the same categories list.
     */
    public interface OnNavMenuClick {
        void onMenuClick(int position);
    }
}
