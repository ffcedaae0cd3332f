/*
 * Holds one snapshot of the floating button's layout, color and drawer state, plus the message
 * codes used to ask for, send or report settings and button presses.
 */
package com.symbol.epi;

public class SSButtonSettings {

    public int orientation;
    public int yPos;
    public int width;
    public int height;
    public boolean enabled;
    public int maximizedHeight;
    public int buttonColor;
    /**
     * Holds one of the STATE_ values below.
     */
    public int state;

    public static final int BUTTON_DOWN = 108;
    public static final int BUTTON_UP = 109;

    public static final int GET_SETTINGS = 105;

    public static final int SETTINGS_CURRENT = 106;
    /**
     * Shares its code with SETTINGS_CURRENT, so a set request and a settings report arrive with
     * the same what.
     */
    public static final int SET_SETTINGS = SETTINGS_CURRENT;
    public static final int SETTINGS_ERROR = 107;

    public static int STATE_MAXIMIZED = 201;
    public static int STATE_MINIMIZED = 202;
    public static int STATE_IN_TRANSITION = 203;




    public SSButtonSettings(int orientation, int yPos, int width, int height, boolean enabled, int maximizedHeight, int buttonColor, int state)
    {
        super();

        this.orientation = orientation;
        this.yPos = yPos;
        this.width = width;
        this.height = height;
        this.enabled = enabled;
        this.maximizedHeight = maximizedHeight;
        this.buttonColor = buttonColor;
        this.state = state;

    }

    /**
     * Copies each field, so a message built from it keeps its values when the source changes
     * later.
     */
    public SSButtonSettings(SSButtonSettings outside)
    {
        this.orientation = outside.orientation;
        this.yPos = outside.yPos;
        this.width = outside.width;
        this.height = outside.height;
        this.enabled = outside.enabled;
        this.maximizedHeight = outside.maximizedHeight;
        this.buttonColor = outside.buttonColor;
        this.state = outside.state;

    }

}
