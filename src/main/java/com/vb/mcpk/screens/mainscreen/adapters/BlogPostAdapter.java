/*
 * RecyclerView adapter for blog posts. Each row shows the post's thumbnail, or a placeholder when
 * it has none, plus its title and description. Taps are forwarded to the optional listener with
 * the row's position and its view. The list passed in is held as given and may be null, which
 * counts as zero rows.
 */
package com.vb.mcpk.screens.mainscreen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.BlogPostModel;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.GeneralInterface;

import java.util.ArrayList;

public class BlogPostAdapter extends RecyclerView.Adapter<BlogPostAdapter.MyViewHolder> {

    private ArrayList<BlogPostModel> blogPost = new ArrayList<>();
    private final BaseActivity baseActivity;
    private final GeneralInterface.OnItemClickListener listener;

    public BlogPostAdapter(BaseActivity baseActivity, ArrayList<BlogPostModel> blogPost, GeneralInterface.OnItemClickListener listener) {
        this.baseActivity = baseActivity;
        // Replaces the empty default with the caller's list, so a null argument leaves the field
        // null. getItemCount handles that case.
        this.blogPost = blogPost;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.layout_blog_post_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final BlogPostModel blogPostModel = blogPost.get(position);
        // With an empty thumbnail no image is loaded and the placeholder is shown, so a recycled
        // view does not keep the previous post's image.
        if (!AppUtils.isEmpty(blogPostModel.thumbnail)) {
            AppUtils.loadImage(baseActivity, blogPostModel.thumbnail, R.drawable.sooper_chef_background, holder.ivBlog, null);
        } else {
            holder.ivBlog.setImageResource(R.drawable.sooper_chef_background);
        }
        holder.tvBlogTitle.setText(blogPostModel.blogTitle);
        holder.tvBlogDescription.setText(blogPostModel.description);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position given to this bind, together with the whole row view.
                    listener.onClick(position, holder.itemView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, so binding is never reached for it.
        return blogPost == null ? 0 : blogPost.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivBlog;
        private final TextView tvBlogTitle;
        private final TextView tvBlogDescription;
        private final ImageView ivLogo;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivBlog = itemView.findViewById(R.id.iv_blog);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvBlogTitle = itemView.findViewById(R.id.tv_blog_title);
            tvBlogDescription = itemView.findViewById(R.id.tv_blog_description);
        }
    }

}
