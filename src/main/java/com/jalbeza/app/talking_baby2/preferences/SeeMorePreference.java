/*
 * Preference drawn as a single tappable row inflated from a link layout; a tap opens its url in
 * whatever activity handles ACTION_VIEW. Both constructors read the url, label, two icon ids, text
 * size and text color from XML attributes once and keep them in fields. onCreateView then applies
 * them to the inflated views. Any exception while building the row is logged rather than thrown.
 */
package com.jalbeza.app.talking_baby2.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;

/**
 * Preference shown as a large link row. Its label, icons, text size and color come from XML
 * attributes in the TELLATO namespace.
 */
public class SeeMorePreference extends Preference implements Const
{
    /**
     * These empty defaults match what getAttributeStringValue returns for a missing attribute.
     */
    private String url = "";
    private String label = "";
    private int iconId;
    private int iconGpId;
    private int textSize;
    private int textColor;
    private View layout;

    /**
     * Namespace used for every attribute lookup below; the preference XML must declare its
     * attributes under this exact string or they read as absent.
     */
    private static final String TELLATO = "http://tellato.com";

    private String getAttributeStringValue(AttributeSet attrs, String namespace, String name, String defaultValue)
    {
        // getAttributeValue returns null for an absent attribute, which is replaced by the
        // default.
        String value = attrs.getAttributeValue(namespace, name);
        if (value == null) value = defaultValue;
        return value;
    }

    private void initPreference(Context context, AttributeSet attrs)
    {
        setValuesFromXml(attrs);
    }

    private void setValuesFromXml(AttributeSet attrs)
    {
        setUrl(getAttributeStringValue(attrs, TELLATO, "url", ""));
        setLabel(getAttributeStringValue(attrs, TELLATO, "label", ""));
        setIconId(attrs.getAttributeResourceValue(TELLATO, "icon", 0));
        setIconGpId(attrs.getAttributeResourceValue(TELLATO, "iconGp", 0));
        // Size and color are read as resource ids and resolved to a pixel size and a color value.
        int sizeId = attrs.getAttributeResourceValue(TELLATO, "textSize", 0);
        // A sizeId of 0 leaves textSize at 0, which onCreateView treats as keeping the layout's
        // own size.
        textSize = sizeId != 0 ? getContext().getResources().getDimensionPixelSize(sizeId) : 0;
        int colorId = attrs.getAttributeResourceValue(TELLATO, "textColor", 0);
        textColor = colorId != 0 ? getContext().getResources().getColor(colorId) : 0;
    }

    @SuppressWarnings("unused")
    public SeeMorePreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPreference(context, attrs);
    }

    public SeeMorePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPreference(context, attrs);
    }

    public int getIconGpId()
    {
        return iconGpId;
    }

    public int getIconId()
    {
        return iconId;
    }

    public String getLabel()
    {
        return label;
    }

    public String getUrl()
    {
        return url;
    }

    @Override
    public void onBindView(View view)
    {
        super.onBindView(view);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        try
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list that asked for the view adds it to its parent
            // itself.
            layout = inflater.inflate(R.layout.link_preference_big_green, parent, false);
            // Each optional part is applied only when its value is positive (nonzero for the
            // color); 0 means the attribute was absent.
            if(iconGpId > 0)
            {
                ImageView imgv = layout.findViewById(R.id.imageGPIcon);
                imgv.setVisibility(View.VISIBLE);
                Drawable d  = (Drawable) getContext().getResources().getDrawable(iconGpId);
                imgv.setImageDrawable(d);
            }
            TextView txv = layout.findViewById(R.id.txvLinkDescription);
            // With a null label, String.valueOf shows the text "null"; the XML path never yields
            // null because absent labels become "".
            txv.setText(String.valueOf(label));
            // The size is set in pixels because getDimensionPixelSize already converted it.
            if(textSize > 0) txv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if(textColor != 0) txv.setTextColor(textColor);
            if (iconId > 0)
            {
                Drawable d  = (Drawable) getContext().getResources().getDrawable(iconId);
                // Puts the icon to the left of the text at its intrinsic size.
                txv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            }
            // A tap on the row opens its url.
            layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Runs only on a click, outside the try block, so an exception from
                    // startActivity is not caught by it.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        } catch (Exception e)
        {
            // After a failure, layout keeps whatever it held, which is null if inflation never
            // succeeded.
            Log.e("talking_baby2", "Error creating link preference", e);
        }
        return layout;

    }

    /**
     * Setters only store values; a row already created keeps the old ones until onCreateView runs
     * again.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setIconId(int iconId)
    {
        this.iconId = iconId;
    }

    public void setIconGpId(int iconGpId)
    {
        this.iconGpId = iconGpId;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        // The android:defaultValue is taken as a string.
        return a.getString(index);
    }
}
