/*
 * Sets the bundled Roboto regular or bold typeface on any number of views passed in.
 */
package com.ralvelia.dahisarconnect.Helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class Fonts {

    public void setRegularFonts(Context context, View... views) {
        // The font is loaded from assets again on every call, so each call creates a new Typeface.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
        for (View view : views) {
            try {
                ((TextView) view).setTypeface(typeface);
            } catch (ClassCastException c) {
                c.printStackTrace();
            }
        }
    }

    public void setBoldFonts(Context context, View... views) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_bold.ttf");
        for (View view : views) {
            try {
                ((TextView) view).setTypeface(typeface);
            } catch (ClassCastException c) {
                c.printStackTrace();
            }
        }
    }
}
