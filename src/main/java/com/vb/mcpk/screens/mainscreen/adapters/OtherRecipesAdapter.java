/*
 * Binds category entries into rows with a title, an image and three recipe text views. A tap on
 * the row reports its position to the caller's OnItemClick listener. A tap on any of the three
 * recipe views is handled here instead, by passing that view's own text to AppUtils.makeText.
 * Because those child views consume their own clicks, the row listener does not receive recipe
 * taps.
 */
package com.vb.mcpk.screens.mainscreen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.CategoriesRecipeModel;
import com.vb.mcpk.utils.AppUtils;

import java.util.ArrayList;

public class OtherRecipesAdapter extends RecyclerView.Adapter<OtherRecipesAdapter.MyViewHolder> {

    /**
     * Serves both as the inflater context and as the context for image loading.
     */
    private final BaseActivity baseActivity;
    private final ArrayList<CategoriesRecipeModel> categories;
    private final OnItemClick listener;

    public OtherRecipesAdapter(BaseActivity baseActivity, ArrayList<CategoriesRecipeModel> categories,
                               OnItemClick listener) {
        this.baseActivity = baseActivity;
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * Callback for row taps; it receives the adapter position captured when the row was bound.
     */
    public interface OnItemClick {
        void onClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCategoryItem;
        private final ImageView ivCategory;
        private final TextView tvRecipe1;
        private final TextView tvRecipe2;
        private final TextView tvRecipe3;

        public MyViewHolder(View view) {
            super(view);
            tvCategoryItem = view.findViewById(R.id.tv_category_item);
            ivCategory = view.findViewById(R.id.iv_category);
            tvRecipe1 = view.findViewById(R.id.tv_recipe_1);
            tvRecipe2 = view.findViewById(R.id.tv_recipe_2);
            tvRecipe3 = view.findViewById(R.id.tv_recipe_3);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(baseActivity).inflate(R.layout.layout_other_recipes_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        CategoriesRecipeModel model = categories.get(position);
        // A null name hides the title view instead of setting its text. A recycled holder may
        // come hidden, so a name shows the view again.
        if (model.name != null) {
            holder.tvCategoryItem.setText(model.name);
            holder.tvCategoryItem.setVisibility(View.VISIBLE);
        } else {
            holder.tvCategoryItem.setVisibility(View.GONE);
        }

        // The listener uses the position from this bind, and a null listener leaves row taps
        // without effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(position);
            }
        });
        // The image comes from categoryImage, with the background drawable passed to loadImage as
        // the default resource.
        AppUtils.loadImage(baseActivity, model.categoryImage, R.drawable.sooper_chef_background, holder.ivCategory, null);

        // shows the tapped recipe's title
        final View.OnClickListener onRecipeClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast holds because this listener is attached only to the three TextViews
                // below.
                TextView tv = (TextView) view;
                String title = tv.getText().toString();
                AppUtils.makeText(baseActivity, title);
            }
        };

        // One listener object serves all three recipe views. It is built anew on each bind and
        // replaces whatever listener a recycled holder carried.
        holder.tvRecipe1.setOnClickListener(onRecipeClick);
        holder.tvRecipe2.setOnClickListener(onRecipeClick);
        holder.tvRecipe3.setOnClickListener(onRecipeClick);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
