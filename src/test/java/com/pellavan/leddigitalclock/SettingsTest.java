/*
 * Drives SettingsActivity under Robolectric: each test builds a fresh, fully set-up activity,
 * clicks preference entries by their title through tap, and then checks the effects in the default
 * shared preferences, in Robolectric's record of started activities and toasts, and in the latest
 * dialog. The colour test uses picker() and press(), so it depends on the dialog it just opened
 * being the latest one, and on idling the main looper so that work posted by a click runs before
 * the asserts. ClockSizeActivity and DateFormatActivity are built from the exact intent that the
 * settings screen started.
 */
package com.pellavan.leddigitalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ads.me.DeveloperHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the two pickers that it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * This is the same default store that the activities write to. Robolectric gives each test a
	 * fresh application, so the store starts empty, and the contains check in the colour test
	 * relies on that.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static SettingsActivity settings() {
		// setup() carries the activity through create, start, resume and visible, so the
		// preference list is populated before tap reads it.
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Taps the settings entry with the given title, as the user does in the list. */
	private static void tap(SettingsActivity settings, String title) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		// A linear scan that casts every row to Preference. A title that matches no row ends in
		// the AssertionError below, so a renamed entry fails the test instead of silently tapping
		// nothing.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(((Preference) adapter.getItem(i)).getTitle().toString())) {
				// The view may be null here. The list's click listener only needs the position and
				// id to dispatch the click to the preference.
				list.performItemClick(null, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no entry " + title);
	}

	@Test
	public void togglesAreMirroredAsEmpassKeys() {
		SettingsActivity settings = settings();
		// Index i pairs with key empass(i+1), so for example "Show date" at index 2 is checked as
		// empass3. The default of true means the assert passes only if false was really stored.
		String[] titles = { "Show seconds", "24-hour time", "Show date", "Show day name", "Glow" };
		for (int i = 0; i < titles.length; i++) {
			tap(settings, titles[i]);
			assertFalse(prefs.getBoolean("empass" + (i + 1), true));
		}
		// A second tap on Glow turns it back on. Reading with a default of false proves that true
		// was written.
		tap(settings, "Glow");
		assertTrue(prefs.getBoolean("empass5", false));
	}

	@Test
	public void changeListenerRefusesUnknownKey() {
		Preference other = new Preference(RuntimeEnvironment.getApplication());
		other.setKey("other");
		// The listener is taken from the show-seconds entry and given a preference whose key it
		// does not know. Returning false tells the framework to reject the change.
		assertFalse(settings().findPreference(SettingsActivity.SHOW_SECOND_OR_NOT_WITH_CLOCK).getOnPreferenceChangeListener()
				.onPreferenceChange(other, true));
	}

	private static AlertDialog picker() {
		// This gives the most recently shown dialog, so it must be called after the tap that
		// opened the picker.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int button) {
		picker().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void colourPickersStoreOnlyOnOk() {
		SettingsActivity settings = settings();
		tap(settings, "Clock colour");
		// yellow, the starting colour, less its red
		ViewGroup bars = (ViewGroup) ((ViewGroup) picker().findViewById(android.R.id.custom)).getChildAt(0);
		((SeekBar) bars.getChildAt(2)).setProgress(0); // swatch, alpha, red, green, blue
		// Setting red to 0 turns yellow #FFFFFF00 into #FF00FF00, which is Color.GREEN. That value
		// is expected under notbgcolor after OK.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.GREEN, prefs.getInt("notbgcolor", 0));
		assertEquals("Color change successfully", ShadowToast.getTextOfLatestToast());

		tap(settings, "Background colour");
		press(AlertDialog.BUTTON_NEGATIVE);
		// Cancel must store nothing. Pressing OK afterwards without moving any bar stores the
		// untouched starting colour, yellow.
		assertFalse(prefs.contains("bgcolor"));
		tap(settings, "Background colour");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.YELLOW, prefs.getInt("bgcolor", 0));
	}

	@Test
	public void shareOffersAppNameAndLink() {
		SettingsActivity settings = settings();
		tap(settings, "Share this app");
		// Each call consumes the oldest unread started intent. The chooser carries the real send
		// intent in EXTRA_INTENT.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("-LED Digital Clock\n(https://play.google.com/store/apps/details?id=com.pellavan.leddigitalclock)",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void storeLinksOpenOrToast() {
		SettingsActivity settings = settings();
		tap(settings, "Rate this app");
		assertEquals("market://details?id=com.pellavan.leddigitalclock",
				shadowOf(settings).getNextStartedActivity().getData().toString());
		tap(settings, "More apps");
		assertEquals("market://search?q=pub:Example+Studio",
				shadowOf(settings).getNextStartedActivity().getData().toString());
		// From here on, starting an activity that nothing resolves throws. The market link cannot
		// resolve, so the rate entry has to fall back to the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(settings, "Rate this app");
		assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clockSizeEntryOpensSeekBarThatStoresSize() {
		SettingsActivity settings = settings();
		tap(settings, "Clock size");
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(ClockSizeActivity.class.getName(), open.getComponent().getClassName());
		ClockSizeActivity size = Robolectric.buildActivity(ClockSizeActivity.class, open).setup().get();
		SeekBar bar = (SeekBar) size.findViewById(R.id.seek_for_clock_size);
		assertEquals(30, bar.getMax());
		// setProgress calls the change listener synchronously, so the size and the label are
		// already updated on the next line. The max of 30 limits sizes to 0 through 30.
		bar.setProgress(12);
		assertEquals(12, prefs.getInt("size_of_hands", 0));
		assertEquals("12", ((TextView) size.findViewById(R.id.textview_for_last)).getText().toString());
	}

	@Test
	public void dateFormatEntriesStoreTheirNumberAndLastOpensHelp() {
		SettingsActivity settings = settings();
		tap(settings, "Date format");
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(DateFormatActivity.class.getName(), open.getComponent().getClassName());
		DateFormatActivity picker = Robolectric.buildActivity(DateFormatActivity.class, open).setup().get();
		int[] ids = { R.id.text_for_date1, R.id.text_for_date2, R.id.text_for_date3, R.id.text_for_date4,
				R.id.text_for_date5, R.id.text_for_date6, R.id.text_for_date7, R.id.text_for_date8,
				R.id.text_for_date9, R.id.text_for_date10, R.id.text_for_date11, R.id.text_for_date12,
				R.id.text_for_date13 };
		for (int i = 0; i < ids.length; i++) {
			picker.findViewById(ids[i]).performClick();
			// The i-th view stores i + 1, so for example text_for_date5 stores 5.
			assertEquals(i + 1, prefs.getInt("show_display_format", 0));
		}
		// Only the toast of the last click is checked.
		assertEquals("Date_Format Change Successfully", ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.text_for_date14).performClick();
		assertEquals(DeveloperHelpActivity.class.getName(),
				shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
		// The fourteenth entry opens the help screen and also closes the picker.
		assertTrue(picker.isFinishing());
	}
}
