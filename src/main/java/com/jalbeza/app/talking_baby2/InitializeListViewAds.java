/*
 * Builds a vertical, scrolling list of cross-promotion rows from the ads already stored on the
 * device for the launcher location. The constructor reads the premium flag and then calls
 * initListView. That method asks DownloadAdsRx for the local ad list and builds a row for each
 * kept ad from three helper views: an icon loaded by Picasso, a title, and a store badge. Tapping
 * a row opens the ad's link with an ACTION_VIEW intent. Every size goes through dpToPx, so the
 * layout scales with screen density.
 */
package com.jalbeza.app.talking_baby2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.ClickAdsRx;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.jalbeza.app.talking_baby2.helpers.Preferences;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InitializeListViewAds extends ScrollView {

	Context context;
	boolean isPremium;

	public InitializeListViewAds(Context context1) {
		super(context1);
		context = context1;

		isPremium = Preferences.getBoolean(context, Preferences.Keys.Premium, false);
		initListView();
	}

	/**
	 * Loads the icon of ad i from its image URL into an 80 by 80 dp square, padded 5 dp on the
	 * left, top and bottom. Picasso fills it asynchronously, so the view starts out empty.
	 */
	private ImageView createImageViewAppIcon(List<LinkedAd> cross, int i) {
		ImageView button = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(context, 80), dpToPx(context, 80));

		button.setLayoutParams(params);
		button.setPadding(dpToPx(context, 5), dpToPx(context, 5), 0, dpToPx(context, 5));
		Picasso.get().load(cross.get(i).getImgResource()).into(button);
		return button;
	}

	/**
	 * The badge sits at the row's right edge, 20 dp from the top and 10 dp from the right, at its
	 * drawable's own size.
	 */
	private ImageView createImageViewGooglePlayIcon() {
		ImageView button = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, dpToPx(context, 20), dpToPx(context, 10), 0);
		button.setLayoutParams(params);
		button.setBackgroundResource(R.drawable.gp2_icon);
		return button;
	}

	private TextView createTextViewTitle(List<LinkedAd> cross, int i2) {
		TextView textView = new TextView(context);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/ChokoPlain.ttf");
		textView.setLayoutParams(params);

		// The 90 dp left padding clears the 80 dp icon, and the 60 dp right padding keeps the text
		// off the badge. Long titles wrap to at most two lines.
		textView.setPadding(dpToPx(context, 90), 0, dpToPx(context, 60), 0);
		textView.setTextColor(getResources().getColor(R.color.crosspromo_font));
		textView.setTypeface(myFont);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22); // 22sp
		textView.setText(cross.get(i2).getTitle());
		textView.setMaxLines(2);

		// These are the same params set above; adding CENTER_VERTICAL centres the title in the 80
		// dp row.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		textView.setLayoutParams(param);
		return textView;
	}

	private View createViewLine() {
		View lineView = new View(context);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 1));
		lineView.setLayoutParams(params1);
		lineView.setBackgroundColor(getResources().getColor(R.color.crosspromo_background));
		return lineView;
	}

	private void initListView() {

		final List<LinkedAd> cross = new DownloadAdsRx(context, AdLocations.launcher).loadLocalAds();

		FrameLayout.LayoutParams layoutPar = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutPar);
		LinearLayout linerLayout = new LinearLayout(context);
		linerLayout.setOrientation(LinearLayout.VERTICAL);

		for (int ic = 0; ic < cross.size(); ic++) {
			// Ads at positions 1 and 3 get no row; every other index does.
			if (ic != 1 && ic != 3) {
				RelativeLayout relativeLayout = new RelativeLayout(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 80));
				relativeLayout.setLayoutParams(params);
				relativeLayout.setBackgroundColor(getResources().getColor(R.color.crosspromo_background));
				relativeLayout.addView(createImageViewAppIcon(cross, ic));
				relativeLayout.addView(createTextViewTitle(cross, ic));
				relativeLayout.addView(createImageViewGooglePlayIcon());

				// The anonymous listener can only capture an effectively final copy of the loop
				// index.
				final int adIndex = ic;
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(cross.get(adIndex).getLink()));
						ClickAdsRx ads = new ClickAdsRx(context, cross.get(adIndex));
						context.startActivity(appStoreIntent);

					}
				});

				linerLayout.addView(relativeLayout);
				// A 1 dp divider follows each row except one at the list's last index. With four
				// ads, rows 0 and 2 are built and both get a divider, because the last index, 3,
				// is skipped.
				if (ic != cross.size() - 1) {
					linerLayout.addView(createViewLine());
				}
			}
		}

		this.addView(linerLayout);

	}

	/**
	 * Multiplies by the display density and rounds: 5 dp at density 1.5 is 7.5, which rounds to 8
	 * px.
	 */
	public int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}

	public int pxToDp(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round((float) px / density);
	}
}
