/*
 * Mirrors the brightness dialog's seek bar position into its value label; the touch tracking
 * callbacks do nothing.
 */
package com.garnetor.oneplusone.battery.plus;

import android.widget.SeekBar;

final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	private BrightnessPreferenceDialog dialog = null;
	
	BrightnessSeekBarListener(BrightnessPreferenceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
        // The label shows the bar's progress plus 10, e.g. progress 0 shows "10" and progress 90
        // shows "100".
        dialog.valueView.setText(String.valueOf(progress + 10));
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		
	}

}
