/*
 * Hosts a PuzzleView and connects the screen's buttons to it: reset, previous and next picture,
 * level choice, and a dialog showing the whole picture. The view reports back through the
 * ActivityServices callbacks. finishPuzzle reveals a blinking button that advances to the next
 * picture, after an interstitial ad, and setActivityOrientation stores the view's counter in
 * MyApplication. That stored index is read in onCreate and by the reset button, so a later visit
 * to this screen reopens the same picture.
 */
package com.jalbeza.app.talking_baby2.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tellato.android.ads.ActionAdListener;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.application.MyApplication;
import com.jalbeza.app.talking_baby2.listeners.ActivityServices;
import com.jalbeza.app.talking_baby2.views.PuzzleView;

public class PuzzleActivity extends BaseActivity implements ActivityServices {

    PuzzleView puzzleView;
    ImageButton buttonPuzzleNextAlterFinish;

    /**
     * Back always finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_puzzle);

        puzzleView = (PuzzleView) findViewById(R.id.puzzleView);
        // Registers this activity as the view's callback target before any reset, so callbacks
        // fired while the picture loads already reach finishPuzzle and setActivityOrientation.
        puzzleView.setActivityServices(this);

        // An index of 0 leaves the view on the picture it starts with. Any other value reloads the
        // picture last saved through setActivityOrientation.
        if (((MyApplication)getApplicationContext()).getCurrentPuzzle() != 0)
            puzzleView.resetPuzzle(((MyApplication)getApplicationContext()).getCurrentPuzzle());

        ImageButton buttonPuzzleReset = (ImageButton) findViewById(R.id.buttonPuzzleReset);
        buttonPuzzleReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset reloads the saved index rather than asking the view, so it restarts the
                // picture last recorded by setActivityOrientation.
                puzzleView.resetPuzzle(((MyApplication)getApplicationContext()).getCurrentPuzzle());
            }
        });

        buttonPuzzleNextAlterFinish = (ImageButton) findViewById(R.id.buttonPuzzleNextAlterFinish);
        buttonPuzzleNextAlterFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The advance runs inside startAction, so the button keeps blinking until the
                // inherited adsManager hands control back to this action.
                adsManager.showInterstitial(
                        PuzzleActivity.this, new ActionAdListener() {
                            @Override
                            public void startAction() {
                                // Stops the endless blink started in finishPuzzle before the
                                // button is hidden.
                                buttonPuzzleNextAlterFinish.clearAnimation();
                                buttonPuzzleNextAlterFinish.setVisibility(View.GONE);
                                puzzleView.nextPicture();
                            }
                        });
            }
        });

        ImageButton buttonPuzzleShowPicture = (ImageButton) findViewById(R.id.buttonPuzzleShowPicture);
        buttonPuzzleShowPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout;
                // Any orientation other than portrait, including undefined, uses the landscape
                // layout.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                    layout = layoutInflater.inflate(R.layout.puzzle_show_picture_landscape, (ViewGroup) findViewById(R.id.root));
                else
                    layout = layoutInflater.inflate(R.layout.puzzle_show_picture, (ViewGroup) findViewById(R.id.root));

                ImageView puzzleImageView = (ImageView) layout.findViewById(R.id.puzzleImageView);
                // Shows the complete picture the view is using, as a hint while pieces are
                // scattered.
                puzzleImageView.setImageBitmap(puzzleView.getBitmapPuzzle());

                Button button = (Button) layout
                        .findViewById(R.id.buttonDialogPuzzleOK);

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PuzzleActivity.this);
                builder.setView(layout);
                // Kept final so the layout's own OK button can dismiss the dialog, because no
                // builder buttons are set.
                final AlertDialog alertDialog = builder.create();
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        ImageButton buttonPuzzlePrev = (ImageButton) findViewById(R.id.buttonPuzzlePrev);
        buttonPuzzlePrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                puzzleView.prevPicture();
            }
        });

        ImageButton buttonPuzzleNext = (ImageButton) findViewById(R.id.buttonPuzzleNext);
        buttonPuzzleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                puzzleView.nextPicture();
            }
        });

        ImageButton buttonPuzzleSettings = (ImageButton) findViewById(R.id.buttonPuzzleSettings);
        buttonPuzzleSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PuzzleActivity.this);
                builder.setTitle(getString(R.string.puzzle_level));
                String[] levels = new String[]{
                        getString(R.string.puzzle_level_easy),
                        getString(R.string.puzzle_level_medium),
                        getString(R.string.puzzle_level_hard),
                };

                builder.setItems(levels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The position in levels is passed straight through as the level: 0 easy,
                        // 1 medium, 2 hard.
                        puzzleView.setLevel(which);
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void finishPuzzle() {
        // Called when the view reports the puzzle solved. The alpha goes from 1 to 0 in 500 ms and
        // back in reverse, repeating forever, which is one full blink per second until the click
        // handler clears it.
        buttonPuzzleNextAlterFinish.setVisibility(View.VISIBLE);
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        buttonPuzzleNextAlterFinish.startAnimation(anim);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Below Android 8.0 the screen is forced to portrait on every resume. On later versions
        // the requested orientation is not changed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Keeps the picture on screen for Reset and the next visit; the other ActivityServices
     * callbacks do nothing on this screen.
     */
    @Override
    public void setActivityOrientation(int orientation, int counter) {
        ((MyApplication) getApplicationContext()).setCurrentPuzzle(counter);
    }

    /**
     * Nothing to do on this screen.
     */
    @Override
    public void buttonsEatVisibility(int visibility) {
    }

    /**
     * Nothing to do on this screen.
     */
    @Override
    public void updateButtonsVisibilty(MenuType anyNotification) {
    }
}
