/*
 * Renders community questions in a RecyclerView, optionally led by one header row. Adapter
 * positions are shifted by the header count before they index the question list, both when binding
 * and in getQuestionPosition, which every row click goes through. A stale position or one past the
 * list yields -1, and the click is then dropped. The user given to the constructor or to
 * setUserData drives both the header and whether a row offers the edit and delete menu. The static
 * bindUser and bindVotes are shared with AnswersAdapter so users and votes look alike on both
 * screens.
 */
package com.vb.mcpk.screens.community.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.QuestionModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.GeneralInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Binds the question list it is given (not a copy). With isQuestion the first row is a header
 * showing the current user and an "ask" prompt; every position passed to the listener is an index
 * into the question list.
 */
public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_QUESTION = 1;

    private final BaseActivity baseActivity;
    /**
     * Not final because setUserData replaces it; it may be null, which the bind code checks for.
     */
    private UserInfoModel userInfo;
    private final ArrayList<QuestionModel> questions;
    /**
     * True adds the header row at position 0.
     */
    private final boolean isQuestion;
    private final GeneralInterface.OnCommunityItemClickListener listener;

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView civProfileImage;
        private final TextView tvProfile, tvUserName;

        public HeaderViewHolder(View view) {
            super(view);
            civProfileImage = view.findViewById(R.id.civ_profile_image);
            tvProfile = view.findViewById(R.id.tv_profile);
            tvUserName = view.findViewById(R.id.tv_user_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header has no question index to pass; it only reports the click to the
                    // host.
                    listener.onHeaderClick();
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView civProfileImage;
        private final TextView tvProfile, tvUserName, tvQuestionTime, tvQuestionTitle, tvQuestionDescription,
                tvTotalVotes, tvTotalAnswers;
        private final ImageView ivVoteUp, ivVoteDown, ivMore;
        private final RecyclerView rvTags;

        public MyViewHolder(View view) {
            super(view);
            civProfileImage = view.findViewById(R.id.civ_profile_image);
            tvProfile = view.findViewById(R.id.tv_profile);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvQuestionTime = view.findViewById(R.id.tv_question_time);
            tvQuestionTitle = view.findViewById(R.id.tv_question_title);
            tvQuestionDescription = view.findViewById(R.id.tv_question_description);
            tvTotalVotes = view.findViewById(R.id.tv_total_votes);
            tvTotalAnswers = view.findViewById(R.id.tv_total_answers);
            ivVoteUp = view.findViewById(R.id.iv_vote_up);
            ivVoteDown = view.findViewById(R.id.iv_vote_down);
            ivMore = view.findViewById(R.id.iv_more);
            rvTags = view.findViewById(R.id.rv_tags);
            // Each question row gets its own horizontal layout manager once, at creation; only the
            // tag adapter is swapped on each bind.
            rvTags.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // e.g. with a header, adapter position 3 is question index 2; -1 means no
                    // valid question.
                    int position = getQuestionPosition(MyViewHolder.this);
                    if (position >= 0) {
                        listener.onClick(position);
                    }
                }
            });
            ivVoteUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getQuestionPosition(MyViewHolder.this);
                    // The arrow of the vote already given does nothing, as on the detail screen.
                    if (position >= 0 && questions.get(position).myVote != 1) {
                        listener.onUpVoteClick(position);
                    }
                }
            });
            ivVoteDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getQuestionPosition(MyViewHolder.this);
                    if (position >= 0 && questions.get(position).myVote != 2) {
                        listener.onDownVoteClick(position);
                    }
                }
            });
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position may be -1 here; showQuestionOptions then returns without
                    // opening a menu.
                    showQuestionOptions(v, getQuestionPosition(MyViewHolder.this));
                }
            });
        }
    }

    public QuestionListAdapter(BaseActivity baseActivity, UserInfoModel userInfo, ArrayList<QuestionModel> questions,
                               boolean isQuestion, GeneralInterface.OnCommunityItemClickListener listener) {
        this.baseActivity = baseActivity;
        this.userInfo = userInfo;
        this.questions = questions;
        this.isQuestion = isQuestion;
        this.listener = listener;
    }

    /**
     * Updates the header and which rows count as the user's own (edit and delete).
     */
    public void setUserData(UserInfoModel userInfo) {
        // A full rebind is needed because the header and every row's ownership check depend on the
        // user.
        this.userInfo = userInfo;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return isQuestion ? 1 : 0;
    }

    /**
     * Subtracts the header from the holder's adapter position, e.g. position 1 with a header is
     * question 0. Returns -1 when the holder has no position or the index falls past the end of
     * the list.
     */
    private int getQuestionPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return -1;
        }
        position -= getHeaderCount();
        // An index at or past the size, as when the list shrank before layout caught up, maps to
        // -1.
        return position < questions.size() ? position : -1;
    }

    private void showQuestionOptions(View anchor, final int position) {
        if (position < 0) {
            return;
        }
        // A new popup is built on each tap and anchored to the row's more icon; the final position
        // is what the chosen action reports.
        PopupMenu popupMenu = new PopupMenu(baseActivity, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_community_question, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_question_edit) {
                    listener.onEditQuestion(position);
                    return true;
                } else if (item.getItemId() == R.id.action_question_delete) {
                    listener.onDeleteQuestion(position);
                    return true;
                }
                // Any other item is left unhandled.
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public int getItemViewType(int position) {
        // e.g. with a header, position 0 is the header and 1 onward are questions; without one,
        // every position is a question.
        return (position < getHeaderCount()) ? TYPE_HEADER : TYPE_QUESTION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View itemView = baseActivity.getLayoutInflater().inflate(R.layout.layout_ask_question_header, parent, false);
            return new HeaderViewHolder(itemView);
        }
        View itemView = baseActivity.getLayoutInflater().inflate(R.layout.layout_question_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's class; header holders only show the current user.
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            bindUser(baseActivity, userInfo, holder.civProfileImage, holder.tvProfile, holder.tvUserName);
            return;
        }
        MyViewHolder holder = (MyViewHolder) viewHolder;
        // Shifts past the header, e.g. position 1 becomes index 0 when isQuestion is set.
        QuestionModel question = questions.get(position - getHeaderCount());
        bindUser(baseActivity, question.user, holder.civProfileImage, holder.tvProfile, holder.tvUserName);
        holder.tvQuestionTime.setText(question.postedAt != null ? question.postedAt : "");
        // A missing title shows as blank text.
        holder.tvQuestionTitle.setText(!AppUtils.isEmpty(question.question) ? AppUtils.firstCharUpper(question.question) : "");
        if (!AppUtils.isEmpty(question.description)) {
            holder.tvQuestionDescription.setVisibility(View.VISIBLE);
            holder.tvQuestionDescription.setText(question.description);
        } else {
            // The text is cleared as well as hidden, so a recycled holder does not keep another
            // question's description.
            holder.tvQuestionDescription.setVisibility(View.GONE);
            holder.tvQuestionDescription.setText("");
        }
        if (question.tags != null && !question.tags.isEmpty()) {
            holder.rvTags.setVisibility(View.VISIBLE);
            // A new tag adapter per bind; the else branch clears it so a recycled row drops its
            // old tags.
            holder.rvTags.setAdapter(new TagsListAdapter(baseActivity, question.tags));
        } else {
            holder.rvTags.setVisibility(View.GONE);
            holder.rvTags.setAdapter(null);
        }
        bindVotes(baseActivity, question.myVote, question.totalVotes, holder.ivVoteUp, holder.ivVoteDown, holder.tvTotalVotes);
        // e.g. 4 answers shows "4 " followed by the answer_text string; no plural form is chosen.
        String answers = question.totalAnswers + " " + baseActivity.getString(R.string.answer_text);
        holder.tvTotalAnswers.setText(answers);
        // Edit and delete are offered on the user's own questions only; guests have user id 0.
        boolean isOwnQuestion = userInfo != null && userInfo.userId != 0 && question.user != null
                && question.user.userId == userInfo.userId;
        // Hidden rather than removed, so the icon can reappear when the holder is rebound for an
        // own question.
        holder.ivMore.setVisibility(isOwnQuestion ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // The header is not counted while there are no questions, so an empty list reads as
        // "nothing loaded" to the fragment.
        return questions.isEmpty() ? 0 : questions.size() + getHeaderCount();
    }

    /**
     * Shows the vote state: the arrow of the vote given (1 up, 2 down) is filled, and the total
     * is coloured while the user has voted.
     */
    static void bindVotes(BaseActivity baseActivity, int myVote, int totalVotes, ImageView ivVoteUp,
                          ImageView ivVoteDown, TextView tvTotalVotes) {
        // e.g. myVote 1 fills up and borders down, and the total takes the voted colour; myVote 0
        // borders both arrows and uses the not-voted colour.
        ivVoteUp.setImageResource(myVote == 1 ? R.drawable.ic_vote_fill : R.drawable.ic_vote_border);
        ivVoteDown.setImageResource(myVote == 2 ? R.drawable.ic_vote_fill : R.drawable.ic_vote_border);
        tvTotalVotes.setText(String.valueOf(totalVotes));
        tvTotalVotes.setTextColor(ContextCompat.getColor(baseActivity,
                (myVote == 1 || myVote == 2) ? R.color.community_voted : R.color.community_not_voted));
    }

    /**
     * Shows a user's name in its colour and picture; without a picture, or when it fails to load,
     * the first letter of the name on a circle of that colour.
     */
    static void bindUser(BaseActivity baseActivity, final UserInfoModel user, final CircleImageView civProfileImage,
                         final TextView tvProfile, TextView tvUserName) {
        // A null user or empty name gives an empty string, which the letter code handles.
        final String name = (user != null && !AppUtils.isEmpty(user.name)) ? AppUtils.camelCase(user.name) : "";
        // A stored non-zero userNameColor wins; 0 counts as unset, and a colour is then made from
        // the name.
        final int color = (user != null && user.userNameColor != 0) ? user.userNameColor : AppUtils.generateRandomColor(name);
        tvUserName.setText(name);
        tvUserName.setTextColor(color);
        // With a picture URL, the picture is shown at once, with the placeholder drawable while it
        // loads.
        if (user != null && !AppUtils.isEmpty(user.profilePic)) {
            tvProfile.setVisibility(View.GONE);
            civProfileImage.setVisibility(View.VISIBLE);
            AppUtils.loadImage(baseActivity, user.profilePic, R.drawable.ic_sooper_chef, civProfileImage, new GeneralInterface.OnCallback() {
                @Override
                public void onSuccess() {
                    tvProfile.setVisibility(View.GONE);
                    civProfileImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(String error) {
                    // A failed load falls back to the coloured initial, in the same colour as the
                    // name.
                    showUserChar(name, color, civProfileImage, tvProfile);
                }
            });
        } else {
            showUserChar(name, color, civProfileImage, tvProfile);
        }
    }

    /**
     * Swaps the picture out for a letter circle in the user's colour.
     */
    private static void showUserChar(String name, int color, CircleImageView civProfileImage, TextView tvProfile) {
        tvProfile.setVisibility(View.VISIBLE);
        civProfileImage.setVisibility(View.GONE);
        // Rows share the drawable's state, so it is mutated before its colour changes.
        GradientDrawable background = (GradientDrawable) tvProfile.getBackground().mutate();
        background.setColor(color);
        // Only the first character, upper-cased, e.g. a name starting with m shows M; an empty
        // name leaves a blank coloured circle.
        tvProfile.setText(!AppUtils.isEmpty(name) ? name.substring(0, 1).toUpperCase() : "");
    }
}
