/*
 * Turns a list of answers into rows. Each row shows the author, time, body with clickable links,
 * vote arrows and total, a comment count, and every comment stacked beneath it. The list is stored
 * as given, so changes the caller makes to it, such as a new comment, appear once the adapter is
 * notified. The holder's click handlers resolve the row's adapter position and pass it to the
 * listener, and the vote handlers skip that call when the arrow matches the vote already recorded.
 * User and vote display come from QuestionListAdapter's static helpers, so answers look like
 * questions.
 */
package com.vb.mcpk.screens.community.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.AnswersModel;
import com.vb.mcpk.datamodels.CommentsModel;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.GeneralInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Binds the answers of a question, each with its votes and comments. Positions passed to the
 * listener index the answer list: onUpVoteClick, onDownVoteClick and onCommentClick.
 */
public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.MyViewHolder> {
    private final BaseActivity baseActivity;
    private final ArrayList<AnswersModel> answersList;
    private final GeneralInterface.OnCommunityItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView civProfileImage;
        private final TextView tvProfile, tvUserName, tvAnswerTime, tvAnswer, tvTotalVotes, tvComment;
        private final ImageView ivVoteUp, ivVoteDown;
        private final LinearLayout llComments;

        public MyViewHolder(View view) {
            super(view);
            civProfileImage = view.findViewById(R.id.civ_profile_image);
            tvProfile = view.findViewById(R.id.tv_profile);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvAnswerTime = view.findViewById(R.id.tv_answer_time);
            tvAnswer = view.findViewById(R.id.tv_answer);
            tvTotalVotes = view.findViewById(R.id.tv_total_votes);
            tvComment = view.findViewById(R.id.tv_comment);
            ivVoteUp = view.findViewById(R.id.iv_vote_up);
            ivVoteDown = view.findViewById(R.id.iv_vote_down);
            llComments = view.findViewById(R.id.ll_comments);
            ivVoteUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while a row is being removed or before
                    // layout catches up, so this guard keeps a stale click from indexing the list.
                    int position = getAdapterPosition();
                    // The arrow of the vote already given does nothing.
                    if (position != RecyclerView.NO_POSITION && answersList.get(position).myVote != 1) {
                        listener.onUpVoteClick(position);
                    }
                }
            });
            ivVoteDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A myVote of 2 means the down vote is already given; with myVote 1 this click
                    // still goes through, so a user can switch from up to down.
                    if (position != RecyclerView.NO_POSITION && answersList.get(position).myVote != 2) {
                        listener.onDownVoteClick(position);
                    }
                }
            });
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comments have no vote state to check, so any answer with a position can be
                    // commented on.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onCommentClick(position);
                    }
                }
            });
        }
    }

    public AnswersAdapter(BaseActivity baseActivity, ArrayList<AnswersModel> answersList,
                          GeneralInterface.OnCommunityItemClickListener listener) {
        this.baseActivity = baseActivity;
        this.answersList = answersList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the row itself.
        View itemView = baseActivity.getLayoutInflater().inflate(R.layout.layout_answer_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AnswersModel answer = answersList.get(position);
        // Picture or coloured initial plus the coloured name, as on the question list.
        QuestionListAdapter.bindUser(baseActivity, answer.user, holder.civProfileImage, holder.tvProfile, holder.tvUserName);
        holder.tvAnswerTime.setText(answer.postedAt != null ? answer.postedAt : "");
        holder.tvAnswer.setText(answer.body != null ? answer.body : "");
        // Lets the activity handle links inside the answer text.
        baseActivity.addOnLinkClickListener(holder.tvAnswer);
        QuestionListAdapter.bindVotes(baseActivity, answer.myVote, answer.totalVotes, holder.ivVoteUp,
                holder.ivVoteDown, holder.tvTotalVotes);
        // Gson or a Parcel can leave the list null; the detail screen appends new comments to it.
        if (answer.comments == null) {
            answer.comments = new ArrayList<>();
        }
        int totalComments = answer.comments.size();
        // No comments gives the plain label; otherwise the plural string filled with the count,
        // e.g. 3 comments picks the plural form for 3 and inserts 3.
        holder.tvComment.setText(totalComments == 0 ? baseActivity.getString(R.string.community_comment_text)
                : baseActivity.getResources().getQuantityString(R.plurals.community_comments_count, totalComments, totalComments));
        bindComments(holder.llComments, answer.comments);
    }

    /**
     * Comment rows are rebuilt on every bind, because the holder may have shown another answer.
     */
    private void bindComments(LinearLayout llComments, ArrayList<CommentsModel> comments) {
        llComments.removeAllViews();
        // Hidden when empty so an answer without comments leaves no blank gap.
        llComments.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
        for (CommentsModel comment : comments) {
            // Each comment gets a fresh row; the parent supplies layout params, and the row is
            // added explicitly below.
            View row = baseActivity.getLayoutInflater().inflate(R.layout.layout_recipe_comment_item, llComments, false);
            QuestionListAdapter.bindUser(baseActivity, comment.user, row.findViewById(R.id.civ_profile_image),
                    row.findViewById(R.id.tv_profile), row.findViewById(R.id.tv_user_name));
            ((TextView) row.findViewById(R.id.tv_comment_time)).setText(comment.postedAt != null ? comment.postedAt : "");
            TextView tvUserComment = row.findViewById(R.id.tv_user_comment);
            // A missing comment text shows as blank rather than failing the bind.
            tvUserComment.setText(!AppUtils.isEmpty(comment.comment) ? comment.comment : "");
            baseActivity.addOnLinkClickListener(tvUserComment);
            llComments.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        // Rows are answers only, with no header, so adapter positions equal list indices.
        return answersList.size();
    }
}
