package com.jalbeza.app.talking_baby2.preferences;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.jalbeza.app.talking_baby2.R;

import java.util.Arrays;

/**
 * Single-choice list adapter that shows an icon beside each entry and marks the entry at index as
 * checked.
 */
public class CustomArrayAdapter extends ArrayAdapter<CharSequence>
{
    //we need the context else we can not inflate the layout.
    public CustomArrayAdapter(Context context, int resource, CharSequence[] items, int[] icons, int index)
    {
        //The XML file which will be used to represent a single list item.
        super(context, resource, items);
        // Index is -1 when nothing is selected, so no row gets checked.
        this.index = index;
        // Icons are copied, so later changes to the caller's array do not show up here. Icons must
        // have at least as many entries as items.
        resourceIds = Arrays.copyOf(icons, icons.length);
    }

    private int[] resourceIds = null;
    private int index;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //copy view from the XML(listitem)
        View row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.listitem, parent, false);

        //we can change the icon of the individual list item too.
        ImageView img = row.findViewById(R.id.image);
        int iconResId = resourceIds[position];
        // The launcher icon stands for "no icon" and hides the image view.
        if(R.drawable.ic_launcher == iconResId)img.setVisibility(View.GONE);
        else img.setImageResource(iconResId);

        CheckedTextView chk = row.findViewById(R.id.check);
        chk.setText(getItem(position));
        if (position == index) chk.setChecked(true);

        return row;//return the View to the ListView.
    }
}
