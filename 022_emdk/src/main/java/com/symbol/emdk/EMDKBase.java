package com.symbol.emdk;

/**
 * Base class of every feature object that {@link EMDKManager#getInstance} hands out.
 */
public abstract class EMDKBase {
}
