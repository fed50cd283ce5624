// Stand-in for the ad SDK's banner (not rebuilt): a plain View; loadAd keeps the request, reaching no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdRequest request;

	public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

	public void loadAd(AdRequest request) { this.request = request; }
}
