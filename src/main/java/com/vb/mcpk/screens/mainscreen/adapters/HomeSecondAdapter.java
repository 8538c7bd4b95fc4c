/*
 * Inner adapter that lists one category's posts as items with image, title and date, used inside
 * each HomeFirstAdapter row. Missing or empty text is bound as an empty string, and a missing
 * thumbnail falls back to a bundled background drawable. Row taps are forwarded to the supplied
 * listener with the position and the image view.
 */
package com.vb.mcpk.screens.mainscreen.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.utils.AppUtils;

import java.util.List;

class HomeSecondAdapter extends RecyclerView.Adapter<HomeSecondAdapter.MyViewHolder> {

    private final BaseActivity baseActivity;
    private final List<CategoryPostsModel> postList;
    private final GeneralInterface.OnItemClickListener listener;

    HomeSecondAdapter(BaseActivity baseActivity, List<CategoryPostsModel> postList, GeneralInterface.OnItemClickListener listener) {
        this.baseActivity = baseActivity;
        this.postList = postList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(baseActivity).inflate(R.layout.main_screen_list_item, parent, false);
        AppUtils.setLayoutDirection(baseActivity, v);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        CategoryPostsModel post = postList.get(position);
        // Title and date are always set, even to an empty string, so a recycled holder never keeps
        // another post's text; equalsIgnoreCase("") works here only as an emptiness test.
        if (post.postTitle != null && !post.postTitle.equalsIgnoreCase(""))
            holder.postTitle.setText(post.postTitle);
        else
            holder.postTitle.setText("");
        if (post.postDate != null && !post.postDate.equalsIgnoreCase(""))
            holder.postTime.setText(post.postDate);
        else
            holder.postTime.setText("");

        String imageSrc;
        if (post.thumbnailUrl != null && !post.thumbnailUrl.equalsIgnoreCase(""))
            imageSrc = post.thumbnailUrl;
        else
            imageSrc = AppUtils.getDrawablePath(baseActivity, R.drawable.sooper_chef_background);
        AppUtils.loadImage(baseActivity, imageSrc, R.drawable.sooper_chef_background, holder.postImage, null);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
               public void onClick(View v) {
                     // A null listener makes taps do nothing; the position captured at bind time
                     // is what gets passed on.
                     if (listener != null) {
                             listener.onClick(position,holder.postImage);
                    }
                 }
        });
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder  {

        ImageView postImage;
        TextView postTitle,postTime;

        MyViewHolder(View itemView) {
            super(itemView);
            postImage = itemView.findViewById(R.id.iv_post_image);
            postTitle = itemView.findViewById(R.id.tv_post_title);
            postTime = itemView.findViewById(R.id.tv_post_time);
        }
    }
}
