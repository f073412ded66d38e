/*
 * Shows a modal progress dialog with a bar and an animated icon that rides on the bar's leading
 * edge. showProgressDialog must be called first, because it builds the dialog and looks up the
 * three image views that setProgress later resizes and moves. dismissProgressDialog closes the
 * dialog only while it is showing.
 */
package com.jalbeza.app.talking_baby2.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbeza.app.talking_baby2.R;

public class DownloadProgressDialog
{
    private Dialog progressDialog;
    private ImageView imageViewProgress, imageViewProgressIcon, imageViewBackground;

    public void dismissProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Expects a fraction from 0 to 1. At 1.0 the bar is 95% of the background width, offset by
     * 2.5%. For example, with a 400px background and 0.5, the width is 190 and the margin is 10.
     */
    public void setProgress(float percentage)
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(imageViewBackground.getWidth() * percentage * 0.95f),ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int)(0.025f * imageViewBackground.getWidth()), 0,0, 0);
        this.imageViewProgress.setLayoutParams(layoutParams);

        // Reads the bar's position and width from the last layout pass. It places the icon so that
        // 65% of the icon's width overlaps the bar's right end.
        imageViewProgressIcon.setX(imageViewProgress.getX() + imageViewProgress.getWidth() - 0.65f * imageViewProgressIcon.getWidth());
        // At zero or below, the icon is removed from layout, so an empty bar shows no marker.
        if (percentage <= 0.0f) {
            imageViewProgressIcon.setVisibility(View.GONE);
        }
        else {
            imageViewProgressIcon.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressDialog(Context context)
    {
        progressDialog = new Dialog(context, R.style.PauseDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        progressDialog.setContentView(R.layout.dialog_progress);
        // The dialog cannot be closed with back or an outside touch, so callers must end it
        // through dismissProgressDialog.
        progressDialog.setCancelable(false);

        imageViewProgress = (ImageView) progressDialog.findViewById(R.id.imageViewProgress);
        imageViewProgressIcon = (ImageView) progressDialog.findViewById(R.id.imageViewProgressIcon);
        imageViewBackground = (ImageView) progressDialog.findViewById(R.id.imageViewBackground);

        // Starts from an empty bar with the icon hidden.
        setProgress(0f);

        // The icon's background in the layout must be an AnimationDrawable, or this cast throws.
        AnimationDrawable anim = (AnimationDrawable)imageViewProgressIcon.getBackground();
        anim.start();

        progressDialog.show();
    }
}
