/*
 * Shows a post's comments, taken from the fragment arguments, in a vertical list, or shows a
 * no-comments label when the list is empty. onCreateView runs getExtras, init and setAdapter in
 * that order. The list must be read first because the adapter keeps the list object it is given,
 * and the views must be found before setAdapter touches them. The root view is inflated only once
 * and reused on later onCreateView calls.
 */
package com.vb.mcpk.screens.postdetailscreen.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.PostCommentsModel;
import com.vb.mcpk.screens.postdetailscreen.adapters.PostCommentsAdapter;
import com.vb.mcpk.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class PostCommentsFragment extends Fragment {

    private View rootView;
    private RecyclerView rvPostComments;
    private TextView tvNoComments;
    private BaseActivity baseActivity;
    private PostCommentsAdapter adapter;

    private List<PostCommentsModel> postCommentsList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the layout manager, the adapter's inflater and image loading.
        baseActivity = (BaseActivity)getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_post_comments, container, false);
        }

        getExtras();
        init();
        setAdapter();

        return rootView;
    }

    private void setAdapter(){
        // With comments present the adapter is refreshed; with none, only the empty-state label is
        // made visible.
        if(postCommentsList.size() > 0)
            adapter.notifyDataSetChanged();
        else
            tvNoComments.setVisibility(View.VISIBLE);
    }

    private void getExtras(){
        Bundle bundle = getArguments();
        if(bundle != null){
            // Replaces the default empty list with the parcelable list stored under
            // Constants.POST_COMMENTS.
            postCommentsList = bundle.getParcelableArrayList(Constants.POST_COMMENTS);
        }
    }

    private void init(){
        rvPostComments = rootView.findViewById(R.id.rv_post_comments);
        rvPostComments.setLayoutManager(new LinearLayoutManager(baseActivity));
        adapter = new PostCommentsAdapter(baseActivity, postCommentsList);
        rvPostComments.setAdapter(adapter);
        tvNoComments = rootView.findViewById(R.id.tv_no_comments);
    }
}
