/*
 * Shows a modal crop dialog for a profile picture. The constructor builds the view right away,
 * taking the image from a content URI if one is given, otherwise from a URL string loaded by
 * Picasso, otherwise from a bundled drawable. show must be called to create and display the
 * dialog. Done starts an asynchronous crop whose result goes to the caller's listener, which
 * closes the dialog through cancel. A load failure shows a message and cancels.
 */
package com.vb.mcpk.screens.profilescreen.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.vb.mcpk.R;
import com.vb.mcpk.utils.AppUtils;

public class ImageCropperDialog {

    private Context context;

    /**
     * Created only in show, so it stays null until show runs.
     */
    private AlertDialog dialog;

    private AlertDialog.Builder builder;

    private CropImageView cropView;

    private CropImageView.OnCropImageCompleteListener onCropListener;

    public ImageCropperDialog(Context context, Uri uri, String uriStr, CropImageView.OnCropImageCompleteListener onCropListener) {
        this.context = context;
        this.onCropListener = onCropListener;
        init(uri, uriStr);
    }

    private void init(Uri uri, String uriStr) {
        builder = new AlertDialog.Builder(context);
        View cropLayout = LayoutInflater.from(context).inflate(R.layout.layout_image_croper, null);
        cropView = cropLayout.findViewById(R.id.v_cropper);
        if (uri != null) {
            cropView.setImageUriAsync(uri);
            cropView.setOnSetImageUriCompleteListener(new CropImageView.OnSetImageUriCompleteListener() {
                @Override
                public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
                    if (error != null) {
                        AppUtils.makeText(context, context.getString(R.string.unable_to_load_image));
                        // Closes through cancel, which does nothing while show has not yet created
                        // the dialog.
                        cancel();
                    }
                }
            });
        } else if (!AppUtils.isEmpty(uriStr)) {
            Picasso.with(context).load(uriStr).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Picasso delivers the bitmap through this Target callback, and it is placed
                    // into the crop view here.
                    cropView.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    AppUtils.makeText(context, context.getString(R.string.unable_to_load_image));
                    cancel();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        } else {
            cropView.setImageResource(R.drawable.sooper_chef_background);
        }
        // Allows zooming up to six times and locks the crop window to a fixed aspect ratio. The
        // listener registered here receives the result of getCroppedImageAsync.
        cropView.setMaxZoom(6);
        cropView.setOnCropImageCompleteListener(onCropListener);
        cropView.setFixedAspectRatio(true);
        cropLayout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        cropLayout.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop runs asynchronously, so the bitmap arrives in onCropListener rather
                // than being returned here.
                cropView.getCroppedImageAsync();
            }
        });
        // Not cancelable, so back press or tapping outside does not dismiss it. Only Cancel, a
        // load failure or the caller's listener closes it.
        builder.setCancelable(false);
        builder.setView(cropLayout);
    }

    public void show() {
        // Each call builds a new dialog from the same builder and view, replacing the stored
        // reference.
        dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.black)));
        }
        dialog.show();
    }

    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

}
