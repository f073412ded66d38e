/*
 * Backs a list view with a list of ad items and shows each item's thumbnail through Picasso,
 * reusing row views through a tag-held ViewHolder. The list given to the constructor is stored,
 * not copied, so the adapter and its caller share it. When a thumbnail fails to load, the error
 * callback removes that item from the shared list and tells the view to refresh, so the row count
 * shrinks by one per failed item.
 */
package com.jalbeza.app.talking_baby2.helpers;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import com.squareup.picasso.Callback;

public class CmAdsAdapter extends BaseAdapter implements Const {
    private static final int RESOURCE_LAYOUT = R.layout.cm_ads_list_item;
    private Activity mActivity;
    private LayoutInflater layoutInflater;
    private List<CmAdsItem> cmAdsItems;

    public CmAdsAdapter(Activity activity, List<CmAdsItem> cmAdsItems) {
        layoutInflater = LayoutInflater.from(activity);
        this.mActivity = activity;
        this.cmAdsItems = cmAdsItems;
    }

    @Override
    public int getCount() {
        return cmAdsItems.size();
    }

    @Override
    public CmAdsItem getItem(int position) {
        return cmAdsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position gets id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final CmAdsItem cmAdsItem = getItem(position);
        if (convertView == null) {
            // Only a fresh row is inflated and looked up; recycled rows come in through
            // convertView with their holder already in the tag.
            convertView = layoutInflater.inflate(RESOURCE_LAYOUT, null);

            holder = new ViewHolder();
            holder.thumbNail = (ImageView) convertView.findViewById(R.id.thumbnail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // thumbnail image; items whose thumbnail fails to load are dropped from the list
        String url = cmAdsItem.getTemplateThumbUrl();
        // The load is asynchronous, so the callbacks can run after this view has been returned or
        // even rebound to another position.
        Picasso.get().load(url)
                .into(holder.thumbNail, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("Picasso", "onSuccess");
                        holder.thumbNail.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("Picasso", "onError");
                        notifyDataSetInvalidated();
                        // CmAdsItem does not override equals, so this removes the exact captured
                        // object, and nothing else; a second failure for the same object finds
                        // nothing to remove.
                        cmAdsItems.remove(cmAdsItem);
                        notifyDataSetChanged();
                    }
                });

        return convertView;
    }

    private static class ViewHolder {
        ImageView thumbNail;
    }
}
