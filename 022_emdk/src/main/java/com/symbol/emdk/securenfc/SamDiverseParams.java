package com.symbol.emdk.securenfc;

/**
 * Key diversification parameters for a SAM authentication.
 */
public class SamDiverseParams {
    public boolean tdeaEncRounds;
    public boolean diverseMode;
    public byte[] diverseInput;
}
