package com.symbol.emdk.securenfc;

/**
 * Base of the SAM objects that {@link SecureNfcManager} hands out.
 */
public abstract class SamBase {
}
