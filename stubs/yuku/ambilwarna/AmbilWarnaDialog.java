// Stand-in for the AmbilWarna colour-picker library, which no registry reachable here serves: a
// dialog with a swatch and a seek bar for each of red, green and blue (and alpha when asked for).
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	final AlertDialog dialog;
	final int[] argb;

	/**
	 * This stub picks the colour with one seek bar per ARGB channel, with alpha only when
	 * supportsAlpha is set. The AmbilWarna library instead picks the hue on a strip and the
	 * saturation and value on a square.
	 */
	public AmbilWarnaDialog(Context context, int color, boolean supportsAlpha,
			final OnAmbilWarnaListener listener) {
		argb = new int[] { Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color) };
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final View swatch = new View(context);
		swatch.setBackgroundColor(color);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
		for (int i = supportsAlpha ? 0 : 1; i < argb.length; i++) {
			final int channel = i;
			SeekBar bar = new SeekBar(context);
			bar.setMax(255);
			bar.setProgress(argb[i]);
			bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					argb[channel] = progress;
					swatch.setBackgroundColor(color());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(bar);
		}
		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, (d, which) -> listener.onOk(this, color()))
				.setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancel(this))
				.setOnCancelListener(d -> listener.onCancel(this))
				.create();
	}

	int color() {
		return Color.argb(argb[0], argb[1], argb[2], argb[3]);
	}

	public void show() {
		dialog.show();
	}
}
