/*
 * Builds its whole layout in code from the three text constants, without a layout resource: a
 * scroll view holding a dimmed, full-screen row that centres a white card. The result is preset to
 * cancelled in onCreate and is changed only by the OK button. The starting activity learns from
 * this result whether consent was given.
 */
package com.tellato.android.ads.gdpr;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Consent screen for an app directed at children. It tells the parent that the app shows only
 * non-personalised, child-directed ads and asks them to agree. OK returns RESULT_OK to the caller;
 * Back leaves the result as RESULT_CANCELED.
 */
public class GdprChildActivity extends Activity {

    private static final String TITLE = "Dear parents";
    private static final String MESSAGE =
            "This app is made for children. It shows ads, but only ads suitable for children, and "
                    + "they are never personalised. No personal data is collected to show them.\n\n"
                    + "Please tap OK to agree and continue.";
    private static final String OK = "OK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so every way out except OK, such as Back, reports cancelled.
        setResult(RESULT_CANCELED);
        setContentView(createContentView());
    }

    /**
     * A dialog-like card in the middle of the screen: title, message and the OK button.
     */
    private View createContentView() {
        // One padding value, 24 dp in pixels, is reused for the card and the dimmed background,
        // and halved above and below the message; at density 2 that is 48 px and 24 px.
        int padding = dpToPx(24);

        TextView title = new TextView(this);
        title.setText(TITLE);
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView message = new TextView(this);
        message.setText(MESSAGE);
        message.setTextColor(Color.DKGRAY);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setPadding(0, padding / 2, 0, padding / 2);

        Button ok = new Button(this);
        ok.setText(OK);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish, so this is the result delivered to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });

        // Children stack top to bottom in the order they are added (title, message, button), each
        // as wide as the card.
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(padding, padding, padding, padding);
        card.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        card.addView(message, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        card.addView(ok, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        // An ARGB colour with partial alpha, drawn around the card to give the dialog look.
        root.setBackgroundColor(0x99000000);
        root.setPadding(padding, padding, padding, padding);
        root.addView(card, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(this);
        // Fill viewport stretches the root to the screen height, so the card stays centred; when
        // the text is taller than the screen, the content scrolls instead of being cut off.
        scroll.setFillViewport(true);
        scroll.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return scroll;
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 24 dp at density 2.625 gives 63 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
