/*
 * ListPreference whose choice dialog shows an icon beside each entry. The constructor turns the
 * array named by the custom styleable attribute into drawable ids. onPrepareDialogBuilder hands
 * those ids, the entries and the index of the saved value to CustomArrayAdapter.
 */
package com.jalbeza.app.talking_baby2.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;

public class CustomListPreference extends ListPreference implements Const
{
    private int[] resourceIds = null;

    public CustomListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
//noinspection ResourceType
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomListPreference);
        Resources resources = context.getResources();
        int arrayId = a.getResourceId(0, 0);
        TypedArray ids = resources.obtainTypedArray(arrayId);
        resourceIds = new int[ids.length()];
        for (int i = 0; i < ids.length(); i++)
        {
            // An array item that is not a resource reference becomes -1.
            resourceIds[i] = ids.getResourceId(i, -1);
        }
        a.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        // Falls back to "1" when nothing is saved; findIndexOfValue returns -1 for a value not
        // among the entry values, and then no row is checked.
        String currval = getSharedPreferences().getString(getKey(), "1");
        int valueIndex = findIndexOfValue(currval);
        CustomArrayAdapter ad = new CustomArrayAdapter(getContext(), R.layout.listitem, getEntries(), resourceIds, valueIndex);
        builder.setAdapter(ad, this);
        super.onPrepareDialogBuilder(builder);
    }
}
