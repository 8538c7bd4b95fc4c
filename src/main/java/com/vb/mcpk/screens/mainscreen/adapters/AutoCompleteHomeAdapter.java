/*
 * Drop-down adapter for search suggestions. The filter keeps suggestion entries whose title
 * contains the typed text, ignoring case, and refills the filtered list that getCount, getItem and
 * getView read. The typed text is also kept in highlightText so getView can bold each match inside
 * the title. After each filter pass the optional listener is told that results were published.
 */
package com.vb.mcpk.screens.mainscreen.adapters;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.vb.mcpk.R;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.utils.GeneralInterface;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoCompleteHomeAdapter extends ArrayAdapter<CategoryPostsModel> implements Filterable {

    private FragmentActivity activity;
    /**
     * Holds the list reference passed in, so later changes by the caller are seen on the next
     * filter pass.
     */
    private List<CategoryPostsModel> suggestion;
    /**
     * Starts empty and is only cleared and refilled, so the rows always reflect the last published
     * filter result.
     */
    private List<CategoryPostsModel> filtered = new ArrayList<>();
    private Filter mFilter;
    private final GeneralInterface.OnPublishResults listener;
    private String highlightText = "";

    public AutoCompleteHomeAdapter(@NonNull FragmentActivity activity, List<CategoryPostsModel> suggestion, GeneralInterface.OnPublishResults listener) {
        super(activity, R.layout.simple_list_item);
        this.activity = activity;
        this.suggestion = suggestion;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return filtered == null ? 0 : filtered.size();
    }

    @Nullable
    @Override
    public CategoryPostsModel getItem(int position) {
        // A position past the end yields null instead of throwing. getView then shows a
        // zero-height row.
        if (getCount() > position && getCount() > 0) {
            return filtered.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v;

        if (convertView != null) {
            v = (TextView) convertView;
        } else {
            LayoutInflater mInflater = activity.getLayoutInflater();
            v = (TextView) mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        // Colors are set on every bind because convertView may be a reused row.
        v.setBackgroundColor(activity.getResources().getColor(R.color.white));
        v.setTextColor(activity.getResources().getColor(R.color.black));

        CategoryPostsModel model = getItem(position);

        if (model != null) {
            v.setText(highlight(highlightText, model.postTitle));
        } else {
            v.setHeight(0); // returns empty view as item is not instantiated
        }

        return v;
    }

    private CharSequence highlight(String search, String originalText) {
        // ignore case and accents
        // the same thing should have been done for the search text
        String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase(Locale.ENGLISH);

        // Indices come from the accent-stripped, lowercased title but are applied to the original
        // text. The search text itself is only lowercased. Example: searching "ca" in "Café Cake"
        // gives the normalized text "cafe cake" and bold spans 0–2 and 5–7; then indexOf returns
        // -1 and the loop ends.
        int start = normalizedText.indexOf(search.toLowerCase(Locale.ENGLISH));

        // An empty search would match at 0 on every pass without advancing, so empty input is
        // returned without highlighting.
        if (start < 0 || search.isEmpty()) {
// not found, nothing to do

            return originalText;

        } else {

// highlight each appearance in the original text

// while searching in normalized text

            Spannable highlighted = new SpannableString(originalText);

            while (start >= 0) {

                // Clamping to the original length keeps setSpan in range if the normalized text's
                // length differs from the original's.
                int spanStart = Math.min(start, originalText.length());

                int spanEnd = Math.min(start + search.length(), originalText.length());

                highlighted.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                start = normalizedText.indexOf(search.toLowerCase(Locale.ENGLISH), spanEnd);
            }
            return highlighted;
        }
    }


    @NonNull
    @Override
    public Filter getFilter() {
        // The filter is created on first use and reused for every later query.
        if (mFilter == null) {
            mFilter = new StringFilter();
        }
        return mFilter;
    }

    private class StringFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<CategoryPostsModel> matches = new ArrayList<>();

            // A null constraint yields no matches and leaves highlightText at its previous value.
            if (constraint != null) {

                highlightText = constraint.toString();

                for (CategoryPostsModel model : suggestion) {
                    // This match uses the default locale and keeps accents, unlike the
                    // accent-stripped text used for highlighting.
                    if (model.postTitle.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        matches.add(model);
                    }
                }
            }
            filterResults.values = matches;
            filterResults.count = matches.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The list is refilled in place on the UI thread, so filtered never becomes null.
            filtered.clear();
            // performFiltering always stores an ArrayList of models, so this cast holds.
            filtered.addAll((ArrayList<CategoryPostsModel>) results.values);

            // With no matches the adapter is invalidated rather than changed, so the drop-down
            // treats its data as no longer valid.
            if (filtered != null && results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

            if (listener != null) {
                listener.publishResults();
            }
        }
    }

}//end of AutoCompleteHomeAdapter class
