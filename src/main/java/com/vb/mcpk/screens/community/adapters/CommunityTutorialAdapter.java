/*
 * Feeds a ViewPager one freshly inflated page per tutorial entry, each showing its image and text.
 * The page view itself is the key object the pager keeps, and isViewFromObject matches it by
 * identity. instantiateItem attaches the view to the container and destroyItem detaches it, so
 * only the pages the pager keeps alive are in the view tree.
 */
package com.vb.mcpk.screens.community.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.vb.mcpk.R;
import com.vb.mcpk.datamodels.WalkThroughDataModel;

import java.util.ArrayList;

/**
 * Pages of the community tutorial. The last page carries the "Let's start" button, whose click
 * is the given close listener.
 */
public class CommunityTutorialAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<WalkThroughDataModel> pages;
    private final View.OnClickListener onCloseListener;

    public CommunityTutorialAdapter(Context context, ArrayList<WalkThroughDataModel> pages, View.OnClickListener onCloseListener) {
        this.context = context;
        this.pages = pages;
        this.onCloseListener = onCloseListener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.layout_walk_through_item, container, false);
        WalkThroughDataModel item = pages.get(position);
        ImageView ivWalkThrough = page.findViewById(R.id.iv_walk_through);
        ivWalkThrough.setImageResource(item.imageRes);
        TextView tvWalkThrough = page.findViewById(R.id.tv_walk_through);
        tvWalkThrough.setText(item.text);
        TextView tvLetsStart = page.findViewById(R.id.tv_lets_start);
        // Only the final index gets the button; e.g. with 3 pages, position 2. Other pages hide it
        // explicitly.
        if (position == pages.size() - 1) {
            tvLetsStart.setVisibility(View.VISIBLE);
            tvLetsStart.setOnClickListener(onCloseListener);
        } else {
            tvLetsStart.setVisibility(View.GONE);
        }
        // The pager expects instantiateItem to add the view itself; the returned view becomes the
        // key passed back to destroyItem.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view, so it can be removed directly.
        container.removeView((View) object);
    }

    /**
     * The tabs under the pager are dots, so pages have no title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
