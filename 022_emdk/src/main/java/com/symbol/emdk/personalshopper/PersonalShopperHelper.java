package com.symbol.emdk.personalshopper;

import android.content.Context;

import com.symbol.emdk.EMDKServiceConnection;

/**
 * Creates and releases the {@link PersonalShopper} for {@link com.symbol.emdk.EMDKManager}.
 */
public class PersonalShopperHelper {

	public static PersonalShopper getInstance(Context context, EMDKServiceConnection emdkServiceConnection) throws PersonalShopperException {
		return new PersonalShopper(context, emdkServiceConnection);
	}

	public static void release(PersonalShopper personalShopper) {
		personalShopper.release();
	}
}
