/*
 * Stand-in for the device's vendor Wi-Fi API's country (of its regulatory list), in the jar that 004's wrapper
 * com.symbol.fusionwrapper.FusionManager loads: its set-up only looks up the (String name, String code) constructor,
 * and SettingsMgr's jobs make no country. See com.symbol.fusionapi.FusionManager.
 */
package com.symbol.fusionservice;

public class Country {
    public Country(String name, String countryCode) {
    }
}
