/*
 * Stand-in for the mobile ads banner: no ad service is here, so a loaded ad is a plain
 * placeholder that shows where the banner goes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Requests nothing; the real banner fetches an ad online.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(255, 224, 130));
        setTextColor(Color.BLACK);
        setText("Ad");
    }
}
