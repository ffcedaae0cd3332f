/*
 * Contract for a command that takes a context and data, then returns a reply string.
 */
package com.zalvidor.emdk.datawedge;

import android.content.Context;

public interface dwCommander
{
	abstract String processCommand();
	abstract void setCommandData(String dataString);
	abstract void setContext(Context context);
}
