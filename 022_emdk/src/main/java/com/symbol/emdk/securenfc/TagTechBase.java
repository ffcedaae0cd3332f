package com.symbol.emdk.securenfc;

/**
 * Base of the tag technology objects that {@link SecureNfcManager} hands out.
 */
public abstract class TagTechBase {
}
