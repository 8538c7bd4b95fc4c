/*
 * Binds a list of recipe comments to rows that show the user's name, the comment text, the time
 * and an avatar. The list is held by reference, so the owner changes rows by editing that same
 * list and then calling notifyDataSetChanged. The avatar shows the user's profile picture when
 * there is one. It falls back to a coloured circle holding the first letter of the name when there
 * is no picture or the picture fails to load.
 */
package com.vb.mcpk.screens.recipecomments.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.RecipeCommentModel;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.GeneralInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecipeCommentsAdapter extends RecyclerView.Adapter<RecipeCommentsAdapter.MyViewHolder> {
    private BaseActivity baseActivity;
    /**
     * This is the caller's own list object, stored without copying, so getItemCount follows
     * whatever the caller later adds or clears.
     */
    private final List<RecipeCommentModel> postCommentsList;

    /**
     * Looks up the row's views once per inflated row, so later binds of a recycled row reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvUserName, tvCommentTime, tvUserComment, tvProfile;
        private final CircleImageView civProfileImage;

        public MyViewHolder(View view) {
            super(view);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvCommentTime = view.findViewById(R.id.tv_comment_time);
            tvUserComment = view.findViewById(R.id.tv_user_comment);
            civProfileImage = view.findViewById(R.id.civ_profile_image);
            tvProfile = view.findViewById(R.id.tv_profile);
        }
    }


    public RecipeCommentsAdapter(BaseActivity baseActivity, List<RecipeCommentModel> postCommentsList) {
        this.baseActivity = baseActivity;
        this.postCommentsList = postCommentsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = baseActivity.getLayoutInflater().inflate(R.layout.layout_recipe_comment_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final RecipeCommentModel postCommentItem = postCommentsList.get(position);
        // The capitalised name is written back into the model, so it stays changed in the shared
        // list. Each branch sets the text, even to empty, so a recycled row never keeps the
        // previous comment's values.
        if (postCommentItem.user != null && !AppUtils.isEmpty(postCommentItem.user.name)) {
            postCommentItem.user.name = AppUtils.firstCharUpper(postCommentItem.user.name);
            holder.tvUserName.setText(postCommentItem.user.name);
        } else {
            holder.tvUserName.setText("");
        }
        if (!AppUtils.isEmpty(postCommentItem.comment)) {
            holder.tvUserComment.setText(postCommentItem.comment);
            // The activity's link handling is only added when the comment has text.
            baseActivity.addOnLinkClickListener(holder.tvUserComment);
        } else {
            holder.tvUserComment.setText("");
        }
        if (!AppUtils.isEmpty(postCommentItem.createdAt)) {
            holder.tvCommentTime.setText(postCommentItem.createdAt);
        } else {
            holder.tvCommentTime.setText("");
        }
        // The picture view is shown before loading starts and the letter view is hidden, with the
        // app drawable as placeholder. onSuccess repeats this state, and onError switches to the
        // letter avatar.
        if (postCommentItem.user != null && !AppUtils.isEmpty(postCommentItem.user.profilePic)) {
            holder.tvProfile.setVisibility(View.GONE);
            holder.civProfileImage.setVisibility(View.VISIBLE);
            AppUtils.loadImage(baseActivity, postCommentItem.user.profilePic, R.drawable.ic_sooper_chef, holder.civProfileImage, new GeneralInterface.OnCallback() {
                @Override
                public void onSuccess() {
                    holder.tvProfile.setVisibility(View.GONE);
                    holder.civProfileImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(String message) {
                    showUserChar(postCommentItem, holder);
                }
            });
        } else {
            showUserChar(postCommentItem, holder);
        }
    }

    // Shows the first letter of the user's name on a coloured background instead of the picture
    private void showUserChar(RecipeCommentModel postCommentItem, MyViewHolder holder) {
        // With no user at all, both avatar views are hidden and the row shows no avatar.
        if (postCommentItem.user != null) {
            holder.tvProfile.setVisibility(View.VISIBLE);
            holder.civProfileImage.setVisibility(View.GONE);
            // The cast requires the layout to give tvProfile a GradientDrawable background; any
            // other drawable throws here. mutate gives each row its own colour state.
            GradientDrawable profileDrawable = (GradientDrawable) holder.tvProfile.getBackground().mutate();
            // The colour is derived from the user's name, which can still be null or empty at this
            // point.
            profileDrawable.setColor(AppUtils.generateRandomColor(postCommentItem.user.name));
            // Only the first character is shown; for example "ali" was capitalised during binding,
            // so this shows "A".
            holder.tvProfile.setText(!AppUtils.isEmpty(postCommentItem.user.name) ? postCommentItem.user.name.substring(0, 1) : "");
        } else {
            holder.tvProfile.setVisibility(View.GONE);
            holder.civProfileImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return postCommentsList.size();
    }
}
