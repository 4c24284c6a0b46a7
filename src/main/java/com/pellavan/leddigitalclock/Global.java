/*
 * Holds app-wide static strings, namely identifier values, remote XML addresses and four
 * app-detail fields that start empty and can be reassigned, plus a network check that callers can
 * use from any context.
 */
package com.pellavan.leddigitalclock;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Global extends Application {
	public static String banner1 = "YOUR_BANNER_AD_UNIT_ID";
	public static String interstial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String ExitURL = "http://ads.example/Grass/exit.xml";
	public static String HelptodeveloperURL = "http://ads.example/Grass/helptodev.xml";
	public static String TicktostartURL = "http://ads.example/Grass/ticktostart.xml";
	public static String TicktostartURL2 = "http://ads.example/Grass/ticktostart2.xml";
	public static String HoriZontal_URL = "http://ads.example/Grass/horizontalads.xml";
	public static String GIFT_URL = "http://ads.example/Grass/gifturl.xml";

	public static String appspackage = "";
	public static String appsname = "";
	public static String appslink = "";
	public static String appsicon = "";

	public static boolean isNetworkConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) 
				c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports connected or connecting; a null
		// active network, as when none is available, short-circuits to false.
		boolean isConnected = activeNetwork != null &&
				activeNetwork.isConnectedOrConnecting();
		return isConnected;
	}
}
