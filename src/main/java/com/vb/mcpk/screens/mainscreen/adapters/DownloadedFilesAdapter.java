/*
 * RecyclerView adapter that lists downloaded files by name and thumbnail. Each thumbnail is loaded
 * directly from the record's fileAddress, parsed as a Uri. Taps and long presses go to the
 * optional listener with the row's current adapter position. Any exception or OutOfMemoryError
 * while binding hides that row instead of ending the list. The list must be non-null because
 * getItemCount reads it directly.
 */
package com.vb.mcpk.screens.mainscreen.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.FilesRecord;
import com.vb.mcpk.utils.GeneralInterface;

import java.util.ArrayList;

public class DownloadedFilesAdapter extends RecyclerView.Adapter<DownloadedFilesAdapter.MyViewHolder> {

    private final BaseActivity baseActivity;
    private final ArrayList<FilesRecord> files;
    private final GeneralInterface.OnItemClickListener listener;

    public DownloadedFilesAdapter(@NonNull BaseActivity baseActivity, @NonNull ArrayList<FilesRecord> files, GeneralInterface.OnItemClickListener listener) {
        this.baseActivity = baseActivity;
        this.files = files;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.layout_downloaded_files, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        try {
            FilesRecord fileObject = files.get(position);
            // A recycled holder may come from a row hidden by a failed bind below.
            holder.itemView.setVisibility(View.VISIBLE);

            holder.fileName.setText(fileObject.fileName);
            // setImageURI decodes the image on the UI thread. A large file can raise the
            // OutOfMemoryError caught below.
            holder.fileThumb.setImageURI(Uri.parse(fileObject.fileAddress));

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is read at tap time, so it follows later moves. It
                        // can be NO_POSITION (-1) while the row is being removed.
                        listener.onClick(holder.getAdapterPosition(), v);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true below also keeps the click listener from firing when the long
                    // press ends.
                    if (listener != null) {
                        listener.onLongClick(holder.getAdapterPosition());
                    }
                    return true; // the long click is consumed here
                }
            });

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            // GONE takes the row out of the layout. The visibility reset at the start of the next
            // bind shows it again.
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView fileThumb;
        private final TextView fileName;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            fileThumb = itemView.findViewById(R.id.iv_file_thumb);
            fileName = itemView.findViewById(R.id.tv_file_name);
        }
    }
}
