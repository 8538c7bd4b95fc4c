/*
 * Builds a cancel-proof, untitled dialog with one tappable row per language and shows it from its
 * own constructor, so creating it is enough to put it on screen. Each row's label is the
 * language's name written in that language. A tap first dismisses the dialog and then passes the
 * chosen LanguageEnum to the listener. The listener therefore runs with the dialog already closed.
 */
package com.vb.mcpk.screens.splashscreen;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.vb.mcpk.R;
import com.vb.mcpk.utils.LanguageEnum;

import java.util.Locale;

/**
 * First-run language picker: one row per language (every LanguageEnum but NONE), each named in
 * its own language. It shows itself and closes only through a choice.
 */
public class LanguageDialog extends AppCompatDialog {

    public interface OnLanguageSelect {
        void onLanguageSelect(LanguageEnum language);
    }

    public LanguageDialog(Context context, final OnLanguageSelect listener) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_language_dialog);
        setCancelable(false);

        LinearLayout llLanguages = findViewById(R.id.ll_languages);
        for (final LanguageEnum language : LanguageEnum.values()) {
            // NONE is skipped, so it can never be chosen here.
            if (language == LanguageEnum.NONE) {
                continue;
            }
            TextView tvLanguage = (TextView) getLayoutInflater().inflate(R.layout.layout_language_item, llLanguages, false);
            // e.g. "English", "اردو", "中文"
            Locale locale = new Locale(language.getLocaleLanguage());
            tvLanguage.setText(locale.getDisplayLanguage(locale));
            tvLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means whatever the listener starts next never
                    // appears under a still-open dialog.
                    dismiss();
                    listener.onLanguageSelect(language);
                }
            });
            llLanguages.addView(tvLanguage);
        }
        show();
    }
}
