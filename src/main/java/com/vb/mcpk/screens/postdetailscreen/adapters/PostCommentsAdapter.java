/*
 * Binds a list of post comments to RecyclerView rows, one row per list entry, each inflated from
 * the comment row layout. MyViewHolder looks up the three text views and the round picture once
 * when a row is created, and onBindViewHolder fills them from the comment at that position. The
 * adapter keeps the list reference it was given, so the owner changes that list and calls a notify
 * method to refresh.
 */
package com.vb.mcpk.screens.postdetailscreen.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.PostCommentsModel;
import com.vb.mcpk.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PostCommentsAdapter extends RecyclerView.Adapter<PostCommentsAdapter.MyViewHolder> {

    private BaseActivity baseActivity;
    private final List<PostCommentsModel> postCommentsList;

    public PostCommentsAdapter(BaseActivity baseActivity, List<PostCommentsModel> postCommentsList){
        this.baseActivity = baseActivity;
        this.postCommentsList = postCommentsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = baseActivity.getLayoutInflater().inflate(R.layout.post_comment_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PostCommentsAdapter.MyViewHolder holder, int position) {
        PostCommentsModel postComment = postCommentsList.get(position);
        // Null or empty fields are set to "" rather than skipped, so a recycled row never keeps
        // text left over from the comment it showed before.
        if(postComment.name != null && !postComment.name.equalsIgnoreCase(""))
            holder.tvUserName.setText(postComment.name);
        else
            holder.tvUserName.setText("");

        if(postComment.content != null && !postComment.content.equalsIgnoreCase(""))
            holder.tvUserComment.setText(postComment.content);
        else
            holder.tvUserComment.setText("");

        if(postComment.date != null && !postComment.date.equalsIgnoreCase(""))
            holder.tvCommentTime.setText(postComment.date);
        else
            holder.tvCommentTime.setText("");

        String imageSrc = postComment.url;
        // When AppUtils.isEmpty reports no picture URL, the bundled profile drawable's path is
        // loaded instead. The same drawable is also passed as the placeholder while the image
        // loads.
        if (AppUtils.isEmpty(imageSrc)){
            imageSrc = AppUtils.getDrawablePath(baseActivity, R.drawable.profile_pic);
        }
        AppUtils.loadImage(baseActivity, imageSrc, R.drawable.profile_pic, holder.civUserPic, null);

    }

    @Override
    public int getItemCount() {
        // One row per comment; an empty list gives zero rows.
        return postCommentsList.size();
    }

    /**
     * Holds the row's views so binding does not repeat the findViewById lookups on every scroll.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvUserName, tvCommentTime, tvUserComment;
        private final CircleImageView civUserPic;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvCommentTime = itemView.findViewById(R.id.tv_comment_time);
            tvUserComment = itemView.findViewById(R.id.tv_user_comment);
            civUserPic = itemView.findViewById(R.id.civ_user);
        }
    }

}
