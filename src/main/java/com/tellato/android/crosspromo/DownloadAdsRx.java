/*
 * Fetches a location's ad list through Retrofit and RxJava, filters it, caches it as JSON in
 * shared preferences and binds it to a ListView or a PreferenceCategory. Every constructor starts
 * a download at once, and the view constructors first draw the cached list so rows appear without
 * the network. The result is filtered and saved on an io thread, then posted to the main looper,
 * the only place views are touched. The base URL and OkHttp client are static, shared by all
 * instances and by ClickAdsRx through createService.
 */
package com.tellato.android.crosspromo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellato.android.common.tools.CMLog;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Downloads the cross-promoted apps of one location and shows them.
 * <p>
 * Creating it starts the download of GET {base URL}ads/{location}, which answers with a JSON array
 * of LinkedAd objects, for example
 * [{"title":"Talking Cat","link":"market://details?id=...","imgResource":"https://.../cat.png",
 * "name":"talking_cat","key":"cat-launcher"}].
 * The list is kept on the device as JSON (preferences file "crosspromo-ads", key
 * "ads_{location}") and returned by loadLocalAds. A failed download keeps the stored list.
 * <p>
 * The ListView and PreferenceCategory constructors first show the stored list, then the
 * downloaded one, one row of the given layout per ad (R.id.adIcon, R.id.adTitle). A tap reports
 * the click with ClickAdsRx and opens the ad's link.
 */
public class DownloadAdsRx {

    private static final String TAG = "DownloadAdsRx";
    /** The server's address; the system property crosspromo.baseUrl replaces it (tests: this machine). */
    private static final String DEFAULT_BASE_URL = System.getProperty("crosspromo.baseUrl", "https://crosspromo.example/");
    private static final String PREFS_NAME = "crosspromo-ads";
    private static final String PREFS_KEY_PREFIX = "ads_";
    /**
     * The TypeToken keeps the element type, so Gson reads and writes LinkedAd objects rather than
     * generic maps.
     */
    private static final Type ADS_TYPE = new TypeToken<List<LinkedAd>>() {}.getType();

    /**
     * volatile, so a value set by setBaseUrl is seen by whichever thread builds the next service.
     */
    private static volatile String baseUrl = DEFAULT_BASE_URL;
    /**
     * Created once by httpClient and reused by every service, so all calls share the 15-second
     * timeouts.
     */
    private static OkHttpClient sharedClient;

    private final Context context;
    private final Activity activity;
    private final AdLocations location;
    /**
     * Indexes into the list before skipping; null shows every ad.
     */
    private final int[] skipped;
    private final int itemLayoutRes;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Each view constructor sets only one of listView and category; showAds fills whichever is
     * non-null.
     */
    private ListView listView;
    private PreferenceCategory category;

    /**
     * Only downloads and stores the ads of the location; nothing is shown.
     */
    public DownloadAdsRx(Context context, AdLocations location) {
        this.context = context.getApplicationContext();
        this.activity = null;
        this.location = location;
        this.skipped = null;
        this.itemLayoutRes = 0;
        // With no activity, the result is only stored, never shown.
        download();
    }

    /**
     * Fills the list view with the ads, leaving out the ads at the skipped indexes (may be null).
     */
    public DownloadAdsRx(ListView listView, Activity activity, AdLocations location, int[] skipped, int itemLayoutRes) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.location = location;
        this.skipped = skipped;
        this.itemLayoutRes = itemLayoutRes;
        this.listView = listView;
        // The cached list is drawn first; the download, when it succeeds, redraws with the fresh
        // list.
        showAds(loadLocalAds());
        download();
    }

    /**
     * Fills the category with one preference per ad, in the item_ad layout.
     */
    public DownloadAdsRx(PreferenceCategory category, Activity activity, AdLocations location, int[] skipped) {
        this(category, activity, location, skipped, R.layout.item_ad);
    }

    /**
     * Fills the category with one preference per ad, in the given layout, leaving out the ads at
     * the skipped indexes (may be null).
     */
    public DownloadAdsRx(PreferenceCategory category, Activity activity, AdLocations location, int[] skipped, int itemLayoutRes) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.location = location;
        this.skipped = skipped;
        this.itemLayoutRes = itemLayoutRes;
        this.category = category;
        showAds(loadLocalAds());
        download();
    }

    /**
     * The server the ads come from and clicks go to, for example "https://crosspromo.example/".
     * A missing trailing slash is added. It applies to downloads and clicks started afterwards.
     */
    public static void setBaseUrl(String url) {
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("base url is empty");
        }
        // Retrofit's builder rejects a base URL without a trailing slash; e.g. a value ending in
        // /api becomes /api/, so ads/... and click resolve beneath it.
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /**
     * The ads of this location stored by the last successful download, or an empty list.
     */
    public List<LinkedAd> loadLocalAds() {
        // The key is the prefix plus the enum name, e.g. ads_launcher.
        String json = prefs().getString(PREFS_KEY_PREFIX + location.name(), null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            List<LinkedAd> ads = gson.fromJson(json, ADS_TYPE);
            // Gson yields null for a JSON null, which also becomes an empty list.
            return ads != null ? ads : new ArrayList<>();
        } catch (JsonParseException e) {
            CMLog.e(TAG, "Stored " + location + " ads are not valid JSON", e);
            return new ArrayList<>();
        }
    }

    /**
     * Retrofit service for the current base URL, shared with ClickAdsRx.
     */
    static CrossPromoService createService() {
        // A new Retrofit and service are built per call, so a base URL set later applies to the
        // next download or click; only the HTTP client is reused.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CrossPromoService.class);
    }

    private static synchronized OkHttpClient httpClient() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return sharedClient;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Downloads on an io thread, stores the result there and shows it on the main thread.
     */
    private void download() {
        // The subscription is not kept, so it is never disposed; a late result can reach a
        // finishing activity, which showAds checks for.
        createService()
                .getAds(location.name())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        ads -> {
                            List<LinkedAd> valid = prepare(ads);
                            // Only the filtered list is saved, and an empty answer overwrites the
                            // cache with an empty array.
                            saveLocalAds(valid);
                            CMLog.d(TAG, "Downloaded " + valid.size() + " " + location + " ads");
                            // Views must be changed on the main thread, hence the post; valid is
                            // not changed after this point.
                            mainHandler.post(() -> showAds(valid));
                        },
                        error -> CMLog.w(TAG, "Download of " + location + " ads failed: " + error));
    }

    /**
     * Drops empty entries and ads without a link, and gives every ad the click request that
     * ClickAdsRx reports, with this app as the showing app.
     */
    private List<LinkedAd> prepare(List<LinkedAd> ads) {
        List<LinkedAd> valid = new ArrayList<>();
        for (LinkedAd ad : ads) {
            // E.g. of three entries, one null and one with an empty link, only the third is kept;
            // kept ads stay in server order.
            if (ad == null || ad.getLink() == null || ad.getLink().isEmpty()) {
                continue;
            }
            // An existing request is kept; otherwise the downloaded object itself is given one
            // before it is saved.
            if (ad.getAppClickRequest() == null) {
                ad.setAppClickRequest(ClickAdsRx.clickRequestFor(ad, context.getPackageName()));
            }
            valid.add(ad);
        }
        return valid;
    }

    private void saveLocalAds(List<LinkedAd> ads) {
        prefs().edit().putString(PREFS_KEY_PREFIX + location.name(), gson.toJson(ads, ADS_TYPE)).apply();
    }

    private List<LinkedAd> withoutSkipped(List<LinkedAd> ads) {
        List<LinkedAd> shown = new ArrayList<>();
        // E.g. skipped {1} over [A, B, C] shows [A, C]; the same indexes apply to the cached and
        // the downloaded list.
        for (int i = 0; i < ads.size(); i++) {
            if (!isSkipped(i)) {
                shown.add(ads.get(i));
            }
        }
        return shown;
    }

    private boolean isSkipped(int index) {
        if (skipped != null) {
            for (int s : skipped) {
                if (s == index) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the rows of the list view or category. Nothing happens once the activity is
     * finishing or when there is nothing to show into.
     */
    private void showAds(List<LinkedAd> ads) {
        // A finishing activity can still receive a posted result; it is dropped here.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<LinkedAd> shown = withoutSkipped(ads);
        if (listView != null) {
            // A new adapter replaces all rows; the click listener takes the ad from the adapter,
            // so positions match the list after skipping.
            listView.setAdapter(new AdsAdapter(activity, itemLayoutRes, shown));
            listView.setOnItemClickListener((parent, view, position, id) ->
                    openAd((LinkedAd) parent.getItemAtPosition(position)));
        }
        if (category != null) {
            // Cleared first, so the redraw after the download replaces the cached rows instead of
            // appending to them.
            category.removeAll();
            for (final LinkedAd ad : shown) {
                AdPreference preference = new AdPreference(activity, ad, itemLayoutRes);
                preference.setOnPreferenceClickListener(p -> {
                    openAd(ad);
                    return true;
                });
                category.addPreference(preference);
            }
        }
    }

    private void openAd(LinkedAd ad) {
        // The click is reported in the background, so opening the link does not wait for it.
        new ClickAdsRx(context, ad);
        try {
            // The activity, not the application context, starts the view intent, so no new-task
            // flag is needed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
        } catch (ActivityNotFoundException e) {
            CMLog.e(TAG, "Cannot open " + ad.getLink(), e);
        }
    }

    /**
     * Puts the ad's title and icon into a row that has the ids adTitle and adIcon.
     */
    private static void bindRow(View row, LinkedAd ad) {
        // Each view is looked up by id and left alone when missing, so a row layout may omit
        // either.
        TextView title = row.findViewById(R.id.adTitle);
        if (title != null) {
            title.setText(ad.getTitle());
        }
        ImageView icon = row.findViewById(R.id.adIcon);
        if (icon != null) {
            String url = ad.getImgResource();
            // A missing image URL clears the icon, so a recycled row does not keep the previous
            // ad's picture.
            if (url == null || url.isEmpty()) {
                icon.setImageDrawable(null);
            } else {
                Picasso.get().load(url).into(icon);
            }
        }
    }

    private static class AdsAdapter extends ArrayAdapter<LinkedAd> {
        private final int layoutRes;

        AdsAdapter(Context context, int layoutRes, List<LinkedAd> ads) {
            super(context, layoutRes, ads);
            this.layoutRes = layoutRes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
            bindRow(row, getItem(position));
            return row;
        }
    }

    /**
     * Not persistent, so it stores no value in the preference file; the custom row is filled in
     * onBindView.
     */
    private static class AdPreference extends Preference {
        private final LinkedAd ad;

        AdPreference(Context context, LinkedAd ad, int layoutRes) {
            super(context);
            this.ad = ad;
            setLayoutResource(layoutRes);
            setPersistent(false);
            setTitle(ad.getTitle());
        }

        @Override
        protected void onBindView(View view) {
            // super binds the standard preference views first; bindRow then fills adTitle and
            // adIcon.
            super.onBindView(view);
            bindRow(view, ad);
        }
    }
}
