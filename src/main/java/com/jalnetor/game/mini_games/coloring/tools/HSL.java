/*
 * Holds a color as hue, saturation and lightness, each in 0 to 1, plus an alpha that passes
 * through unchanged. The Color constructor converts from RGB with rgbToHsl, and toRGB converts
 * back through hue2rgb. Together they let a color be edited in HSL and turned back into a libGDX
 * Color.
 */
package com.jalnetor.game.mini_games.coloring.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

public class HSL{
    public float h; //0.0-1.0
    public float s; //0.0-1.0
    public float l; //0.0-1.0

    private float alpha;

    public HSL(){
        this(0,0,0,1);
    }

    public HSL(float h, float s, float l,float alpha) {
        this.h = h;
        this.s = s;
        this.l = l;
        this.alpha=alpha;
    }

    public HSL(Color color){
        Vector3 hsl = rgbToHsl(color);
        h = hsl.x;
        s = hsl.y;
        l = hsl.z;
        alpha=color.a;
    }

    /**
     * Returns one RGB channel for hue position t, after wrapping t into 0 to 1. For example, the
     * red channel of pure red uses p=0, q=1 and t=1/3, which falls in the flat segment and yields
     * 1.
     */
    private static float hue2rgb(float p, float q, float t){
        if(t < 0f)
            t += 1f;
        if(t > 1f)
            t -= 1f;
        if(t < 1f/6f)
            return p + (q - p) * 6f * t;
        if(t < 1f/2f)
            return q;
        if(t < 2f/3f)
            return p + (q - p) * (2f/3f - t) * 6f;
        return p;
    }

    private static Vector3 rgbToHsl(Color color){
        final float r = color.r;
        final float g = color.g;
        final float b = color.b;
        final float max = (r > g && r > b) ? r : (g > b) ? g : b;
        final float min = (r < g && r < b) ? r : (g < b) ? g : b;
        float h, s, l = (max + min);

        l/=2f;
        if(Float.compare(max,min) == 0){
            h = s = 0f; // achromatic
        }else{
            float d = max - min;
            s = l > 0.5f ? d / (2f - max - min) : d / (max + min);
            // Ties for the largest channel fall through to the later branches. For r=g=1 and b=0
            // the red test fails, so h=(0-1)/1+2=1, and dividing by 6 gives 1/6.
            if(r > g && r > b)
                h = (g - b) / d + (g < b ? 6f : 0f);
            else if(g > b)
                h = (b - r) / d + 2f;
            else
                h = (r - g) / d + 4f;
            h/=6;
        }

        return new Vector3(h,s,l);
    }

    public Color toRGB(){
        float r,g,b;
        // Zero saturation means grey, so every channel equals the lightness and hue is ignored.
        if(Float.compare(s,0f) == 0){
            r = g = b = l; // achromatic
        }else{
            final float q = l < 0.5f ? l * (1f + s) : (l + s) - (l * s);
            final float p = 2f * l - q;

            r = hue2rgb(p, q, (h + 1f/3f));
            g = hue2rgb(p, q, h);
            b = hue2rgb(p, q, (h - 1f/3f));
        }

        return new Color(r,g,b,alpha);
    }
}
