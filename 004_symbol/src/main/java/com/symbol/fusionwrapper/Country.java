package com.symbol.fusionwrapper;

/**
 * A country of the Wi-Fi regulatory list that FusionManager.getCountryList returns: its name and its
 * code.
 */
public class Country {
	private final String name;
	private final String countryCode;

	public Country(String name, String countryCode) {
		this.name = name;
		this.countryCode = countryCode;
	}

	public String getCountryCode() {
		return countryCode;
	}
}
