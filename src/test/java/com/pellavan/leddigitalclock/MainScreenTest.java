/*
 * Checks the main screen, ExitHelpActivity and DeveloperHelpActivity under Robolectric, using the
 * stub lists that AppStart.useLocalLists points Global at. Tests start MainActivity through the
 * package's launch intent. They then use AppStart.waitFor, which idles the main looper, until the
 * background download has filled the grid. Links are checked through the next started activity.
 * browserOnly turns on activity resolution so that market: links fail and the web fallback and
 * toasts can be observed.
 */
package com.pellavan.leddigitalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.ads.me.DeveloperHelpActivity;
import com.ads.me.ExitHelpActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen and the cross-promotion screens that it and the date picker open. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test because some tests overwrite the static Global URLs, which would
	 * otherwise carry over into later tests.
	 */
	@Before
	public void useLocalLists() {
		AppStart.useLocalLists();
	}

	private MainActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher activity is not MainActivity; setup then runs create,
		// start and resume.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** Waits for the screen's grid to fill and returns the names it shows. */
	private static List<String> gridNames(Activity activity) throws InterruptedException {
		// waitFor gives up after about 200 rounds of 10 ms without failing. If the grid never
		// appears, the lines below throw instead.
		AppStart.waitFor(() -> activity.findViewById(R.id.gridView1) != null
				&& ((GridView) activity.findViewById(R.id.gridView1)).getChildCount() > 0);
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		List<String> names = new ArrayList<String>();
		// Reads the name text of each child view currently in the grid, in order.
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.appname)).getText().toString());
		}
		return names;
	}

	/**
	 * position is a child index, which matches the adapter position while the grid is unscrolled.
	 */
	private static void tapGridItem(Activity activity, int position) {
		((GridView) activity.findViewById(R.id.gridView1)).getChildAt(position).performClick();
	}

	/** Lets only https links open, as on a device with a browser and no store app. */
	private void browserOnly() {
		// With activity checking on, startActivity throws ActivityNotFoundException for any intent
		// nothing resolves. Only the fake Browser accepts VIEW with https, so market: links fail.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName(app.getPackageName(), "Browser");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	@Test
	public void launcherOpensFullScreenMain() {
		MainActivity main = launch();
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("LED Digital Clock", ((TextView) main.findViewById(R.id.appname)).getText().toString());
		assertEquals("Set Wallpaper", ((TextView) main.findViewById(R.id.wallpaper)).getText().toString());
		assertEquals("Settings", ((TextView) main.findViewById(R.id.manage)).getText().toString());
	}

	@Test
	public void buttonsPreviewWallpaperAndOpenSettings() {
		MainActivity main = launch();
		// Expects the JELLY_BEAN-and-later branch, which asks for the direct preview of
		// ClockWallpaperService.
		main.findViewById(R.id.wallpaper).performClick();
		Intent preview = shadowOf(main).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(app, ClockWallpaperService.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		main.findViewById(R.id.manage).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void appNameOpensPublisherPageOrToasts() {
		MainActivity main = launch();
		main.findViewById(R.id.appname).performClick();
		assertEquals("market://search?q=pub:Example+Studio",
				shadowOf(main).getNextStartedActivity().getData().toString());
		// From here on no activity handles market: search links, so the second click ends in the
		// toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.appname).performClick();
		assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gridShowsListWithFifthItemForOwnEntry() throws Exception {
		MainActivity main = launch();
		// seven items, the last left out; this app's own entry (second) shows the fifth item
		assertEquals(List.of("Star Notes", "Neon Clock Pro", "Pixel Tiles", "Rain Sounds", "Neon Clock Pro",
				"Quick Compass"), gridNames(main));
		// Index 2 is an ordinary entry and opens its own link. Index 1 is this app's own entry and
		// opens the fifth item's link saved in Global.
		tapGridItem(main, 2);
		assertEquals("market://details?id=com.example.pixeltiles",
				shadowOf(main).getNextStartedActivity().getData().toString());
		tapGridItem(main, 1);
		assertEquals("market://details?id=com.example.neonclockpro",
				shadowOf(main).getNextStartedActivity().getData().toString());
	}

	@Test
	public void gridsKeepItemsWithAMissingOrEmptyField() throws Exception {
		// Three items: the first has no iconlink, the second has an empty name, and the third is
		// last. getNode turns the missing and empty tags into "".
		java.io.File list = java.io.File.createTempFile("apps", ".xml");
		java.nio.file.Files.writeString(list.toPath(), "<apps><item><id>1</id><name>No Icon</name>"
				+ "<Applink>market://details?id=a</Applink></item><item><id>2</id><name></name>"
				+ "<Applink>market://details?id=b</Applink><iconlink></iconlink></item><item><id>3</id>"
				+ "<name>Last</name><Applink>market://details?id=c</Applink><iconlink></iconlink></item></apps>");
		Global.TicktostartURL = Global.ExitURL = list.toURI().toString();
		// The main grid drops the last item through getCount, while the exit screen, reading the
		// same file through ExitURL, shows all three.
		assertEquals(List.of("No Icon", ""), gridNames(launch()));
		ExitHelpActivity exit = Robolectric.buildActivity(ExitHelpActivity.class).setup().get();
		assertEquals(List.of("No Icon", "", "Last"), gridNames(exit));
	}

	@Test
	public void gridLinkFallsBackToWebThenToast() throws Exception {
		MainActivity main = launch();
		// Waits for the grid to fill before restricting activities, so there are items to tap.
		gridNames(main);
		browserOnly();
		tapGridItem(main, 0);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.starnotes",
				shadowOf(main).getNextStartedActivity().getData().toString());
		// Item 1 is this app's own entry, so the fallback rewrites the fifth item's saved link
		// rather than its own.
		tapGridItem(main, 1);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.neonclockpro",
				shadowOf(main).getNextStartedActivity().getData().toString());
		// With the browser gone, both the market link and the web link fail, leaving only the
		// toast.
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app.getPackageName(), "Browser"));
		tapGridItem(main, 0);
		assertEquals("Opps.. Something Wrong..!!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnlineOpensExitScreen() {
		MainActivity main = launch();
		// Relies on the test environment reporting a network, so back takes the online branch to
		// the exit screen.
		main.onBackPressed();
		assertEquals(ExitHelpActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineShowsNoGridAndBackJustFinishes() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network sends the activity down its offline branches: no download,
		// the ad area at zero height, no grid, and back only finishing.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = launch();
		assertEquals(0, main.findViewById(R.id.adView).getLayoutParams().height);
		assertNull(main.findViewById(R.id.gridView1));
		main.onBackPressed();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitScreenListsAppsOpensLinksAndExits() throws Exception {
		ExitHelpActivity exit = Robolectric.buildActivity(ExitHelpActivity.class).setup().get();
		// Unlike the main grid, the exit screen shows the last list item too.
		assertEquals(List.of("Rain Sounds", "Tiny Torch", "Quick Compass"), gridNames(exit));
		browserOnly();
		tapGridItem(exit, 1);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.tinytorch",
				shadowOf(exit).getNextStartedActivity().getData().toString());
		findText(exit, "Exit").performClick();
		assertTrue(exit.isFinishing());
	}


	/**
	 * Returns the first view whose text matches and throws if none does.
	 */
	private static View findText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void exitScreenWithoutListStillExits() throws Exception {
		// With this list URL the exit grid still gets an adapter, with no items, and Exit still
		// closes the screen.
		Global.ExitURL = "file:stubs/ads/missing.xml";
		ExitHelpActivity exit = Robolectric.buildActivity(ExitHelpActivity.class).setup().get();
		AppStart.waitFor(() -> ((GridView) exit.findViewById(R.id.gridView1)).getAdapter() != null);
		assertEquals(0, ((GridView) exit.findViewById(R.id.gridView1)).getAdapter().getCount());
		findText(exit, "Exit").performClick();
		assertTrue(exit.isFinishing());
	}

	@Test
	public void developerScreenListsItsOwnApps() throws Exception {
		DeveloperHelpActivity help = Robolectric.buildActivity(DeveloperHelpActivity.class).setup().get();
		// The developer screen lists its own set of apps in its own order. Taps open market links
		// directly because activity checking is off in this test.
		assertEquals(List.of("Neon Clock Pro", "Star Notes", "Pixel Tiles"), gridNames(help));
		tapGridItem(help, 1);
		assertEquals("market://details?id=com.example.starnotes",
				shadowOf(help).getNextStartedActivity().getData().toString());
	}
}
