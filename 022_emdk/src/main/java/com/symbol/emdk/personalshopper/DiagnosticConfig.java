package com.symbol.emdk.personalshopper;

/**
 * The configuration of a diagnostic request: the average current and the trip time in minutes.
 */
public class DiagnosticConfig {
	public int averageCurrent;
	public int tripInMinutes;

	public DiagnosticConfig(int averageCurrent, int tripInMinutes) {
		this.averageCurrent = averageCurrent;
		this.tripInMinutes = tripInMinutes;
	}
}
