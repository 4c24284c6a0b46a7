/*
 * Draws a live wallpaper showing the current time as large centred text with a blurred glow, plus
 * optional date, weekday, seconds and AM/PM lines, all sized and coloured from the default shared
 * preferences. Each engine posts a runnable on its Handler from its constructor and visibility
 * callback; the runnable locks the surface canvas, paints one frame and reposts itself every 200
 * ms while the wallpaper is visible. Every frame rereads the clock and the preferences. The date
 * line comes from take_display_format, which also leaves its date parts in fields of the outer
 * service.
 */
package com.pellavan.leddigitalclock;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClockWallpaperService extends WallpaperService {

	/**
	 * These fields are overwritten on every take_display_format call and only hold the parts of
	 * the most recent date line.
	 */
	String formatted_date;
	String day_text;
	String month_number_padded;
	String month_number;
	String month_short;
	String month_long;
	String year_text;
	int day_of_month;

	/**
	 * Each call returns a new engine with its own Handler loop and preference listener.
	 */
	public Engine onCreateEngine() {
		return new ClockWallpaperEngine();
	}

	private int get_display_size(float size_in_dp) {

		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 45 dp at density 1.5
		// gives 67.5 + 0.5 = 68 px.
		int dpAsPixels = (int) (size_in_dp * scale + 0.5f);
		return dpAsPixels;
	}

	/**
	 * Values 1 to 13 each pick a layout, and any other value falls to the last branch, which
	 * matches format 6. For example, day 5 of month 3 gives day_text "05" and month_number_padded
	 * "03", so format 5 yields "03/05/" followed by the year. Month names follow the default
	 * locale of SimpleDateFormat.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	public String take_display_format(int selected_format) {

		// time formats and digits
		Calendar c = Calendar.getInstance();
		SimpleDateFormat m_format = new SimpleDateFormat("M");
		SimpleDateFormat m_format_double = new SimpleDateFormat("MM");
		SimpleDateFormat m_format_short = new SimpleDateFormat("MMM");
		SimpleDateFormat m_format_long = new SimpleDateFormat("MMMM");
		day_of_month = c.get(Calendar.DAY_OF_MONTH);
		day_text = ("" + day_of_month);
		// Days 1 to 9 get a leading zero so the day always has two digits, like the "MM" month.
		if (day_of_month <= 9) {
			day_text = "0" + day_of_month;
		}
		month_number = m_format.format(c.getTime());
		month_number_padded = m_format_double.format(c.getTime());
		month_short = m_format_short.format(c.getTime());
		month_long = m_format_long.format(c.getTime());
		year_text = (String) DateFormat.format("yyyy", new Date());

		if (selected_format == 1) {

			formatted_date = day_text + " " + month_long + " " + year_text;

		} else if (selected_format == 2) {

			formatted_date = month_long + " " + day_text + "," + year_text;

		} else if (selected_format == 3) {

			formatted_date = day_text + " " + month_short + " " + year_text;

		} else if (selected_format == 4) {

			formatted_date = month_short + " " + day_text + "," + year_text;

		} else if (selected_format == 5) {

			formatted_date = month_number_padded + "/" + day_text + "/"
					+ year_text;

		} else if (selected_format == 6) {

			formatted_date = day_text + "/" + month_number_padded + "/"
					+ year_text;
		} else if (selected_format == 7) {

			formatted_date = year_text + "/" + month_number_padded + "/"
					+ day_text;
		} else if (selected_format == 8) {

			formatted_date = month_number_padded + "-" + day_text + "-"
					+ year_text;
		} else if (selected_format == 9) {

			formatted_date = day_text + "-" + month_number_padded + "-"
					+ year_text;
		} else if (selected_format == 10) {

			formatted_date = year_text + "-" + month_number_padded + "-"
					+ day_text;
		} else if (selected_format == 11) {

			formatted_date = month_number_padded + "." + day_text + "."
					+ year_text;
		} else if (selected_format == 12) {

			formatted_date = day_text + "." + month_number_padded + "."
					+ year_text;
		} else if (selected_format == 13) {

			formatted_date = year_text + "." + month_number_padded + "."
					+ day_text;
		} else {

			// Fallback for unlisted selectors, including the default of 6 passed from
			// draw(Canvas).
			formatted_date = day_text + "/" + month_number_padded + "/"
					+ year_text;
		}
		return formatted_date;
	}

	/**
	 * Runs one redraw loop per wallpaper instance, reading all settings from the default shared
	 * preferences on each frame.
	 */
	private class ClockWallpaperEngine extends Engine implements
			OnSharedPreferenceChangeListener {
		String time_24_text;
		String time_12_text;
		int hour_24;
		int hour_12;
		int minute;
		int second;
		String month_number_text;
		String year_text;
		Rect text_bounds;

		String day_name;
		int digit_of_the_day;

		private int device_width;
		private int device_height;

		Paint fill_paint;
		Paint glow_paint;

		Paint text_paint;
		// for fill and glow
		float time_x, time_y;
		/**
		 * Base text size in dp. The 120 set in the constructor is replaced on every frame by 60
		 * plus "size_of_hands", which gives 90 with the default of 30.
		 */
		int size_of_clocks;
		int half_text_width, half_text_height;
		/**
		 * drawRunner runs on the thread that built the engine, so the draw calls and the
		 * visibility callbacks share that thread.
		 */
		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		// am pm
		String am_pm = null;
		// min digit
		String minute_text = null;
		// hour digit
		String hour_12_text = null;
		// hour digit
		String hour_24_text = null;
		// second digit
		String second_text = null;

		/**
		 * draw() checks this flag before rescheduling, so clearing it ends the loop after the
		 * current frame.
		 */
		private boolean is_visible = true;

		private SharedPreferences prefs;

		/**
		 * The first frame is posted before onSurfaceChanged has run, so device_width and
		 * device_height are still 0. If lockCanvas returns null, that frame draws nothing but
		 * still reschedules.
		 */
		public ClockWallpaperEngine() {
			size_of_clocks = 120;
			// initilizing sharedprefernces
			prefs = PreferenceManager.getDefaultSharedPreferences(ClockWallpaperService.this);
			prefs.registerOnSharedPreferenceChangeListener(this);
			handler.post(drawRunner);
		}

		public void onVisibilityChanged(boolean visible) {
			is_visible = visible;
			if (visible) {
				handler.post(drawRunner);
			} else {
				// Removing the pending runnable stops the 200 ms loop until the wallpaper becomes
				// visible again.
				handler.removeCallbacks(drawRunner);
			}
		}

		/**
		 * Stops the loop and unregisters the listener that the constructor registered, so a
		 * destroyed engine receives no more callbacks.
		 */
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			is_visible = false;
			handler.removeCallbacks(drawRunner);
			prefs.unregisterOnSharedPreferenceChangeListener(this);

		}

		/**
		 * Preferences are reread on every frame, so a change appears on the next redraw even with
		 * this empty handler.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		}

		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			device_width = width;
			device_height = height;
			super.onSurfaceChanged(holder, format, width, height);
		}

		/**
		 * The finally block posts and releases the canvas even if painting throws. removeCallbacks
		 * before postDelayed leaves at most one pending runnable, even when onVisibilityChanged
		 * has just posted another.
		 */
		private void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {

				canvas = holder.lockCanvas();
				if (canvas != null) {
					draw(canvas);
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			handler.removeCallbacks(drawRunner);
			if (is_visible) {
				handler.postDelayed(drawRunner, 200);
			}
		}

		@SuppressLint("SimpleDateFormat")
		private void draw(Canvas canvas) {
			// background color
			canvas.drawColor(prefs.getInt("bgcolor", Color.BLACK));
			// A single Calendar snapshot supplies the month, day and time fields, so the digits of
			// one frame agree.
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat m_format = new SimpleDateFormat("MM");
			month_number_text = m_format.format(cal.getTime());
			year_text = (String) DateFormat.format("yyyy", new Date());
			day_name = (String) DateFormat.format("EEEE", new Date());
			digit_of_the_day = cal.get(Calendar.DATE);
			hour_24 = cal.get(Calendar.HOUR_OF_DAY);
			hour_12 = cal.get(Calendar.HOUR);
			minute = cal.get(Calendar.MINUTE);
			second = cal.get(Calendar.SECOND);

			am_pm = null;
			if (cal.get(Calendar.AM_PM) == Calendar.AM) {
				am_pm = "AM";
			} else if (cal.get(Calendar.AM_PM) == Calendar.PM) {
				am_pm = "PM";
			}
			// initializing the texts so that these have no values in them
			minute_text = null;
			hour_12_text = null;
			hour_24_text = null;
			second_text = null;
			// selects how the glow is drawn; always 0 here
			int glow_mode = 0;

			// Calendar.HOUR runs from 0 to 11, so 9 becomes "09", 10 and 11 stay unpadded, and 0
			// becomes "12".
			if (hour_12 < 10) {
				hour_12_text = "0" + cal.get(Calendar.HOUR);
				if (hour_12_text.equalsIgnoreCase("00")) { // bug fix for 12 am
															// or pm turning to
															// 00 instead of 12
					hour_12_text = "12";
				}
			} else {
				hour_12_text = "" + cal.get(Calendar.HOUR);
			}

			if (hour_24 < 10) {
				hour_24_text = "0" + cal.get(Calendar.HOUR_OF_DAY);
			} else {
				hour_24_text = "" + cal.get(Calendar.HOUR_OF_DAY);
			}
			if (minute < 10) {
				minute_text = "0" + cal.get(Calendar.MINUTE);
			} else {
				minute_text = "" + cal.get(Calendar.MINUTE);
			}
			if (second < 10) {
				second_text = "0" + cal.get(Calendar.SECOND);
			} else {
				second_text = "" + cal.get(Calendar.SECOND);
			}

			// we make the clock size and things intialize here
			size_of_clocks = 60 + prefs.getInt("size_of_hands", 30);

			text_bounds = new Rect();
			// A new Rect has zero width and height, so half_text_width and half_text_height are 0 and
			// the time is drawn at x = width/2 - 20 with its baseline at height/2.
			half_text_width = (Math.abs(text_bounds.width()) / 2);
			half_text_height = (Math.abs(text_bounds.height()) / 2);

			time_x = (device_width / 2) - half_text_width - 20;
			time_y = (half_text_height + (device_height / 2));

			text_paint = new Paint();
			text_paint.setAntiAlias(true);
			// With the default size, 90 dp at density 2.0 gives a 180 px font. Align.CENTER makes
			// time_x the horizontal middle of the text.
			text_paint.setTextSize(get_display_size(size_of_clocks));
			text_paint.setTextAlign(Align.CENTER);
			text_paint.setColor(prefs.getInt("notbgcolor", Color.GREEN));

			// flat color fill
			fill_paint = text_paint;

			// fill_paint is the same object as text_paint. set() copies its colour and size into
			// glow_paint now, so the later size change on text_paint does not affect the glow. The
			// blurred round stroke of radius 6 forms the halo around each glyph.
			glow_paint = new Paint();
			glow_paint.set(fill_paint);
			glow_paint.setTextAlign(Align.CENTER);
			glow_paint.setStyle(Style.STROKE);
			glow_paint.setStrokeJoin(Join.ROUND);
			glow_paint.setStrokeCap(Cap.ROUND);
			glow_paint.setMaskFilter(new BlurMaskFilter(6, Blur.NORMAL));

			// time things in 12 and 24 hours
			time_24_text = hour_24_text + ":" + minute_text;
			time_12_text = hour_12_text + ":" + minute_text;

			// "empass5" chooses between glowing and flat time text, and "empass2" chooses 24-hour
			// text when true or 12-hour text when false. Each glow pass adds to the blurred
			// stroke, so four passes give a brighter halo.
			if (prefs.getBoolean("empass5", true)) {

				if (prefs.getBoolean("empass2", true)) {

					// 24 hour
					if (glow_mode == 0) {
						// draw glow 4 times
						canvas.drawText(time_24_text, time_x, time_y, glow_paint);
						canvas.drawText(time_24_text, time_x, time_y, glow_paint);
						canvas.drawText(time_24_text, time_x, time_y, glow_paint);
						canvas.drawText(time_24_text, time_x, time_y, glow_paint);
					} else if (glow_mode == 1) {

					} else {
						canvas.drawText(time_24_text, time_x, time_y, glow_paint);
						canvas.drawText(time_24_text, time_x, time_y, glow_paint);
						canvas.drawText(time_24_text, time_x, time_y, glow_paint);
						canvas.drawText(time_24_text, time_x, time_y, glow_paint);
					}
					// The flat fill is drawn last so it sits on top of the glow layers.
					canvas.drawText(time_24_text, time_x, time_y, fill_paint);
				} else {
					// 12 hour
					if (glow_mode == 0) {
						// draw glow 4 times
						canvas.drawText(time_12_text, time_x, time_y, glow_paint);
						canvas.drawText(time_12_text, time_x, time_y, glow_paint);
						canvas.drawText(time_12_text, time_x, time_y, glow_paint);
						canvas.drawText(time_12_text, time_x, time_y, glow_paint);
					} else if (glow_mode == 1) {

					} else {
						canvas.drawText(time_12_text, time_x, time_y, glow_paint);
						canvas.drawText(time_12_text, time_x, time_y, glow_paint);
						canvas.drawText(time_12_text, time_x, time_y, glow_paint);
						canvas.drawText(time_12_text, time_x, time_y, glow_paint);
					}
					canvas.drawText(time_12_text, time_x, time_y, fill_paint);
				}
			} else {
				if (prefs.getBoolean("empass2", true)) {
					// 24 hour
					canvas.drawText(time_24_text, time_x, time_y, fill_paint);
				} else {
					// 12 hour
					canvas.drawText(time_12_text, time_x, time_y, fill_paint);
				}
			}

			// make fonts for small texts here
			text_paint.setTextSize(get_display_size(size_of_clocks / 4));
			// Secondary lines use a quarter of the clock size with integer division, e.g. 90 / 4 =
			// 22 dp.
			text_paint.setTextAlign(Align.CENTER);

			// The date line sits below centre by size/2.2 dp; with size 90 that is (int) 40.9 = 40
			// dp.
			if (prefs.getBoolean("empass3", true)) {
				// check which date format to use
				canvas.drawText(
						take_display_format(prefs.getInt(
								"show_display_format", 6)), device_width / 2,
						half_text_height + (device_height / 2)
								+ get_display_size((int) (size_of_clocks / 2.2)),
						text_paint);

			}
			// day name
			if (prefs.getBoolean("empass4", true)) {
				// The weekday name is placed a full clock size in dp above the vertical centre,
				// clear of the large time text.
				canvas.drawText(
						day_name,
						device_width / 2,
						device_height / 2
								- half_text_height
								- get_display_size(size_of_clocks),
						text_paint);
			}

			// Seconds, and AM/PM in 12-hour mode, share an x to the right of the time: (int)(90 /
			// 0.7) = 128, plus 5 gives 133 dp, less 20 px. Seconds sit size/2 dp above centre, and
			// AM/PM sits on the centre line.
			if (prefs.getBoolean("empass1", true)) {
				// what if we have seconds to show
				canvas.drawText(
						second_text,
						half_text_width
								+ device_width
								/ 2
								- 20
								+ get_display_size((int) (size_of_clocks / 0.7) + 5),
						(float) (device_height / 2.0 - get_display_size(size_of_clocks / 2.0f)),
						text_paint);

			}
			// AM/PM only in 12 hour mode
			if (!prefs.getBoolean("empass2", true)) {
				// AM_PM is always AM or PM, so am_pm is set by this point.
				canvas.drawText(
						am_pm,
						half_text_width
								+ device_width
								/ 2
								- 20
								+ get_display_size((int) (size_of_clocks / 0.7) + 5),
						device_height / 2, text_paint);
			}

		}
	}
}
