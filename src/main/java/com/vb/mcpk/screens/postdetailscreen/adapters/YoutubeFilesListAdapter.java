/*
 * Supplies the video quality choices for the single-choice dialog list. It reads from the list
 * passed in rather than from ArrayAdapter's own storage, which stays empty. Each row is the
 * platform single-choice CheckedTextView, showing the file's quality text in black on white with
 * 8dp padding.
 */
package com.vb.mcpk.screens.postdetailscreen.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.YoutubeFilesModel;
import com.vb.mcpk.utils.AppUtils;

import java.util.ArrayList;

/**
 * Adapter class of youtube files
 */

public class YoutubeFilesListAdapter extends ArrayAdapter<YoutubeFilesModel> {

    private ArrayList<YoutubeFilesModel> list = new ArrayList<>();
    private final BaseActivity baseActivity;

    public YoutubeFilesListAdapter(BaseActivity baseActivity, ArrayList<YoutubeFilesModel> list) {
        // The super call passes no items, so the count and item lookups are overridden to use list
        // instead.
        super(baseActivity, android.R.layout.simple_list_item_single_choice);
        this.baseActivity = baseActivity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public YoutubeFilesModel getItem(int position) {
        // Out-of-range positions return null instead of throwing; for example, with 2 files,
        // position 2 gives null and getView collapses that row.
        if (getCount() <= position || getCount() <= 0)
            return null;
        else
            return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView textView;
        // Reuses a recycled row when the list passes one back; the cast relies on every row having
        // been made by this method.
        if (convertView != null) {
            textView = (CheckedTextView) convertView;
        } else {
            textView = (CheckedTextView) baseActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        // Colors and padding are applied on every call because a reused row keeps whatever was set
        // on it before.
        textView.setBackgroundColor(baseActivity.getResources().getColor(R.color.white));
        textView.setTextColor(baseActivity.getResources().getColor(R.color.black));
        YoutubeFilesModel item = getItem(position);
        if (item != null) {
            textView.setText(item.quality);
        } else {
            textView.setHeight(0);
            textView.setVisibility(View.GONE);
        }
        // 8dp is converted to pixels for the screen density, so the padding looks the same size on
        // any display.
        int padding = AppUtils.dpToPx(baseActivity, 8);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }
}
