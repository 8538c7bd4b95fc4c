/*
 * Displays categories as rows of a name and a photo, and reports the tapped row's position to the
 * caller's OnCategoryClick listener.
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

public class OurCategoryAdapter extends RecyclerView.Adapter<OurCategoryAdapter.MyViewHolder> {

    private final OnCategoryClick listener;
    private final BaseActivity baseActivity;
    /**
     * Kept by reference, so the item count and bound rows follow this list as the caller changes
     * it and notifies the adapter.
     */
    private final ArrayList<CategoriesRecipeModel> categories;

    public OurCategoryAdapter(BaseActivity baseActivity, ArrayList<CategoriesRecipeModel> categories,
                              OnCategoryClick listener) {
        this.baseActivity = baseActivity;
        this.categories = categories;
        this.listener = listener;
    }

    public interface OnCategoryClick {
        void onCategoryClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView image;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.category_name);
            image = view.findViewById(R.id.category_image);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(baseActivity).inflate(R.layout.our_category_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        CategoriesRecipeModel model = categories.get(position);
        // A null name goes straight to setText, which TextView shows as empty text. The view stays
        // visible, unlike in OtherRecipesAdapter, which hides the title.
        holder.name.setText(model.name);
        // The photo is loaded with the logo drawable as its default resource, rather than the
        // background drawable the other adapters pass.
        AppUtils.loadImage(baseActivity, model.photo, R.drawable.sooperchef_logo, holder.image, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps report the position captured at this bind; without a listener they do
                // nothing.
                if (listener != null)
                    listener.onCategoryClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
