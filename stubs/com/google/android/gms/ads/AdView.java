// Stand-in for the Google Mobile Ads banner view, which no registry here serves. An ad service is
// not rebuilt: this is a plain, empty view that the layout inflates, and loadAd shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
