/*
 * Checks the wallpaper engine of ClockWallpaperService by having AppStart.drawFrame render one
 * 1080 by 1920 frame and counting regex matches in its text record of draw calls. Preferences
 * committed before the frame decide the colours, the size and which texts appear. The looper's
 * next scheduled task shows how redraws are queued and cancelled. take_display_format is checked
 * against the picker's numbering, and 12- and 24-hour output is checked by moving the default time
 * zone. Native graphics mode lets drawing and text measuring run for real instead of through no-op
 * shadows.
 */
package com.pellavan.leddigitalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService.Engine;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The wallpaper service's engine and the date and time texts that it draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	/**
	 * JUnit makes a new instance for each test, so every test gets its own service.
	 */
	private final ClockWallpaperService service = Robolectric.buildService(ClockWallpaperService.class).create().get();

	private String frame(Engine engine) throws Exception {
		return AppStart.drawFrame(engine, 1080, 1920).drawn.toString();
	}

	/**
	 * Counts the non-overlapping matches of regex in the frame.
	 */
	private static int count(String frame, String regex) {
		Matcher m = Pattern.compile(regex).matcher(frame);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	@Test
	public void engineDrawsClockInStoredLookAndTicksWhileVisible() throws Exception {
		prefs.edit().putInt("bgcolor", Color.BLUE).putInt("notbgcolor", Color.RED).putInt("size_of_hands", 10).commit();
		Engine engine = service.onCreateEngine();
		String frame = frame(engine);
		assertTrue(frame.startsWith("background #FF0000FF\n"));
		assertEquals(4, count(frame, "text \"\\d\\d:\\d\\d\" at \\(520, 960\\), size 70, colour #FFFF0000, glow\n"));
		assertEquals(1, count(frame, "text \"\\d\\d:\\d\\d\" at \\(520, 960\\), size 70, colour #FFFF0000\n"));
		assertEquals(1, count(frame, "text \"\\d\\d/\\d\\d/\\d{4}\" at \\(540, 991\\), size 17"));
		assertEquals(1, count(frame, "text \"" + new SimpleDateFormat("EEEE").format(new Date()) + "\" at \\(540, 890\\)"));
		assertEquals(1, count(frame, "text \"\\d\\d\" at \\(625, 925\\)"));
		// The 8 texts are 4 glowing time texts, 1 plain time text, the date, the day name and the
		// seconds.
		assertEquals(8, count(frame, "text "));

		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idle();
		// Once visible, the engine queues its next redraw 200 ms ahead.
		assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 200), looper.getNextScheduledTaskTime());
		engine.onVisibilityChanged(false);
		// A zero duration means nothing is queued, so hiding the wallpaper removed the pending
		// redraw. Destroying the surface must do the same.
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
		engine.onVisibilityChanged(true);
		looper.idle();
		assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 200), looper.getNextScheduledTaskTime());
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
	}

	@Test
	public void togglesOffLeaveOnlyTheTime() throws Exception {
		// These keys are the seconds, date, day-name and glow switches, which leaves one plain
		// time text in the default size of 90 and green.
		prefs.edit().putBoolean("empass1", false).putBoolean("empass3", false).putBoolean("empass4", false)
				.putBoolean("empass5", false).commit();
		String frame = frame(service.onCreateEngine());
		assertEquals(1, count(frame, "text "));
		assertEquals(1, count(frame, "text \"\\d\\d:\\d\\d\" at \\(520, 960\\), size 90, colour #FF00FF00\n"));
	}

	@Test
	public void dateFormatsFollowPickerNumberingWithFallback() {
		// Index is the stored format number. Numbers 0 and 14, which the picker never stores, fall
		// back to dd/MM/yyyy, and number 7 uses that pattern too.
		String[] patterns = { "dd/MM/yyyy", "dd MMMM yyyy", "MMMM dd,yyyy", "dd MMM yyyy", "MMM dd,yyyy",
				"MM/dd/yyyy", "dd/MM/yyyy", "yyyy/MM/dd", "MM-dd-yyyy", "dd-MM-yyyy", "yyyy-MM-dd", "MM.dd.yyyy",
				"dd.MM.yyyy", "yyyy.MM.dd", "dd/MM/yyyy" };
		for (int format = 0; format < patterns.length; format++) {
			assertEquals("format " + format, new SimpleDateFormat(patterns[format]).format(new Date()),
					service.take_display_format(format));
		}
	}

	/** Sets the default time zone so that the local time now is half past the given hour. */
	private static void halfPast(int hour) {
		// Minute of the UTC day, from 0 to 1439. The offset moves local time to hour:30. For
		// example, at UTC 10:00 (minute 600) with hour 12 the offset is 150 minutes, giving 12:30.
		// The regexes accept :3x, which tolerates a minute ticking over before the draw.
		long minuteOfDay = System.currentTimeMillis() / 60000 % (24 * 60);
		TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + 30 - minuteOfDay) * 60000), "test"));
	}

	@Test
	public void twelveHourTimeShowsTwelveWithAmPm() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		Engine engine = service.onCreateEngine();
		try {
			for (int hour : new int[] { 0, 12 }) {
				halfPast(hour);
				prefs.edit().putBoolean("empass2", false).commit();
				String frame = frame(engine);
				// In 12-hour mode, both midnight and noon read 12:3x, and the AM or PM text tells
				// them apart.
				assertEquals(5, count(frame, "text \"12:3\\d\""));
				assertEquals(1, count(frame, "text \"" + (hour == 0 ? "AM" : "PM") + "\""));
				prefs.edit().putBoolean("empass2", true).commit();
				frame = frame(engine);
				assertEquals(5, count(frame, "text \"" + (hour == 0 ? "00" : "12") + ":3\\d\""));
				assertEquals(0, count(frame, "text \"[AP]M\""));
			}
		} finally {
			// TimeZone.setDefault affects the whole JVM, so restoring it keeps the changed zone
			// from leaking into later tests.
			TimeZone.setDefault(saved);
		}
	}
}
