/*
 * Shows posts as rows with a title, a date and a thumbnail, and forwards taps and long presses
 * with the row position to an OnItemClickListener supplied by the caller. A null or empty title or
 * date is written as empty text, so a recycled row keeps no stale text. The thumbnail is loaded
 * either as a file from the app's private directory or through the URL loader.
 */
package com.vb.mcpk.screens.mainscreen.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.GeneralInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainPostAdapter extends RecyclerView.Adapter<MainPostAdapter.MyViewHolder> {

    private final GeneralInterface.OnItemClickListener listener;
    /**
     * The list is kept by reference, so this adapter and the caller work on the same items.
     */
    private final List<CategoryPostsModel> postList;
    private final BaseActivity baseActivity;

    public MainPostAdapter(BaseActivity baseActivity, ArrayList<CategoryPostsModel> postList,
                           GeneralInterface.OnItemClickListener listener) {
        this.baseActivity = baseActivity;
        this.postList = postList;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView postImage;
        public TextView postTitle, postTime;

        public MyViewHolder(View view) {
            super(view);
            postImage = view.findViewById(R.id.iv_post_image);
            postTitle = view.findViewById(R.id.tv_post_title);
            postTime = view.findViewById(R.id.tv_post_time);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = baseActivity.getLayoutInflater().inflate(R.layout.layout_main_screen_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        CategoryPostsModel model = postList.get(position);

        //setting the title
        if (model.postTitle != null && !model.postTitle.equalsIgnoreCase(""))
            holder.postTitle.setText(model.postTitle);
        else
            holder.postTitle.setText("");

        // setting the time
        if (model.postDate != null && !model.postDate.equalsIgnoreCase(""))
            holder.postTime.setText(model.postDate);
        else
            holder.postTime.setText("");

        //setting the image
        String filePath;
        // A missing or empty thumbnail URL falls back to the path AppUtils gives for the bundled
        // background drawable.
        if (model.thumbnailUrl != null && !model.thumbnailUrl.equalsIgnoreCase(""))
            filePath = model.thumbnailUrl;
        else
            filePath = AppUtils.getDrawablePath(baseActivity, R.drawable.sooper_chef_background);

        // images stored in the app's private directory are loaded as files
        if (filePath.contains(baseActivity.getDir(baseActivity.getString(R.string.app_name),
                Context.MODE_PRIVATE).getAbsolutePath())) {
            // The choice rests on a substring match against the absolute path of the private
            // directory named after app_name, which getDir creates if it does not yet exist. Any
            // other path, such as a web URL, goes to loadImage instead.
            File file = new File(filePath);

            AppUtils.loadImageFile(baseActivity, file, R.drawable.sooper_chef_background, holder.postImage);
        } else AppUtils.loadImage(baseActivity, filePath,
                R.drawable.sooper_chef_background, holder.postImage, null);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position passed is the one captured when this row was bound. With a null
                // listener, taps do nothing.
                if (listener != null)
                    listener.onClick(position, holder.postImage);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null)
                    listener.onLongClick(position);
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire for the same gesture.
                return true;
            }
        });


    }


    @Override
    public int getItemCount() {
        return postList.size();
    }
}
