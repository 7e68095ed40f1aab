/*
 * Performs an ad's click action. Only interaction type 1 is handled: it opens the ad's target URL
 * in a viewing activity and then reports each click tracking URL in the background.
 */
package com.lorvatia.xin.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lorvatia.xin.object.ads;

public class OptAd {
	public static void doAction(Context mContext, ads ad) {
		Log.e("xxxx", ad.getInteraction_type() + "=====");
		switch (ad.getInteraction_type()) {
		case 1: // URL


			Uri uri = Uri.parse(ad.getClick_target_url());
			Log.e("xxxx", uri + "=====");
			// An empty target URL skips opening a page, but the tracking loop below still runs.
			if( uri != null && !uri.toString().equals("") ){
				

				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(it);
				Log.e("xxxx", uri + "----");
			}

			
			// Click tracking is reported even when no page was opened; each URL gets its own
			// background request.
			for(int i = 0; i <ad.getClick_track_url().size(); i++){
				ReportSst.reportUrl(ad.getClick_track_url().get(i));
			}
			break;

		}
	}

}
