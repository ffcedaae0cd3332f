/*
 * Application subclass holding one shared Scanner field that starts out null.
 */
package com.zalvidor.emdk.datawedge;

import android.app.Application;

import com.zalvidor.emdk.scanning.Scanner;

public class DataWedgeApplication extends Application
{
	public Scanner _scanner = null;
}
