package com.vb.mcpk.baseclasses;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.vb.mcpk.R;
import com.vb.mcpk.utils.AppUtils;

/**
 * A message with two buttons that shows itself when built. It can only be left through a button,
 * so the caller always gets onRetryClick or onCancelClick.
 */
public class GeneralDialog extends AppCompatDialog implements View.OnClickListener {

    private static final String TAG = GeneralDialog.class.getSimpleName();

    private final OnRetryListener listener;

    public interface OnRetryListener {
        void onRetryClick();

        void onCancelClick();
    }

    /**
     * An error with Retry and Cancel. logMessage is the technical detail (request, exception); it
     * goes to the log, not to the user.
     */
    public GeneralDialog(Context context, String message, String logMessage, OnRetryListener listener) {
        this(context, "", message, logMessage, true, listener);
    }

    /**
     * isRetry false makes it a question: the buttons read Yes (onRetryClick) and No
     * (onCancelClick). An empty title is not shown.
     */
    public GeneralDialog(Context context, String title, String message, String logMessage, boolean isRetry, OnRetryListener listener) {
        super(context);
        this.listener = listener;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_general_dialog);
        setCancelable(false);

        TextView tvTitle = findViewById(R.id.tv_dialog_title);
        if (!AppUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        TextView tvMessage = findViewById(R.id.tv_dialog_message);
        tvMessage.setText(message);
        if (!AppUtils.isEmpty(logMessage)) {
            Log.i(TAG, logMessage);
        }

        Button btnRetry = findViewById(R.id.btn_dialog_retry);
        Button btnCancel = findViewById(R.id.btn_dialog_cancel);
        btnRetry.setText(isRetry ? R.string.base_retry_text : R.string.yes_text);
        btnCancel.setText(isRetry ? R.string.base_cancel_text : R.string.no_text);
        btnRetry.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // A finishing activity can no longer show a window.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_dialog_retry) {
            listener.onRetryClick();
        } else {
            listener.onCancelClick();
        }
    }
}
