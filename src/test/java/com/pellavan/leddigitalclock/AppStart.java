package com.pellavan.leddigitalclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does and prints what it shows: the launcher activity that the
 * manifest names, then the wallpaper service that it declares, drawing one frame. Run it with
 * mvn -q test -Dtest=AppStart (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** Points Global's lists at the stand-in files in stubs/ads on this machine. */
	static void useLocalLists() {
		Global.TicktostartURL = new File("stubs/ads/ticktostart.xml").toURI().toString();
		Global.ExitURL = new File("stubs/ads/exit.xml").toURI().toString();
		Global.HelptodeveloperURL = new File("stubs/ads/helptodev.xml").toURI().toString();
	}

	/** Runs the main looper until the condition holds, as background work finishes. */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A canvas on a bitmap that also notes each colour fill and text the frame draws. */
	static class FrameCanvas extends Canvas {
		final StringBuilder drawn = new StringBuilder();

		FrameCanvas(int width, int height) {
			super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawColor(int color) {
			super.drawColor(color);
			drawn.append(String.format("background #%08X%n", color));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			super.drawText(text, x, y, paint);
			drawn.append(String.format("text \"%s\" at (%.0f, %.0f), size %.0f, colour #%08X%s%n", text, x, y,
					paint.getTextSize(), paint.getColor(), paint.getMaskFilter() != null ? ", glow" : ""));
		}
	}

	/** Has the engine that the service creates draw one frame of the given size. */
	static FrameCanvas drawFrame(WallpaperService.Engine engine, int width, int height) throws Exception {
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, width, height);
		FrameCanvas canvas = new FrameCanvas(width, height);
		Method draw = engine.getClass().getDeclaredMethod("draw", Canvas.class);
		draw.setAccessible(true);
		draw.invoke(engine, canvas);
		return canvas;
	}

	static void printViews(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String image = view instanceof ImageView && ((ImageView) view).getDrawable() != null ? " (icon shown)" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text + image);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	@Test
	public void start() throws Exception {
		useLocalLists();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		waitFor(() -> main.findViewById(R.id.appicon) != null
				&& ((ImageView) main.findViewById(R.id.appicon)).getDrawable() != null);
		System.out.println("Launcher activity " + main.getClass().getName() + " shows:");
		printViews(main.getWindow().getDecorView(), "  ");

		ResolveInfo wallpaper = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE),
				PackageManager.GET_META_DATA).get(0);
		WallpaperService service = Robolectric.buildService(
				Class.forName(wallpaper.serviceInfo.name).asSubclass(WallpaperService.class)).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		System.out.println("Wallpaper service " + wallpaper.serviceInfo.name + " drew one 1080x1920 frame:");
		System.out.print(drawFrame(engine, 1080, 1920).drawn);
	}
}
