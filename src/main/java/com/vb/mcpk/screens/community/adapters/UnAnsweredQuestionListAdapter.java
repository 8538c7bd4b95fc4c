/*
 * Binds each question of a caller-owned list into an unanswered-question row and routes taps to
 * the host activity. The view holder registers both click listeners once, when it is created, and
 * reads the row's current adapter position only at click time. That lets the same listeners serve
 * whichever question is later bound to the recycled row. A row tap hands the whole question to the
 * community screen. The answer button first checks the stored login state and passes only the
 * question id. The avatar and name header is filled by QuestionListAdapter's shared bindUser
 * helper.
 */
package com.vb.mcpk.screens.community.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.QuestionModel;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Lists questions nobody has answered yet. A row opens the question; "Answer" opens the answer
 * screen for logged-in users and asks guests to log in.
 */
public class UnAnsweredQuestionListAdapter extends RecyclerView.Adapter<UnAnsweredQuestionListAdapter.MyViewHolder> {
    private final BaseActivity baseActivity;
    private final ArrayList<QuestionModel> questions;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView civProfileImage;
        private final TextView tvProfile, tvUserName, tvQuestionTime, tvQuestionTitle, tvQuestionDescription;

        public MyViewHolder(View view) {
            super(view);
            civProfileImage = view.findViewById(R.id.civ_profile_image);
            tvProfile = view.findViewById(R.id.tv_profile);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvQuestionTime = view.findViewById(R.id.tv_question_time);
            tvQuestionTitle = view.findViewById(R.id.tv_question_title);
            tvQuestionDescription = view.findViewById(R.id.tv_question_description);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time because a recycled holder shows different questions over
                    // its life. NO_POSITION comes back during layout changes or after the row was
                    // removed, and the tap is then ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        baseActivity.changeToCommunity(questions.get(position), 2, true);
                    }
                }
            });
            view.findViewById(R.id.tv_answer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Only the exact USER_LOGGED_IN value opens the answer screen; any other
                    // stored state falls through to the login snackbar.
                    if (baseActivity.getAppManager().getPref().isUserLogin() == Constants.USER_LOGGED_IN) {
                        baseActivity.changeToCommunityAnswerScreen(questions.get(position).id, 5);
                    } else {
                        baseActivity.showLoginSnackbar(null);
                    }
                }
            });
        }
    }

    public UnAnsweredQuestionListAdapter(BaseActivity baseActivity, ArrayList<QuestionModel> questions) {
        this.baseActivity = baseActivity;
        this.questions = questions;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = baseActivity.getLayoutInflater().inflate(R.layout.layout_unanswered_question_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        QuestionModel question = questions.get(position);
        QuestionListAdapter.bindUser(baseActivity, question.user, holder.civProfileImage, holder.tvProfile, holder.tvUserName);
        holder.tvQuestionTime.setText(question.postedAt != null ? question.postedAt : "");
        // Only the first character of the title is upper-cased; the rest keeps its own case.
        holder.tvQuestionTitle.setText(!AppUtils.isEmpty(question.question) ? AppUtils.firstCharUpper(question.question) : "");
        // Each branch sets both visibility and text because holders are reused. Without the GONE
        // branch, a row would keep the description of the question it showed before.
        if (!AppUtils.isEmpty(question.description)) {
            holder.tvQuestionDescription.setVisibility(View.VISIBLE);
            holder.tvQuestionDescription.setText(question.description);
        } else {
            holder.tvQuestionDescription.setVisibility(View.GONE);
            holder.tvQuestionDescription.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }
}
