/*
 * Builds the plugin graph for one scan profile and passes lifecycle, key and soft-button events on
 * to its input plugins. The constructor always creates the scanner input, and creates the MSR and
 * SimulScan inputs only when they are available. Each input is given three output chains through
 * repeated setOutput calls. Each chain runs advanced formatting, then basic formatting, then a
 * keystroke, intent or IP output plugin. enable and disable switch the inputs together and keep
 * the on-screen scan button in step through updateSSB or the service's hideSSB. Key and button
 * events reach plugins only while mProfileEnabled is set, and SimulScan takes them in place of the
 * scanner whenever it is enabled.
 */
package com.zalvidor.emdk.datawedge;

import android.util.Log;
import android.view.KeyEvent;

import com.zalvidor.emdk.datawedge.plugins.AdvancedFormattingPlugin;
import com.zalvidor.emdk.datawedge.plugins.BasicFormattingPlugin;
import com.zalvidor.emdk.datawedge.plugins.IPOutputPlugin;
import com.zalvidor.emdk.datawedge.plugins.IntentPlugin;
import com.zalvidor.emdk.datawedge.plugins.KeystrokePlugin;
import com.zalvidor.emdk.datawedge.plugins.MSRPlugin;
import com.zalvidor.emdk.datawedge.plugins.SSBPlugin;
import com.zalvidor.emdk.datawedge.plugins.ScannerPlugin;
import com.zalvidor.emdk.datawedge.plugins.SimulScanPlugin;

public class ScanningProfile
{
	public static boolean DEBUG = false;
	protected final static String TAG = ScanningProfile.class.getSimpleName();
	public enum SOFT_TRIGGER
	{
		START_SCANNING, STOP_SCANNING, TOGGLE_SCANNING
	}

	private ScanningService mService = null;
	private boolean mEnabled = false;
	/**
	 * enable and disable set this flag, and it gates the key and SSB handlers; it is separate from
	 * mEnabled, which only setEnabled writes.
	 */
	boolean mProfileEnabled = false;
	Integer mProfileID;
	private ScannerPlugin mScannerPlugin;
	private MSRPlugin mMSRPlugin;
	private SimulScanPlugin mSimulScanPlugin;
	private SSBPlugin mSSBPlugin;
	private BasicFormattingPlugin mFormatPluginKeystroke;
	private AdvancedFormattingPlugin mADFPluginKeystroke;
	private KeystrokePlugin mKeyStrokePlugin;

	private IntentPlugin mIntentPlugin;
	private BasicFormattingPlugin mFormatPluginIntent;
	private AdvancedFormattingPlugin mADFPluginIntent;

	private IPOutputPlugin mIPOutputPlugin;
	private BasicFormattingPlugin mFormatPluginIP;
	private AdvancedFormattingPlugin mADFPluginIP;


	public ScanningProfile(ScanningService context, Integer profileID)
	{
		this.mService = context;
		this.mProfileID = profileID;
		mScannerPlugin = new ScannerPlugin(profileID, context);
        // mMSRPlugin stays null without MSR hardware, and mSimulScanPlugin stays null without
        // SimulScan support, so every later use checks them for null first.
        if(ScanningService.MSRCheck.getMSRHW())
            mMSRPlugin = new MSRPlugin(profileID, context);

        //If Simultaneous Scanning isSupported
        if(SimulScanPlugin.isSimulScanSupported())
        	mSimulScanPlugin = new SimulScanPlugin(profileID,context);

		mSSBPlugin = new SSBPlugin(profileID, "plugin_input_ssb", context);

		// The keystroke chain is wired from its head: an input feeds mADFPluginKeystroke, which
		// feeds mFormatPluginKeystroke, which feeds mKeyStrokePlugin. The intent and IP chains
		// below repeat this same pattern.
		mFormatPluginKeystroke = new BasicFormattingPlugin(profileID, "plugin_output_keystroke", context);
		mADFPluginKeystroke = new AdvancedFormattingPlugin(profileID, "plugin_output_keystroke", context);
		mKeyStrokePlugin = new KeystrokePlugin(context.getIIMSCallback(), profileID, context);
		mScannerPlugin.setOutput(mADFPluginKeystroke);
		if (mMSRPlugin != null)
		mMSRPlugin.setOutput(mADFPluginKeystroke);
		if(mSimulScanPlugin != null)
			mSimulScanPlugin.setOutput(mADFPluginKeystroke);
		mADFPluginKeystroke.setOutput(mFormatPluginKeystroke);
		mFormatPluginKeystroke.setOutput(mKeyStrokePlugin);

		mIntentPlugin = new IntentPlugin(profileID, context);
		mFormatPluginIntent = new BasicFormattingPlugin(profileID, "plugin_output_intent", context);
		mADFPluginIntent = new AdvancedFormattingPlugin(profileID, "plugin_output_intent", context);
		mScannerPlugin.setOutput(mADFPluginIntent);
		if (mMSRPlugin != null)
		mMSRPlugin.setOutput(mADFPluginIntent);
		if(mSimulScanPlugin != null)
			mSimulScanPlugin.setOutput(mADFPluginIntent);
		mADFPluginIntent.setOutput(mFormatPluginIntent);
		mFormatPluginIntent.setOutput(mIntentPlugin);

		mIPOutputPlugin = new IPOutputPlugin(profileID, context);
		mFormatPluginIP = new BasicFormattingPlugin(profileID, "plugin_output_ip", context);
		mADFPluginIP = new AdvancedFormattingPlugin(profileID, "plugin_output_ip", context);
		mScannerPlugin.setOutput(mADFPluginIP);
		if (mMSRPlugin != null)
		mMSRPlugin.setOutput(mADFPluginIP);
		if(mSimulScanPlugin != null)
			mSimulScanPlugin.setOutput(mADFPluginIP);
		mADFPluginIP.setOutput(mFormatPluginIP);
		mFormatPluginIP.setOutput(mIPOutputPlugin);
	}

	/**
	 * Only the keystroke output uses the client callback; the intent and IP outputs are not
	 * affected.
	 */
	void setClientCallback(IIMSCallback clientCallback)
	{
		mKeyStrokePlugin.setCallback(clientCallback);
	}

	public void enable()
	{
		mProfileEnabled = true;
		long t = System.currentTimeMillis();
		if (DEBUG) Log.d(TAG, "enabling scanner profile took " +
				(System.currentTimeMillis() - t));

		t = System.currentTimeMillis();
		if (mScannerPlugin != null)
		mScannerPlugin.enable();
		if (mMSRPlugin != null)
		mMSRPlugin.enable();
		if(mSimulScanPlugin != null)
		{
			Log.d(TAG,"enabling SimulScan plug-in ");
			mSimulScanPlugin.enable();
		}
		// This runs after the inputs are enabled, because updateSSB decides whether to show the
		// button from the scanner's and SimulScan's isEnable state.
		updateSSB();
		if (DEBUG) Log.d(TAG, "enabling msr profile took " +
				(System.currentTimeMillis() - t));
	}

	/**
	 * mScannerPlugin is not checked for null here, since the constructor always creates it. The
	 * scan button is hidden whatever state it was in.
	 */
	public void disable() {
		mProfileEnabled = false;
		mScannerPlugin.disable();
		if (mMSRPlugin != null)
		mMSRPlugin.disable();
		if(mSimulScanPlugin != null)
			mSimulScanPlugin.disable();
		if (mService != null)
		mService.hideSSB();
	}

	public void enableScannerPlugin()
	{
		mScannerPlugin.enable();
	}

	public void enableMSR ()
	{
		if (mMSRPlugin != null)
		mMSRPlugin.enable();
	}

	public void disableMSR ()
	{
		if (mMSRPlugin != null)
		mMSRPlugin.disable();
	}

	/**
	 * The button is shown only when the service reports SSB enabled and the scanner or SimulScan
	 * is enabled. In every other case it ends with hideSSB, for example when the service flag is
	 * on but both inputs are off.
	 */
	public void updateSSB()
	{
		boolean hideSSB = true;
		if(mService.getStateSSBEnabled())
		{

				if(   ((mScannerPlugin != null) && (mScannerPlugin.isEnable()))
							|| (( mSimulScanPlugin != null) && (mSimulScanPlugin.isEnabled())))
				{
					if(mSSBPlugin != null)
					{
						mSSBPlugin.setDefaultSSBSettings(mService.getDefaultSSBSettings());
						mSSBPlugin.enable();
						hideSSB = false;
					}
				}
		}
		if(hideSSB)
		if(mService!=null)
			mService.hideSSB();
	}

	public void enableScannerPlugin(int cmd )
	{
		mScannerPlugin.enable(cmd);
	}



	public void disableScannerPlugin()
	{
		mScannerPlugin.disable();
	}

	/**
	 * Key-up events go only to the scanner, even when SimulScan is enabled, whereas onKeyDown
	 * routes them to SimulScan.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean bConsumed = false;

		if( mProfileEnabled )
		{
			if (DEBUG) Log.d(TAG, "Keycode " + keyCode);

			bConsumed = mScannerPlugin.onKeyUp(keyCode, event);
		}
		return bConsumed;
	}

	/**
	 * Returns true only when the chosen plugin consumed the key. It always returns false while the
	 * profile is disabled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bConsumed = false;

		if( mProfileEnabled )
		{
			if (DEBUG) Log.d(TAG, "Keycode " + keyCode);
			if( mSimulScanPlugin != null && mSimulScanPlugin.isEnabled())
			{
				bConsumed = mSimulScanPlugin.onKeyDown(keyCode, event);
			}
			else
			{
				if( mScannerPlugin != null )
					bConsumed = mScannerPlugin.onKeyDown(keyCode, event);
			}
		}
		return bConsumed;
	}

	public boolean onSSBEvent(SSBPlugin.SSBEvent uiEvent) {
		boolean bConsumed = false;
		if(DEBUG) Log.d(TAG,"onSSBEvent()" + uiEvent.name());
		if( mProfileEnabled )
		{
			if( mSimulScanPlugin != null && mSimulScanPlugin.isEnabled())
				bConsumed = mSimulScanPlugin.onSSBEvent(uiEvent);
			else
			{
			if( mScannerPlugin != null )
				bConsumed = mScannerPlugin.onSSBEvent(uiEvent);
			}
		}
		return bConsumed;
	}

	public void readParams()
	{
	}


	// soft trigger notification.
	public void triggerScanner(SOFT_TRIGGER value)
	{
		if( mScannerPlugin != null )
			mScannerPlugin.trigger(value);
		if( mSimulScanPlugin != null && mSimulScanPlugin.isEnabled())
			mSimulScanPlugin.trigger(value);
	}

	public ScannerPlugin getScannerPlugin()
	{
		return mScannerPlugin;
	}

	public SSBPlugin getSSBPlugin()
	{
		return mSSBPlugin;
	}

	/**
	 * Acts only while some input is enabled, and calls disable only when the SSB is currently
	 * enabled, so repeated calls do nothing.
	 */
	public void disableSSBPlugin()
	{
			if( (( mScannerPlugin.isEnable()) ||
							((mSimulScanPlugin != null ) && (mSimulScanPlugin.isEnabled())))
				&& mSSBPlugin != null)
			{
				if( mSSBPlugin.isEnabled())
					mSSBPlugin.disable();
			}
	}

	/**
	 * Mirrors disableSSBPlugin: it enables the SSB only when an input is enabled and the SSB is
	 * not already on.
	 */
	public void enableSSBPlugin()
	{


			if( (( mScannerPlugin.isEnable()) ||
							((mSimulScanPlugin != null ) && (mSimulScanPlugin.isEnabled())))
				&& mSSBPlugin != null)
			{
				if( !mSSBPlugin.isEnabled())
					mSSBPlugin.enable();
			}
	}

	public Integer getProfileID()
	{
		return mProfileID;
	}

	/**
	 * Reports mEnabled, not mProfileEnabled, so it does not reflect calls to enable or disable.
	 */
	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean bEnabled) {
		this.mEnabled = bEnabled;

	}
}
