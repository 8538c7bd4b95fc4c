/*
 * Outer adapter of the home screen: each row shows a category name, a blue clickable "view all"
 * label and a nested two-column grid of that category's posts served by HomeSecondAdapter. Tapping
 * the label finds the category's index in the drawer's category list and opens MainFragment for
 * it. Tapping a post opens its detail through the host activity. The context passed in must be a
 * BaseActivity, since it is cast in the constructor and used for all navigation.
 */
package com.vb.mcpk.screens.mainscreen.adapters;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.CategoriesRecipeModel;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.HomePostsModel;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.screens.mainscreen.fragments.MainFragment;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;

import java.util.ArrayList;

public class HomeFirstAdapter extends RecyclerView.Adapter<HomeFirstAdapter.MyViewHolder> {
   ArrayList<HomePostsModel> data;
   Context context;
   BaseActivity baseActivity;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCategoryName, tvAllRecipes;
        public RecyclerView rvItemListProfile;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tv_cat_name);
            tvAllRecipes = itemView.findViewById(R.id.tv_all_list);
            rvItemListProfile = itemView.findViewById(R.id.rv_home_categories);
        }
    }
    public HomeFirstAdapter(Context context, ArrayList<HomePostsModel> data) {
        this.data = data;
        this.context = context;
        baseActivity = (BaseActivity) context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_home_categories, parent, false);
        AppUtils.setLayoutDirection(baseActivity, v);
        return new MyViewHolder(v);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final HomePostsModel itemModel = data.get(position);
        holder.tvCategoryName.setText(itemModel.categoryName);
        if(null != data.get(position)) {
            // A new GridLayoutManager is set on every bind; with vertical scrolling turned off,
            // the nested grid does not scroll by itself and scrolling is left to the outer list.
            holder.rvItemListProfile.setLayoutManager(new GridLayoutManager(context, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            String label = Constants.VIEW_ALL_RECIPES;
            int start = 0;
            int end= label.length();
            // The whole label, from 0 to its length, gets both a click span and a blue color span;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing over text inserted at either
            // end.
            SpannableString span = new SpannableString(label);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ArrayList<CategoriesRecipeModel> menuItemCat = baseActivity.getDrawerController().getCategories();
                    int catPosition = -1;
                    // Linear search comparing ids with ==; if none matches, catPosition stays -1,
                    // and if several match, the last index wins. Example: drawer ids [4, 7, 9]
                    // with categoryId 7 give catPosition 1.
                    for(int i = 0;i <menuItemCat.size();i++){
                        if(menuItemCat.get(i).id == itemModel.categoryId){
                            catPosition = i;
                        }
                    }
                    baseActivity.changeFragment(MainFragment.getInstance(itemModel.categoryName,itemModel.categoryId,catPosition), true, true);
                }
            };
            span.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvAllRecipes.setText(span);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            holder.tvAllRecipes.setMovementMethod(LinkMovementMethod.getInstance());
            // Visibility is set in both branches because holders are recycled, and a previous
            // row's visibility would otherwise carry over.
            if(!itemModel.showAllRecipesText){
                holder.tvAllRecipes.setVisibility(View.GONE);
            } else {
                holder.tvAllRecipes.setVisibility(View.VISIBLE);
            }
            // Any exception while building the nested adapter shows an "unable to load" message
            // instead of ending the bind with a crash.
            try {
                setAdapter( itemModel.categoryPosts, holder.rvItemListProfile);
            } catch (Exception e) {
                AppUtils.makeText(baseActivity, Constants.UNABLE_TO_LOAD_DATA);
            }
        }
    }
    private void setAdapter(final ArrayList<CategoryPostsModel> postList, final RecyclerView recyclerView) {
        recyclerView.setAdapter(new HomeSecondAdapter(((BaseActivity) context),
                postList, new GeneralInterface.OnItemClickListener() {
            @Override
            public void onClick(int position, View v) {
                // postList is the same list the nested adapter displays, so the clicked position
                // maps to that post; v is the post's image view, handed on to changeToPostDetail.
                baseActivity.changeToPostDetail(postList.get(position),v,false);
            }

            @Override
            public void onLongClick(int position) {
            }
        }));
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
}
