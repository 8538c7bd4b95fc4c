/*
 * Turns a list of strings into one inflated chip row each and binds the string to that row's text
 * view. The adapter keeps the caller's list as given, so the item count is that list's size. Edits
 * to the list show only once the caller notifies the adapter.
 */
package com.vb.mcpk.screens.community.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;

import java.util.List;

/**
 * Shows a question's tags as chips in a horizontal list.
 */
public class TagsListAdapter extends RecyclerView.Adapter<TagsListAdapter.MyViewHolder> {
    private final BaseActivity baseActivity;
    private final List<String> tags;

    /**
     * Looks up the text view once for each inflated row, so binding never searches the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTag;

        public MyViewHolder(View view) {
            super(view);
            tvTag = view.findViewById(R.id.tv_tag);
        }
    }

    public TagsListAdapter(BaseActivity baseActivity, List<String> tags) {
        this.baseActivity = baseActivity;
        this.tags = tags;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = baseActivity.getLayoutInflater().inflate(R.layout.layout_tag_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String tag = tags.get(position);
        // A null entry is bound as empty text.
        holder.tvTag.setText(tag != null ? tag : "");
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
