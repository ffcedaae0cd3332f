package com.symbol.emdk.personalshopper;

/**
 * The pattern in which the cradle LEDs flash: on and off times in milliseconds, with or without a smooth effect.
 */
public class CradleLedFlashInfo {
	public int onDuration;
	public int offDuration;
	public boolean smoothEffect;

	public CradleLedFlashInfo(int onDuration, int offDuration, boolean smoothEffect) {
		this.onDuration = onDuration;
		this.offDuration = offDuration;
		this.smoothEffect = smoothEffect;
	}
}
