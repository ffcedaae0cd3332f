package com.symbol.emdk.personalshopper;

import com.symbol.emdk.emdkservice.cradle.SvcCradleInfo;

/**
 * Cradle information: serial number, battery backup, power status and charging state.
 */
public class CradleInfo {
	public String serialNumber;
	public boolean batteryBackup;
	public boolean powerStatus;
	public boolean chargingState;

	CradleInfo(SvcCradleInfo svcCradleInfo) {
		serialNumber = svcCradleInfo.serialNumber;
		batteryBackup = svcCradleInfo.batteryBackup;
		powerStatus = svcCradleInfo.powerStatus;
		chargingState = svcCradleInfo.chargingState;
	}
}
