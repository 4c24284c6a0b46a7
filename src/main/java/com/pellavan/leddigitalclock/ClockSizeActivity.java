/*
 * Lets the user set the clock size with a 0 to 30 seek bar and saves each step under
 * "size_of_hands" in the default preferences. ClockWallpaperService adds that value to 60 to get
 * its time text size in dp. A banner is added when the device is online. Interstitial attempts are
 * made when a drag ends, on back press and on restart.
 */
package com.pellavan.leddigitalclock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ClockSizeActivity extends Activity{

	SharedPreferences main_shared_pref1;
	SeekBar seek_for_clock_size;
	TextView textview_for_last;
	InterstitialAd interstitialAds;
	AdRequest adRequest1;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.size_of_clock);
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Global.interstial);
		adRequest1 = new AdRequest.Builder().build();
		// Any failure while adding the banner is swallowed, so the size screen still opens without
		// it.
		try
		{
			if(Global.isNetworkConnected(getApplicationContext()))
			{
				AdView mAdView;
				mAdView = new AdView(getApplicationContext());
				mAdView.setAdUnitId(Global.banner1);
				mAdView.setAdSize(AdSize.BANNER);
		        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout1);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		        layout.addView(mAdView, params);
		        mAdView.loadAd(new AdRequest.Builder().build());
			}
		}
		catch(Exception e)
		{

		}
		main_shared_pref1=PreferenceManager.getDefaultSharedPreferences(ClockSizeActivity.this);
		textview_for_last=(TextView)findViewById(R.id.textview_for_last);
		seek_for_clock_size = (SeekBar)findViewById(R.id.seek_for_clock_size);
		// With the wallpaper's 60 + value, the time text ranges from 60 dp at 0 to 90 dp at 30.
		int max_value=30;
		seek_for_clock_size.setMax(max_value);
		// The default of 30 matches the wallpaper's default, so with nothing saved the bar starts
		// at its maximum.
		seek_for_clock_size.setProgress(main_shared_pref1.getInt("size_of_hands", 30));
		textview_for_last.setText(""+main_shared_pref1.getInt("size_of_hands", 30));
		// The listener is attached after setProgress above, so loading the saved value does not
		// trigger a write.
		seek_for_clock_size.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				loadAds();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				SharedPreferences.Editor editor = main_shared_pref1.edit();
				// Saved on every step, not only on release, so the wallpaper, which rereads this
				// key each frame, follows the drag.
				editor.putInt("size_of_hands", progress);
				editor.commit();
				textview_for_last.setText(""+progress);
			}
		});
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		loadAds();
	}
	public void loadAds() 
	{
		interstitialAds.loadAd(adRequest1);
		// loadAd works asynchronously, so only an ad finished by an earlier call can pass this
		// check.
		if (interstitialAds.isLoaded())
		{
			interstitialAds.show();
		}
	}
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		loadAds();
	}
}
