/*
 * Saves the user's chosen date layout as a number in the default preferences and opens another
 * screen from a fourteenth text. Each of the thirteen format listeners writes its number with a
 * synchronous commit and shows the same toast. ClockWallpaperService reads "show_display_format"
 * on every frame through take_display_format, with 6 as the default. Interstitial attempts come
 * from six of the listeners, from back presses and from restarts. All of them go through loadAds,
 * which reuses one request built in onCreate.
 */
package com.pellavan.leddigitalclock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.me.DeveloperHelpActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Format picker. Tapping one of the first thirteen texts stores its number, 1 to 13, under
 * "show_display_format". The fourteenth opens DeveloperHelpActivity.
 */
public class DateFormatActivity extends Activity{
	TextView text_for_date1,text_for_date2,text_for_date3,text_for_date4,
	text_for_date5,text_for_date6,text_for_date7,text_for_date8,text_for_date9,text_for_date10, text_for_date11,
	text_for_date12, text_for_date13, text_for_date14;

	SharedPreferences main_shared_pref1;
	/**
	 * Built once in onCreate and reused by every loadAds call.
	 */
	AdRequest adRequest1;// / Admob
	InterstitialAd interstitialAds;// / Admob
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Both window settings must come before setContentView, because requesting a window
        // feature afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_display_format);
		// Must exist before any listener or onBackPressed can call loadAds; the listeners are
		// wired up further down in this method.
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Global.interstial);
		adRequest1 = new AdRequest.Builder().build();
		// Banner is added only when online. Any failure is swallowed so the picker still works
		// without it.
		try {/// for Show Banner Ads
			if (Global.isNetworkConnected(getApplicationContext())) {
				AdView mAdView = new AdView(getApplicationContext());
				mAdView.setAdUnitId(Global.banner1);
				mAdView.setAdSize(AdSize.BANNER);
				// A null layout or one that is not a RelativeLayout throws inside the try, so the
				// screen then shows without a banner.
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout1);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addView(mAdView, params);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}
		} catch (Exception ex) {

		}

		// This is the same default preferences file the settings screen writes to.
		main_shared_pref1 = PreferenceManager.getDefaultSharedPreferences(this);
		
		text_for_date1=(TextView)findViewById(R.id.text_for_date1);
		text_for_date2=(TextView)findViewById(R.id.text_for_date2);
		text_for_date3=(TextView)findViewById(R.id.text_for_date3);
		text_for_date4=(TextView)findViewById(R.id.text_for_date4);
		text_for_date5=(TextView)findViewById(R.id.text_for_date5);
		text_for_date6=(TextView)findViewById(R.id.text_for_date6);
		text_for_date7=(TextView)findViewById(R.id.text_for_date7);
		text_for_date8=(TextView)findViewById(R.id.text_for_date8);
		text_for_date9=(TextView)findViewById(R.id.text_for_date9);
		text_for_date10=(TextView)findViewById(R.id.text_for_date10);
		text_for_date11=(TextView)findViewById(R.id.text_for_date11);
		text_for_date12=(TextView)findViewById(R.id.text_for_date12);
		text_for_date13=(TextView)findViewById(R.id.text_for_date13);
		// All fourteen ids must exist in the show_display_format layout. A missing one leaves
		// null, and setOnClickListener then throws.
		text_for_date14=(TextView)findViewById(R.id.text_for_date14);
		
		// Format 1 renders as padded day, full month name and year, separated by spaces.
		text_for_date1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				// The stored value is the text's position, 1 for the first through 13. Readers of
				// "show_display_format" depend on this numbering.
				editor.putInt("show_display_format", 1);
				// commit writes synchronously before the toast, so the value is stored even if the
				// user leaves at once.
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				
			}
		});
		
		// Format 2 renders as full month name, padded day, a comma with no space after it, then
		// the year.
		text_for_date2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 2);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				// Only even-numbered formats (2, 4, ... 12) also try to show an interstitial. Odd
				// ones only save and show the toast.
				loadAds();
				
			}
		});
		
		// Format 3 renders as padded day, short month name and year, separated by spaces.
		text_for_date3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 3);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				
			}
		});
		// Format 4 renders as short month name, padded day, a comma with no space, then the year.
		text_for_date4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 4);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				loadAds();
				
			}
		});
		// Format 5 renders as MM/dd/yyyy; for example, day 5 of month 3 gives 03/05/ followed by
		// the year.
		text_for_date5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 5);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				
			}
		});
		// Format 6 renders as dd/MM/yyyy. The wallpaper also shows this when nothing is stored or
		// for any number outside 1 to 13, so choosing it may change nothing on screen.
		text_for_date6.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 6);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				loadAds();
				
			}
		});
		// Format 7 renders as yyyy/MM/dd.
		text_for_date7.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 7);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				
			}
		});
		// Format 8 renders as MM-dd-yyyy.
		text_for_date8.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 8);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				loadAds();
				
			}
		});
		// Format 9 renders as dd-MM-yyyy.
		text_for_date9.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 9);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				
			}
		});
		// Format 10 renders as yyyy-MM-dd.
		text_for_date10.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 10);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				loadAds();
				
			}
		});
		// Format 11 renders as MM.dd.yyyy.
		text_for_date11.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 11);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				
			}
		});
		// Format 12 renders as dd.MM.yyyy.
		text_for_date12.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 12);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				loadAds();
				
			}
		});
		// Format 13 renders as yyyy.MM.dd, the highest number take_display_format recognises.
		text_for_date13.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences.Editor editor=main_shared_pref1.edit();
				editor.putInt("show_display_format", 13);
				editor.commit();
				Toast.makeText(DateFormatActivity.this.getApplicationContext(),"Date_Format Change Successfully",Toast.LENGTH_LONG).show();
				
			}
		});
		
		// Unlike the other thirteen, this listener writes nothing, so the stored format stays as
		// it was.
		text_for_date14.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				Intent int1=new Intent(DateFormatActivity.this,DeveloperHelpActivity.class);
				startActivity(int1);
				// Finishing removes this picker from the back stack, so pressing back in
				// DeveloperHelpActivity skips it.
				DateFormatActivity.this.finish();
			}
		});
	}
	
	@Override 
	public void onBackPressed() {
		super.onBackPressed();
		// The activity is already finishing when the ad attempt is made.
		loadAds();
	}

	/**
	 * Each call requests a fresh ad and shows one only if one is already loaded.
	 */
	public void loadAds() { 
		interstitialAds.loadAd(adRequest1);
		// loadAd returns before the ad arrives, so the first call after onCreate finds nothing
		// loaded; a later call can show an ad requested by an earlier one.
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return from another activity makes another ad attempt.
		loadAds();
	}

}
