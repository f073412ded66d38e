/*
 * Binds a list of NewContentData entries to rows that each hold a thumbnail, a download button and
 * a check badge. getView takes the first URL from an entry's content map, escapes its spaces and
 * has Picasso load it into the thumbnail. After a successful load, the row's final look is applied
 * 800 ms later on the UI thread. A failed load removes the entry from the shared list and
 * refreshes the adapter. The ViewHolder's boundData ties each delayed callback to the item its row
 * still shows.
 */
package com.jalbeza.app.talking_baby2.mini_games.coloring.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.mini_games.coloring.data.NewContentData;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.squareup.picasso.Callback;

public class NewContentListAdapter extends BaseAdapter implements Const {

    private LayoutInflater layoutInflater;
    private static final int RESOURCE_LAYOUT = R.layout.content_list_item;
    /**
     * Set to true by the first delayed success block and never reset to false here.
     */
    private boolean isLoaded = false;
    private Activity mActivity;
    /**
     * The caller's own list, held by reference, so removals in onError change it for the caller
     * too, and getCount and getItem read it live.
     */
    private List<NewContentData> listNewContentData = null;
    /**
     * Defaults to false; when true, newContentKey picks the one entry whose row plays the
     * button_click animation.
     */
    private boolean isNewContent;
    private String newContentKey;

    /**
     * Child views of one inflated row, stored as the row's tag so a recycled row skips
     * findViewById; boundData is the entry the row was last bound to.
     */
    private static class ViewHolder {
        ImageView thumbNail;
        ImageView badge;
        Button download;
        NewContentData boundData;
    }

    public NewContentListAdapter(Activity context, List<NewContentData> listData) {
        layoutInflater = LayoutInflater.from(context);
        this.mActivity = context;
        listNewContentData = listData;
    }

    public int getCount() {
        return listNewContentData.size();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so items cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final View finalConvertView;
        final NewContentData newContentData = getItem(position);

        if (convertView == null) {
            // Inflated with no parent, so the layout params of the XML root are not resolved
            // against the list.
            convertView = layoutInflater.inflate(RESOURCE_LAYOUT, null);
            finalConvertView = convertView;
            holder = new ViewHolder();
            holder.thumbNail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.badge = (ImageView) convertView.findViewById(R.id.badge);
            holder.download = (Button) convertView.findViewById(R.id.downloadButton);
            convertView.setTag(holder);
        } else {
            finalConvertView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // An entry whose last load failed is hidden; only the delayed success block below sets the
        // row VISIBLE again.
        if (newContentData.isLastError()) {
            convertView.setVisibility(View.GONE);
        }

        String url = null;

        final ViewHolder finalHolder = holder;
        // Set before the load starts, so the delayed block compares against the latest entry for
        // this row.
        holder.boundData = newContentData;

        // Only the first value the map's iterator yields is used as the URL; with several entries
        // in a HashMap the choice follows its iteration order, and an empty map leaves url null.
        Iterator content = newContentData.getContent().entrySet().iterator();

        if (content.hasNext()) {
            Map.Entry element = (Map.Entry)content.next();

            url = (String) element.getValue();

        }

        // Options shared by both icons: ARGB_8888 with no density scaling, and dithering off
        // because the later inDither assignment wins.
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inDither = true;
        bmOptions.inScaled = false;
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bmOptions.inDither = false;
        bmOptions.inPurgeable = true;

        Bitmap downloadBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.download_01, bmOptions);
        holder.download.setBackground(new BitmapDrawable(downloadBitmap));

        Bitmap checkedBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.checked_01, bmOptions);
        holder.badge.setImageBitmap(checkedBitmap);

        holder.thumbNail.setVisibility(View.VISIBLE);

        String newurl = null;
        if (null != url) {
            // Only spaces are escaped, e.g. a b.png becomes a%20b.png; other characters pass
            // through unchanged.
            newurl = url.replace(" ", "%20");
        }

        // centerInside with onlyScaleDown fits the image within 325 by 640 only when it is larger:
        // 650 by 1280 becomes 325 by 640, while 200 by 300 stays as it is.
        Picasso.get().load(newurl).centerInside().resize(325,640).onlyScaleDown().into(holder.thumbNail, new Callback() {
            @Override
            public void onSuccess() {
                Log.d("Picasso", "onSuccess");

                newContentData.setLastError(false);

                // The Timer fires on its own thread after 800 ms, so the view changes are posted
                // back with runOnUiThread.
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A row recycled for another item within the 800 ms
                                        // is left to that item's own load.
                                        if (finalHolder.boundData != newContentData) {
                                            return;
                                        }
                                        finalConvertView.setVisibility(View.VISIBLE);
                                        isLoaded = true;
                                        // Reads isExists again at this point, so a change made
                                        // during the delay shows up.
                                        if (newContentData.isExists()) {
                                            finalHolder.download.setVisibility(View.GONE);
                                            finalHolder.badge.setVisibility(View.VISIBLE);
                                        } else {
                                            finalHolder.download.setVisibility(View.VISIBLE);
                                            finalHolder.badge.setVisibility(View.GONE);
                                        }
                                        if (isNewContent && newContentKey.equals(newContentData.getKey())) {
                                            Animation myFadeInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.button_click);
                                            finalConvertView.startAnimation(myFadeInAnimation);
                                        } else {
                                            finalConvertView.clearAnimation();
                                        }
                                    }
                                });
                            }
                        },
                        800
                );
            }

            @Override
            public void onError(Exception e) {
                Log.d("Picasso", "onError");

                newContentData.setLastError(true);

                // Invalidates first, then drops the entry from the caller's list and notifies, so
                // getCount shrinks and the failed row disappears.
                notifyDataSetInvalidated();

                listNewContentData.remove(newContentData);

                notifyDataSetChanged();
            }
        });

        // Applied right away as well, so the row shows the right control before the thumbnail
        // finishes loading.
        if (newContentData.isExists()) {
            holder.download.setVisibility(View.GONE);
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.download.setVisibility(View.VISIBLE);
            holder.badge.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public NewContentData getItem(int position) {
        return listNewContentData.get(position);
    }
}
