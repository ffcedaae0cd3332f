package com.symbol.mxmf.csp.clock;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.ISystemInformationReporting;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

/**
 * Service that processes the Clock and AutoTimeDetails characteristics of an
 * XML document and hands each parm to the matching characteristic handler.
 */
public class MxCSPClockService extends Service
{
  // used for debugging information
  public static boolean debugLogging = false;
  static String []tempStrings=null;
  public static ISystemInformationReporting systemInfo = null;
  public static String clockTag ="Clock";
  private static String timeZoneTag = "TIMEZONE";
  private static String autoTimeTag = "AutoTimeDetails";
  public static IMxAddonServiceManager addonManager = null;
  private static int finalResult = 0;
  AlarmManager _alarmMgr;
  private String serializedDocument = "";

  private final MxFrameworkServiceStub binder = new ClockCspHandler(this);
  private NtpServerCharacteristicHandler _ntpHandler;
  private ClockCharacteristic _clockChar;

  private ServiceConnection mConnection = new AddonServiceConnection(this);
  private ServiceConnection systemInfoConnection = new ProxyServiceConnection(this);


  /**
   * Returns the MX version reported by the system information service
   * @return MX version number
   */
  public static String getMxVersion()
  {
    String versionInfo = null;

    try
    {
      if (debugLogging)
      {
        Log.d("MxClockService","system reporting :" + systemInfo );
      }
      if(systemInfo != null)
      
        versionInfo = systemInfo.getMXVersionInfo();
    
      else
        versionInfo=null;

      if (debugLogging)
      {
        Log.d("MxClockService", "Version:" + versionInfo);
      }
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    // Expects a version string with at least three parts joined by "_" and takes the first three
    // characters of the third part. If systemInfo is null or the remote call fails, versionInfo is null and
    // null is returned.
    if (versionInfo == null)
      return null;
    String[] parts = versionInfo.split("_");
    String mxVersion = parts[2];
    return mxVersion.substring(0,3);
  }

  final boolean isLegacyClock(String xmlString)
  {
    boolean isLeg = true;// legacy unless a version above 4.4 is given
    XmlDocument origDoc = new XmlDocument(xmlString);
    
    String CmxVer = XmlUtils.getElementText(origDoc, clockTag);
    
    if( CmxVer != null)
    {
      // A clock element text of 4.4 or less counts as legacy, as does a missing text; text that is
      // not a number makes valueOf throw.
      if( Float.valueOf(CmxVer) <= Float.valueOf("4.4") )
      {
        isLeg = true;
      }
      else
      {
        isLeg = false;
      }
    }
    return isLeg;

  } // isLegacyClock(

  
  // check whether the call comes from com.symbol.mxmf.
  final boolean isCallerMxmf()
  {
    final int callerUid = Binder.getCallingUid();
    // The caller's package name must equal "com.symbol.mxmf"; getNameForUid can return null,
    // which is refused.
    if ("com.symbol.mxmf".equals(getPackageManager().getNameForUid(callerUid)))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /*
   * Returns true if all bind to the required interfaces succeeded.
   * Function call will not freeze the control while its trying to 
   * to bind the service(s).If its unable to bind, it indicates via
   * return value.  
   */
  private boolean bindServices()
  {

    boolean result = false;

    
    try
    {
      // If we aren't already bound to the addon then bind with it immediately
      if (addonManager == null)
      {
        Intent addonIntent = new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager");
        result = bindService(addonIntent, mConnection, Service.BIND_AUTO_CREATE);
      }
      else
      {
        // When the addon manager is already bound this reports false, and the &= below keeps it
        // false, so a false result does not always mean a bind failed.
        result = false;
      }

      // If we aren't already bound to the Proxy Framework then bind with
      // it immediately
      if (systemInfo == null)
      {
        Intent systemInfoIntent = new Intent(ISystemInformationReporting.class.getName());
        result &= bindService(systemInfoIntent, systemInfoConnection,Service.BIND_AUTO_CREATE);
      }

    }
    catch (SecurityException se)
    {
      se.printStackTrace();
    }

    return result;
  }

  /*
   * Processes the characteristic named by charType in the given document
   * and returns the resulting document as a string.
   */

  public String processXml(String charType, XmlDocument doc,String xml)
  {
    bindServices();

    // wait for the services to be bound.

    waitForServices();
    String reason[] = new String[1];
    String reasonCode[] = new String[1];
    String details[] = new String[1];

    
    serializedDocument = xml;

    if (debugLogging)
      Log.i("MxClockService", "doc for input ++" + doc);

    // _alarmMgr is set by ClockCspHandler before each request; without it the call ends here
    // with the "Binding Error" document.
    if (_alarmMgr == null)
    {
      // Return an error document when no alarm manager is available
      reason[0] = "Reason";
      reasonCode[0] = "Not Find";
      details[0] = "Not find alarm manager service";
      serializedDocument = XmlUtils.createDocument(null, clockTag, "Binding Error", reason, reasonCode, details).toXmlString(false);
      return serializedDocument;
    }
    if (charType.trim().equalsIgnoreCase(clockTag))//C type was clock
    {
      String[] childTypes = null;
      childTypes = XmlUtils.getChildNames(doc, clockTag);
      // Comparing an array with "" is always unequal, so only the null test has an effect.
      if (childTypes != null && !childTypes.equals(""))
      {
        String[] childXml = XmlUtils.getChildTexts(doc, clockTag);
        String Result;
        XmlDocument intermediateDoc = doc;

        // Each child characteristic is processed by a recursive call, and its result replaces that
        // child in the working document. The first child that reports an error stops the loop and
        // returns the document built so far.
        for (int i = 0; i < childTypes.length; i++)
        {
          Result = processXml(childTypes[i], new XmlDocument(childXml[i]), childXml[i]);

          // finalResult is static and is set by the recursive call, so it reflects the last parm
          // handled inside that call and is shared by every instance of the service.
          if (finalResult == ClockTask.RESULT_PENDING)
          {
            intermediateDoc = XmlUtils.replaceChild(intermediateDoc, childTypes[i], new XmlDocument(Result));
            serializedDocument = intermediateDoc.toString();

          }
          else if (finalResult == ClockTask.RESULT_OK)
          {
            intermediateDoc = XmlUtils.replaceChild(intermediateDoc, childTypes[i], new XmlDocument(Result));
            serializedDocument = intermediateDoc.toString();


          }
          else if (finalResult == ClockTask.RESULT_ERROR)
          {
            intermediateDoc = XmlUtils.replaceChild(intermediateDoc, childTypes[i], new XmlDocument(Result));
            serializedDocument = intermediateDoc.toString();
            return serializedDocument;
          }
        }
        doc = intermediateDoc;
      }

      _clockChar = new ClockCharacteristic(getApplicationContext(), _alarmMgr);

      String[] xmlChilds = XmlUtils.findValue(doc, clockTag);// parm names of the clock characteristic
      if (null != xmlChilds)
      {
        // the time zone is applied before the other parms
        for (int i = 0; i < xmlChilds.length; i++)
        {
          boolean isTimeZone = xmlChilds[i].equalsIgnoreCase(timeZoneTag);
          try
          {
            if (isTimeZone)
            {
              finalResult = _clockChar.executeWithArg(xmlChilds[i].trim(), XmlUtils.getAttributeValue(doc, clockTag, xmlChilds[i]).trim(), doc);
              if (ClockTask.RESULT_OK == finalResult)
              {
                serializedDocument = _clockChar.getStatus();
                doc = new XmlDocument(serializedDocument);


              }
              else if (ClockTask.RESULT_ERROR == finalResult)
              {
                serializedDocument = _clockChar.getStatus();
                return serializedDocument;
              }
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
            doc = XmlUtils.addChild(doc, clockTag, XmlDocument.ERROR_EXCEPTION);
            serializedDocument = XmlUtils.renderElement(doc, clockTag, xmlChilds[i], XmlUtils.getAttributeValue(doc, clockTag, xmlChilds[i]), e.getMessage());
            return serializedDocument;
          }
        }

        for (int i = 0; i < xmlChilds.length; i++)
        {
          try
          {
            boolean isTimeZone = xmlChilds[i].equalsIgnoreCase(timeZoneTag);

            // Second pass skips the time zone, but finalResult still holds the previous result
            // then, so an earlier RESULT_OK reloads the status document a second time.
            if (!isTimeZone)
            {
              finalResult = _clockChar.executeWithArg(xmlChilds[i].trim(), XmlUtils.getAttributeValue(doc, clockTag, xmlChilds[i]).trim(), doc);
            }
            if (debugLogging)
              Log.i("MxClockService", "Current result::" + finalResult);
            if (ClockTask.RESULT_OK == finalResult)
            {
              serializedDocument = _clockChar.getStatus();
              doc = new XmlDocument(serializedDocument);
            }
            else if (ClockTask.RESULT_ERROR == finalResult)
            {
              serializedDocument = _clockChar.getStatus();
              return serializedDocument;
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
            doc = XmlUtils.addChild(doc, clockTag, XmlDocument.ERROR_EXCEPTION);
            serializedDocument = XmlUtils.renderElement(doc, clockTag, xmlChilds[i], XmlUtils.getAttributeValue(doc, clockTag, xmlChilds[i]), e.getMessage());
            return serializedDocument;
          }
        }
      }
      String params[] = XmlUtils.getValues(doc, clockTag);
      String[] prmVals;

      if (params != null && (params.length) > 0)
      {
        prmVals = new String[params.length];
      }
      else
        prmVals = null;


      if (params != null)
      {
        for (int i = 0; i < params.length; i++)
        {
          try
          {
            finalResult = _clockChar.execute(params[i].trim(), doc);
            if (ClockTask.RESULT_ERROR == finalResult)
            {
              serializedDocument = _clockChar.getStatus();
              return serializedDocument;
            }
            // An exception here leaves prmVals[i] null and continues, unlike the passes above,
            // which return right away.
            prmVals[i] = _clockChar.getStatus();
          }
          catch (Exception e)
          {

            e.printStackTrace();
            doc = XmlUtils.addChild(doc, clockTag, XmlDocument.ERROR_UNKNOWN);
            serializedDocument = XmlUtils.renderElement(doc, clockTag, params[i], params[i], XmlDocument.ERROR_UNKNOWN);

          }
        }
        if (prmVals != null && prmVals.length > 0)
        {
          // The collected statuses replace the parm values by name, which overwrites any error
          // document produced in the catch block above.
          serializedDocument = XmlUtils.replaceValues(doc, params, prmVals);
        }
      }

    }
    else if (charType.trim().equalsIgnoreCase(autoTimeTag))
    {
      _ntpHandler = new NtpServerCharacteristicHandler(getApplicationContext());
      String[] ntpChilds = XmlUtils.findValue(doc, autoTimeTag);
      if (null != ntpChilds)
      {

        for (int i = 0; i < ntpChilds.length; i++)
        {
          try
          {
            finalResult = _ntpHandler.executeWithArg(ntpChilds[i].trim(), XmlUtils.getAttributeValue(doc, autoTimeTag, ntpChilds[i]).trim(), doc);
            if (debugLogging)
              Log.i("MxClockService", "NTp server result::" + finalResult);
            if (ClockTask.RESULT_OK == finalResult)
            {
              serializedDocument = _ntpHandler.getStatus();
              doc = new XmlDocument(serializedDocument);
              if (debugLogging)
                Log.i("MxClockService", "NTp server result with exception::" + doc.toString());
            }
            else if (ClockTask.RESULT_ERROR == finalResult)
            {
              serializedDocument = _ntpHandler.getStatus();

              if (debugLogging)
                Log.i("MxClockService", "result in case of error " + serializedDocument);
              return serializedDocument;
            }
          }
          catch (Exception e)
          {

            e.printStackTrace();
            // NTP parm failures are also recorded and skipped rather than returned, so later parms
            // are still applied.
            doc = XmlUtils.addChild(doc, autoTimeTag, XmlDocument.ERROR_UNKNOWN);
            serializedDocument = XmlUtils.renderElement(doc, autoTimeTag, ntpChilds[i], ntpChilds[i], XmlDocument.ERROR_UNKNOWN);

          }
        }
      }
    }
    else
    {

      // unknown characteristic type
      doc = XmlUtils.addChild(doc, clockTag, XmlDocument.ERROR_DEFAULT);
      serializedDocument = XmlUtils.renderElement(doc, clockTag, charType, charType, XmlDocument.ERROR_DEFAULT);
    }
    if (debugLogging)
      Log.d("MxClockService", "Result string returned from Clockservice " + serializedDocument);

    if (debugLogging)
      Log.i("MxClockService", "result from process xml method" + serializedDocument);
    return serializedDocument;
  }
  /**
   * @return MxFrameworkServiceStub
   * Inherited Method Implementation
   */
  @Override
  public IBinder onBind(Intent intent)
  {
    return binder;
  }
  /**
   *  Service Create At Start Of Service
   */
  @Override
  public void onCreate()
  {
    
  }
  /**
   * Waits for the addon manager and the system information service
   * to be connected
   *
   * @return true if both services are available
   */
  public boolean waitForServices(){
                  
    boolean retval = false;
                  
    // Wait for the connection to the Proxy within an acceptable
    // time frame
    //
    int  time=0;
    while ((addonManager == null ||  systemInfo == null) && time < 100)
    {

      try
      {
        // Sleep in increments to minimize the time.
        Thread.sleep(30);
        time++;
      }
      catch (InterruptedException ie)
      {
        // This isn't a real error
      }

    }

    // See if we established the connection OK
    if (addonManager != null &&
          systemInfo != null)

    {
      retval = true;
    }
                  
    return retval;
  }
  /**
   * onStartCommand
   * @return START_NOT_STICKY
   */
  @Override
  public int onStartCommand(Intent intent, int flag, int startId)
  {
    return START_NOT_STICKY;
  }
}
