/*
 * Builds the clock's settings screen from a preference resource and copies each choice into the
 * default SharedPreferences under its own storage key. The five checkbox preferences share one
 * change listener that writes their booleans to "empass1" to "empass5". The two color pickers
 * write ints to "notbgcolor" and "bgcolor". The share, store-search and rate entries launch
 * outside activities. Most of these actions, plus back and restart, end in loadAds, which reuses
 * one interstitial and one request made in onCreate.
 */
package com.pellavan.leddigitalclock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class SettingsActivity extends PreferenceActivity {

	/**
	 * Keys that find the preferences declared in R.xml.prefs; the values the clock reads are
	 * written under the separate keys used in the listeners below.
	 */
	public static final String SHOW_SECOND_OR_NOT_WITH_CLOCK = "showsecondornotwithclock";
	public static final String SHOW_TIME_HALF_OR_FULL = "showtimehalforfull";
	public static final String SHOW_DATE_OR_NOT_WITH_CLOCK = "showdateornotwithclock";
	public static final String SHOW_DAY_OR_NOT_WITH_CLOCK = "showdayornotwithclock";
	public static final String SHOW_GLOW_OR_NOT_WITH_CLOCK = "showglowornotwithclock";
	public static final String CHANGE_CLOCK_COLOR = "changeclockcolor";
	public static final String CHANGE_BACKGROUND_COLOR = "changebackgroundcolor";
	public static final String OUR_NEW_APP_IN_MARKET = "ournewappinmarket";
	public static final String SHARE_YOUR_APP_WITH_FRD = "shareyourappwithfrd";
	public static final String RATE_THIS_APP_IF_U_LIKE = "rateappifulike";
	Preference prf_show_second_or_not, pref_show_half_or_full_time,
			pref_show_date_or_not, pref_show_day_or_not,
			pref_show_glow_or_not, pref_share, pref_rate, pref_clock_color,
			pref_background_color, pref_more;
	/**
	 * Starting color for both pickers; nothing in this class reassigns it, so each dialog opens on
	 * yellow whatever color was saved before.
	 */
	int color = Color.YELLOW;
	SharedPreferences main_shared_pref1;

	/**
	 * Created once in onCreate and reused by every loadAds call, so loadAds must not run before
	 * onCreate.
	 */
	AdRequest adRequest1;// / Admob
	InterstitialAd interstitialAds;// / Admob

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any findPreference call, or those lookups return null and the listener
		// setup below throws.
		addPreferencesFromResource(R.xml.prefs);

		// The layout has to be set before findViewById can find mainLayout1 for the banner.
		setContentView(R.layout.setting_layout);
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Global.interstial);
		adRequest1 = new AdRequest.Builder().build();

		try {/// for Show Banner Ads in Settings
			// The banner is added only when a network is available; any exception while building
			// it is caught and dropped, so the screen still opens without an ad.
			if (Global.isNetworkConnected(getApplicationContext())) {
				AdView mAdView = new AdView(getApplicationContext());
				mAdView.setAdUnitId(Global.banner1);
				mAdView.setAdSize(AdSize.BANNER);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout1);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addView(mAdView, params);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}
		} catch (Exception ex) {

		}

		// initialize
		prf_show_second_or_not = findPreference(SHOW_SECOND_OR_NOT_WITH_CLOCK);
		prf_show_second_or_not.setOnPreferenceChangeListener(prefChangeListener);

		pref_show_half_or_full_time = findPreference(SHOW_TIME_HALF_OR_FULL);
		pref_show_half_or_full_time
				.setOnPreferenceChangeListener(prefChangeListener);

		pref_show_date_or_not = findPreference(SHOW_DATE_OR_NOT_WITH_CLOCK);
		pref_show_date_or_not.setOnPreferenceChangeListener(prefChangeListener);

		pref_show_day_or_not = findPreference(SHOW_DAY_OR_NOT_WITH_CLOCK);
		pref_show_day_or_not.setOnPreferenceChangeListener(prefChangeListener);

		pref_show_glow_or_not = findPreference(SHOW_GLOW_OR_NOT_WITH_CLOCK);
		pref_show_glow_or_not.setOnPreferenceChangeListener(prefChangeListener);

		// Shared by every listener in this class, so it has to be set before any change or click
		// can fire.
		main_shared_pref1 = PreferenceManager.getDefaultSharedPreferences(this);

		// initialize with shared preference for changing color

		pref_clock_color = findPreference(CHANGE_CLOCK_COLOR);

		pref_background_color = findPreference(CHANGE_BACKGROUND_COLOR);

		pref_clock_color
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {

						// The dialog gets the unchanged color field, not the last saved clock
						// color; its third argument is passed as true.
						AmbilWarnaDialog dialog = new AmbilWarnaDialog(
								SettingsActivity.this, color, true,
								new OnAmbilWarnaListener() {

									@Override
									public void onOk(AmbilWarnaDialog dialog,
											int color) {
										SharedPreferences.Editor editor = main_shared_pref1
												.edit();
										// Saves the picked clock color as an int, for example
										// 0xFFFF0000 for opaque red.
										editor.putInt("notbgcolor", color);
										editor.commit();
										Toast.makeText(
												getApplicationContext(),
												"Color change successfully",
												Toast.LENGTH_LONG).show();
										loadAds();
									}

									@Override
									public void onCancel(
											AmbilWarnaDialog dialog) {
										loadAds();
									}
								});
						dialog.show();

						// Returning false tells the framework the click was not consumed.
						return false;
					}
				}); // try for change backgroundcolor

		pref_background_color
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						AmbilWarnaDialog dialog = new AmbilWarnaDialog(
								SettingsActivity.this, color, true,
								new OnAmbilWarnaListener() {
									@Override
									public void onOk(AmbilWarnaDialog dialog,
											int color) {
										SharedPreferences.Editor editor = main_shared_pref1
												.edit();
										// Same flow as the clock color picker, but the int goes to
										// "bgcolor".
										editor.putInt("bgcolor", color);
										editor.commit();
										Toast.makeText(
												getApplicationContext(),
												"Color change successfully",
												Toast.LENGTH_LONG).show();
										loadAds();
									}

									@Override
									public void onCancel(
											AmbilWarnaDialog dialog) {
										loadAds();
									}
								});
						dialog.show();
						return false;
					}
				});

		// code for share your favourite app with frd
		pref_share = findPreference(SHARE_YOUR_APP_WITH_FRD);
		pref_share.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// For package com.pellavan.leddigitalclock the text is "-", the app name, a
				// newline, then the store URL ending in id=com.pellavan.leddigitalclock inside
				// brackets.
				String shareBody = "-"
						+ SettingsActivity.this
								.getApplicationContext()
								.getResources()
								.getString(
										R.string.app_name)
						+ "\n(https://play.google.com/store/apps/details?id="
						+ getPackageName() + ")";
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				// A chooser lets the user pick any app that accepts plain text; its title is the
				// app name.
				startActivity(Intent.createChooser(
						sharingIntent,
						SettingsActivity.this
								.getApplicationContext()
								.getResources()
								.getString(
										R.string.app_name)));

				return false;
			}
		});

		// code for open developer page in play store

		pref_more = findPreference(OUR_NEW_APP_IN_MARKET);

		pref_more.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// A market: URI opens in the Play Store app; if no app handles it, the catch below
				// shows a toast instead of crashing.
				Uri uri = Uri
						.parse("market://search?q=pub:Example+Studio");
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

				try {
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(SettingsActivity.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}

				return false;
			}
		});

		// code for open Google play store page for this app for review

		pref_rate = findPreference(RATE_THIS_APP_IF_U_LIKE);

		pref_rate.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The app's own store page, built from the package name at run time.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

				try {
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(SettingsActivity.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}

				return false;
			}
		});

	}

	/**
	 * One listener for all five checkbox preferences; it dispatches on the preference key.
	 */
	private OnPreferenceChangeListener prefChangeListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object data) {
			// Returning true lets the framework also save the new value under the preference's own
			// key.
			boolean result = true;

			// The cast to boolean assumes a checkbox value; other types would throw
			// ClassCastException.
			if (SHOW_SECOND_OR_NOT_WITH_CLOCK.equals(preference.getKey())) {
				// store the new checkbox value under its own key
				boolean b = (boolean) data;
				SharedPreferences.Editor editor = main_shared_pref1.edit();
				editor.putBoolean("empass1", b);
				editor.commit();
				loadAds();
			} else if (SHOW_TIME_HALF_OR_FULL.equals(preference.getKey())) {
				boolean b = (boolean) data;
				SharedPreferences.Editor editor = main_shared_pref1.edit();
				editor.putBoolean("empass2", b);
				editor.commit();
				loadAds();
			} else if (SHOW_DATE_OR_NOT_WITH_CLOCK.equals(preference.getKey())) {
				boolean b1 = (boolean) data;
				SharedPreferences.Editor editor = main_shared_pref1.edit();
				editor.putBoolean("empass3", b1);
				editor.commit();
				loadAds();
			} else if (SHOW_DAY_OR_NOT_WITH_CLOCK.equals(preference.getKey())) {
				boolean b1 = (boolean) data;
				SharedPreferences.Editor editor = main_shared_pref1.edit();
				editor.putBoolean("empass4", b1);
				editor.commit();
				loadAds();
			} else if (SHOW_GLOW_OR_NOT_WITH_CLOCK.equals(preference.getKey())) {
				boolean b1 = (boolean) data;

				SharedPreferences.Editor editor = main_shared_pref1.edit();
				editor.putBoolean("empass5", b1);
				editor.commit();
				loadAds();
			}

			else {
				// Reached only for a key not named above, and false stops the framework from
				// storing the change.
				result = false;
			}
			return result;
		}
	};

	@Override
	public void onBackPressed() {
		// The activity finishes first; the interstitial attempt follows it.
		super.onBackPressed();
		loadAds();
	}

	/**
	 * Starts a load on the shared interstitial and shows it only if it already reports loaded.
	 */
	public void loadAds() {
		interstitialAds.loadAd(adRequest1);
		// Loading is asynchronous, so this is true only when an earlier request has finished;
		// otherwise nothing shows now.
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		}
	}

	@Override
	protected void onRestart() {
		// Runs when the screen comes back into view, for example after the share chooser or the
		// store page.
		super.onRestart();
		loadAds();
	}

}
