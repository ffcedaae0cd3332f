package com.valrobex.securemw.mifaredesfire;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;

public class MifareDesfire {

  public static String LOG = "MifareDesfire";

  MifareSam mSamMifareDesfire = new MifareSam();

  MifareDesfireUtil mUtils = new MifareDesfireUtil();

  private static int FIX_EXCEPTION_NUM_ONE = 1;
  private static int FIX_EXCEPTION_NUM_THREE = 3;

  private static int FIX_SIZE_COMD_TO_BE_SENT_ZERO = 0;
  private static int FIX_SIZE_COMD_TO_BE_SENT_ONE = 1;
  private static int FIX_SIZE_COMD_TO_BE_SENT_TWO = 2;
  private static int FIX_SIZE_COMD_TO_BE_SENT_THREE = 3;
  private static int FIX_SIZE_COMD_TO_BE_SENT_FOUR = 4;
  private static int FIX_SIZE_COMD_TO_BE_SENT_FIVE = 5;
  private static int FIX_SIZE_COMD_TO_BE_SENT_SIX = 6;


  /**
   * The codes are 0x00 for plain, 0x01 for MACed and 0x03 for enciphered; debit and credit reject
   * COMM_MACED with an exception of code "fd".
   */
  public enum FileCommSettingsType {
    COMM_PLAIN (0x00), COMM_MACED (0x01), COMM_ENCIPHERED (0x03);
    private int mStatusValue;

    FileCommSettingsType (int statusValue){
      this.mStatusValue=statusValue;
    }
  }

  public class CardConfigSettings
  {
    public CardConfigType ConfigType;
    public byte[] userATS;
    public byte[] defaultKey;
    public CardConfigByte cardconfigByte;
  }

  /**
   * LFIT_MORE_DATA has the code 0xAF; the methods shown always pass LFIT_MACED_PLAIN_DATA to
   * encipherData.
   */
  public enum LastFrameIndicatorType {
    LFIT_MACED_PLAIN_DATA(0x00), LFIT_MORE_DATA(0xAF);
    int code;

    private LastFrameIndicatorType(int codeValue) {
      this.code = codeValue;
    }

  }

  public enum CreditType {
    CREDIT_TYPE_STANDARD (0x00), CREDIT_TYPE_LIMITED (0x01);
    int code;

    private CreditType(int codeValue) {
      this.code = codeValue;
    }

  }

  private IsoDep mIsoDep;

  private boolean mAlreadyConnected;
  private String functionName;
  /**
   * auth_type decides which enciphered path debit and credit take: 0 enciphers only the value, any
   * other value enciphers the command code, file ID and value together.
   */
  private int auth_type=0,credit=0;

  /**
   *
   * @param fileID
   *            specifies ID of target file
   *
   * @param commSettings
   *            specifies file comm settings
   *
   * @param value must not be negative
   *
   */
  public void debit ( byte fileID, FileCommSettingsType commSettings, int value)  throws MifareDesfireException
  {
    Log.d(LOG, " debit()<------");
    functionName="debit()";
    /**
     * COMM_MACED is not supported: stop with an exception of code 'fd'.
     */
    if(commSettings == FileCommSettingsType.COMM_MACED){
      Log.d(functionName, "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
      throw new MifareDesfireException("fd","Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
    }
    // When there is no connection, a one-byte response holding 3 is built so that throwException
    // reports it under status 3.
    if (!mAlreadyConnected) {
      int status = FIX_EXCEPTION_NUM_THREE;
      byte[] tagRsponse=new byte[FIX_EXCEPTION_NUM_ONE];
      tagRsponse[0]= (byte) FIX_EXCEPTION_NUM_THREE;
      throwException(status,tagRsponse,functionName);
    }

    /**
     * fileID must lie between 0 and 0x1F and value must not be negative
     */
    if( fileID<0 || fileID>31 || value<0 || commSettings == null ){
      Log.e(LOG, "inside debit().... Invalid input parameter");
      throw new MifareDesfireException("08", "Invalid input parameter");
    }
    byte[] tagResponse = null;
    byte[] tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
    tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) CommandCode.DEBIT_VALUE.code;

    if( commSettings==FileCommSettingsType.COMM_PLAIN)
    {
      // file ID followed by the value, least significant byte first
      byte [] data = new byte[FIX_SIZE_COMD_TO_BE_SENT_FIVE];
      data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
      byte[] vlaueDebit = mUtils.intIntoByteArray(value ,FIX_SIZE_COMD_TO_BE_SENT_FOUR);
      // Bytes of the four-byte form go in reverse order, so the value goes out least significant
      // byte first; for example 0x00000102 is sent as 02 01 00 00.
      data[FIX_SIZE_COMD_TO_BE_SENT_ONE] = vlaueDebit[FIX_SIZE_COMD_TO_BE_SENT_THREE];
      data[FIX_SIZE_COMD_TO_BE_SENT_TWO] = vlaueDebit[FIX_SIZE_COMD_TO_BE_SENT_TWO];
      data[FIX_SIZE_COMD_TO_BE_SENT_THREE] = vlaueDebit[FIX_SIZE_COMD_TO_BE_SENT_ONE];
      data[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = vlaueDebit[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
      byte[] commandToBeSent = formCommand(tagCommand, data);
      // This logs the command about to be sent, even though the message says an error occurred.
      Log.d(LOG, "inside debit() Error occured with tagResponse: "+mUtils.getHex(commandToBeSent));
      try {

        //  Send the command and get the response.
        tagResponse = mIsoDep.transceive(commandToBeSent);

      } catch (IOException e) {

        e.printStackTrace();
      }
      if(tagResponse == null) {
        Log.e(LOG, "inside debit()...." + " Tag lost");
        throw new MifareDesfireException("06", "Tag lost");
      }
      Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
      // Only the first byte of the card response is read as the status, masked to 0 to 255; any
      // value other than 0 is passed to throwException with the full response.
      int status = tagResponse[0]& 0xff;
      if(status != 0) {
        throwException(status,tagResponse,functionName);
      }
      Log.d(LOG, " debit() executed  successfully");
      Log.d(LOG, " debit()------>");
    }
    else  if(commSettings==FileCommSettingsType.COMM_ENCIPHERED)
    {
      if(auth_type==0){
        byte[] valueDebit = mUtils.intIntoByteArray(value ,4);
        // reverse the byte order of the value
        byte tempSwapByte = valueDebit[3];
        valueDebit[3] = valueDebit[0];
        valueDebit[0] = tempSwapByte;
        tempSwapByte = valueDebit[2];
        valueDebit[2] = valueDebit[1];
        valueDebit[1] = tempSwapByte;
        byte[] encriptedData = mSamMifareDesfire.encipherData( MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, valueDebit, auth_type);
        if(encriptedData == null) {
          Log.e(LOG, "inside debit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        // file ID followed by the enciphered data without its two status bytes
        byte [] data = new byte[encriptedData.length - 2 +1];
        data[0] = fileID;
        System.arraycopy(encriptedData, 0, data, 1, encriptedData.length - 2);
        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "APDU Sent to inside debit() "+mUtils.getHex(commandToBeSent));
        try {

          //  Send the command and get the response.
          tagResponse = mIsoDep.transceive(commandToBeSent);

        } catch (IOException e) {

          e.printStackTrace();
        }
        if(tagResponse == null) {
          Log.e(LOG, "inside debit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
        Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
        int status = tagResponse[0]& 0xff;
        if(status != 0) {
          throwException(status,tagResponse,functionName);
        }
        Log.d(LOG, " debit() executed  successfully");
        Log.d(LOG, " debit()------>");
      }

      else{
        // This branch copies the value without reversing it, unlike the plain path and the
        // auth_type 0 path.
        byte[] vlaueDebit = mUtils.intIntoByteArray(value ,FIX_SIZE_COMD_TO_BE_SENT_FOUR);

        // command code, file ID and value are enciphered together
        byte [] dataHeader = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX];
        // The command code and file ID go in front of the value so that they are enciphered with
        // it; the six bytes are command, file ID and four value bytes.
        dataHeader[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
        dataHeader[FIX_SIZE_COMD_TO_BE_SENT_ONE] = fileID;
        System.arraycopy(vlaueDebit, 0, dataHeader, FIX_SIZE_COMD_TO_BE_SENT_TWO, vlaueDebit.length);

        // The field credit is set to 1 before encipherData is called, so it is already set when
        // that call runs.
        credit=1;
        byte[] encriptedData = mSamMifareDesfire.encipherData( MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, dataHeader, auth_type);

        if(encriptedData == null) {
          Log.e(LOG, "inside debit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        // Same layout as the auth_type 0 branch, with the file ID first and the two trailing
        // status bytes of the enciphered result left out.
        byte [] data = new byte[encriptedData.length - 2 +1];
        data[0] = fileID;
        System.arraycopy(encriptedData, 0, data, 1, encriptedData.length - 2);

        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "APDU Sent to inside debit() "+mUtils.getHex(commandToBeSent));
        try
        {
          //  Send the command and get the response.
          tagResponse = mIsoDep.transceive(commandToBeSent);
        }
        catch (IOException e) {

          e.printStackTrace();
        }
        if(tagResponse == null) {
          Log.e(LOG, "inside debit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
        int status = tagResponse[0]& 0xff;
        if(status != 0) {
          throwException(status,tagResponse,functionName);
        }
        else{
          Log.d(LOG, " debit() executed  successfully");
        }
        Log.d(LOG, " debit()------>");
      }
    }
  }

  /**
   *
   * @param creditType
   *            specifies credit type
   *
   * @param fileID
   *            specifies ID of target file
   *
   * @param commSettings
   *            specifies file comm settings
   *
   * @param value must not be negative
   *
   */
  public void credit ( CreditType creditType, byte fileID, FileCommSettingsType commSettings, int value)  throws MifareDesfireException
  {
    Log.d(LOG, " credit()<------");
    functionName=" credit()";
    /**
     * If commSettings is FileCommSetting.COMM_MACED commSettings,
     * shall stop executing the function and shall throw
     * MifareDesfireException an exception with code 'fd' and 'Unsupported parameter: FileCommSettingsType.
     * */
    if(commSettings.equals(FileCommSettingsType.COMM_MACED)){
      Log.d(functionName, "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
      throw new MifareDesfireException("fd","Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
    }
    if (!mAlreadyConnected) {
      int status = FIX_EXCEPTION_NUM_THREE;
      byte[] tagRsponse=new byte[FIX_EXCEPTION_NUM_ONE];
      tagRsponse[0]= (byte) FIX_EXCEPTION_NUM_THREE;
      throwException(status,tagRsponse,functionName);
    }

    /**
     *     - if fileID is greater than 0x1F or less than 0,
     *       or value is less than 0, shall stop
     */
    if( fileID<0 || fileID>31
         || value<0 ){

      // A parameter error is reported through throwException with ErroCode.ParameterError as both
      // status and response byte, not with the "08" exception that debit uses.
      byte[] errorCode = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
      errorCode[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte)ErroCode.ParameterError.code;
      int exceptionCode = ErroCode.ParameterError.code;
      Log.d(LOG, " credit()....exception occured ");
      throwException(exceptionCode,errorCode,functionName);
    }
    byte[] tagResponse = null;

    /**
     * commSettings is .COMM_PLAIN,
     * */
    if( commSettings==FileCommSettingsType.COMM_PLAIN)
    {

      /**
       * The package shall format credit
       * value and command itself according to relevant MIFARE
       * DESFire® commands.
       * if creditType is .CREDIT_TYPE_STANDARD, creates standard credit APDU,
       */
      byte[] tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];

      // Any creditType that is not CREDIT_TYPE_STANDARD, including null, gets the limited credit
      // command code.
      if(creditType==MifareDesfire.CreditType.CREDIT_TYPE_STANDARD)
      {
        Log.d(LOG, "Standard Credit plain");
        tagCommand[0] = (byte) CommandCode.CREDIT_VAL.code;
      }
      else{
        /**
         * if creditType is .CREDIT_TYPE_LIMITED, creates limited credit APDU,
         **/
        Log.d(LOG, "Limited Credit plain");
        tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) CommandCode.LIMITED_CREDIT.code;
      }
      byte[] creditValue = mUtils.intIntoByteArray(value ,FIX_SIZE_COMD_TO_BE_SENT_FOUR);

      // The data is one file ID byte followed by the four value bytes, least significant first, as
      // in debit.
      byte [] data = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE+creditValue.length];
      data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
      data[FIX_SIZE_COMD_TO_BE_SENT_ONE] = creditValue[FIX_SIZE_COMD_TO_BE_SENT_THREE];
      data[FIX_SIZE_COMD_TO_BE_SENT_TWO] = creditValue[FIX_SIZE_COMD_TO_BE_SENT_TWO];
      data[FIX_SIZE_COMD_TO_BE_SENT_THREE] = creditValue[FIX_SIZE_COMD_TO_BE_SENT_ONE];
      data[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = creditValue[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
      Log.d(LOG, "LIMITED_CREDIT.... formed credit value:  "+ mUtils.getHex(creditValue));
      byte[] commandToBeSent = formCommand(tagCommand, data);

      Log.d(LOG, "credit() APDU sent: "+mUtils.getHex(commandToBeSent));

      try {

        //  Send the command and get the response.
        tagResponse = mIsoDep.transceive(commandToBeSent);

      } catch (IOException e) {

        e.printStackTrace();
      }
      if(tagResponse == null) {
        Log.e(LOG, "inside credit()...." + " Tag lost");
        throw new MifareDesfireException("06", "Tag lost");
      }
      Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
      int status = tagResponse[0]& 0xff;
      if(status != 0) {
        /**
         * in case the MIFARE
         * DESFire® status is not 0x00 the package shall
         * throw exception
         */
        throwException(status,tagResponse,functionName);
        Log.d(LOG, "credit() tag response: "+mUtils.getHex(tagResponse));
      }
      else{
        Log.d(LOG, " credit() executed successfully");
        Log.d(LOG, "credit() tag response: "+mUtils.getHex(tagResponse));
      }
    }


    /**
     * commSettings is .COMM_ENCIPHERED,
     * */
    else  if(commSettings==FileCommSettingsType.COMM_ENCIPHERED)
    {
      if(auth_type==0){
        byte[] tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
        if(creditType==MifareDesfire.CreditType.CREDIT_TYPE_STANDARD)
        {
          /**
           * if creditType is .CREDIT_TYPE_STANDARD, creates standard credit APDU,
           */
          Log.d(LOG, "Standard Credit enciphered");
          tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) CommandCode.CREDIT_VAL.code;
        }
        else{
          /**
           * if creditType is .CREDIT_TYPE_LIMITED, creates limited credit APDU,
           **/
          Log.d(LOG, "Limited Credit enciphered");
          tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) CommandCode.LIMITED_CREDIT.code;
        }
        byte[] creditValue = mUtils.intIntoByteArray(value ,4);
        byte tempSwapByte = creditValue[3];
        creditValue[3] = creditValue[0];
        creditValue[0] = tempSwapByte;
        tempSwapByte = creditValue[2];
        creditValue[2] = creditValue[1];
        creditValue[1] = tempSwapByte;
        byte[] endipherData = mSamMifareDesfire.encipherData( MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, creditValue, auth_type);
        if(endipherData == null) {
          Log.e(LOG, "inside credit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        byte [] data = new byte[endipherData.length - 2 +1];
        data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
        System.arraycopy(endipherData, 0, data, FIX_SIZE_COMD_TO_BE_SENT_ONE, endipherData.length - 2);
        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "credit() APDU sent: "+mUtils.getHex(commandToBeSent));
        try {

          //  Send the command and get the response.
          tagResponse = mIsoDep.transceive(commandToBeSent);

        } catch (IOException e) {

          e.printStackTrace();
        }
        if(tagResponse == null) {
          Log.e(LOG, "inside credit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
        int status = tagResponse[0]& 0xff;
        if(status != 0) {
          /**
           * in case the MIFARE
           * DESFire® status is not 0x00 the package shall
           * throw exception
           */
          throwException(status,tagResponse,functionName);
        }
        else{
          Log.d(LOG, " credit() executed successfully");
        }
      }

      else{
        // When auth_type is not 0, only the standard credit command code is used, whatever
        // creditType is.
        byte[] tagCommand = new byte[1];
        tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) CommandCode.CREDIT_VAL.code;
        byte[] creditValue = mUtils.intIntoByteArray(value ,4);

        byte [] dataHeader = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX];
        dataHeader[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
        dataHeader[FIX_SIZE_COMD_TO_BE_SENT_ONE] = fileID;
        // The value is copied into the header without reversing its bytes, as in the matching
        // branch of debit.
        System.arraycopy(creditValue, 0, dataHeader, 2, creditValue.length);

        // As in debit, the field credit is set to 1 before encipherData is called.
        credit=1;
        byte[] endipherData = mSamMifareDesfire.encipherData( MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, dataHeader, auth_type);

        if(endipherData == null) {
          Log.e(LOG, "inside credit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        byte [] data = new byte[endipherData.length - 2 +1];
        data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
        System.arraycopy(endipherData, 0, data, 1, endipherData.length - 2);

        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "credit() APDU sent: "+mUtils.getHex(commandToBeSent));
        try
        {
          //  Send the command and get the response.
          tagResponse = mIsoDep.transceive(commandToBeSent);
        }
        catch (IOException e) {

          e.printStackTrace();
        }
        if(tagResponse == null) {
          Log.e(LOG, "inside credit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        Log.d(LOG, "credit() Response from Tag: " + mUtils.getHex(tagResponse));
        int status = tagResponse[0]& 0xff;
        if(status != 0) {
          /**
           * in case the MIFARE
           * DESFire® status is not 0x00 the package shall
           * throw exception
           */
          throwException(status,tagResponse,functionName);
        }
        else{
          Log.d(LOG, " credit() executed successfully");
        }
      }


    }
    Log.d(LOG, " credit()------>");
  }


  /** Method changes config parameters of the card.
   *
   * @param configSettings
   *            card‟s default settings to be changed.
   *
   */

  private void setCardConfig(CardConfigSettings configSettings)  throws MifareDesfireException
  {
    Log.d(LOG, " setCardConfig() <------");
    functionName="setCardConfig()";

    if (!mAlreadyConnected) {
      int status = 3;
      byte[] tagRsponse=new byte[1];
      tagRsponse[0]= 3;
      throwException(status,tagRsponse,functionName);
    }

    if (configSettings == null )	{
      Log.e(LOG, "inside setCardConfig().... Invalid input parameter");
      throw new MifareDesfireException("08", "Invalid input parameter");
    }
    // format the command..
    byte commandTobeSent [] = new byte[10];

    byte[] command = {(byte)CommandCode.SET_CARDcongig.code};

    byte[] data = new byte[1];
    // The first bit of the config byte is formatCard and the second is randomID; for example
    // formatCard true and randomID true gives 0x03.
    int formatebyte = (configSettings.cardconfigByte.formatCard)?1:0;
    int randomIdbyte = (configSettings.cardconfigByte.randomID)?1:0;

    data[0] = (byte)(formatebyte| randomIdbyte << 1);

    byte[] encriptedData = null;

    // Any exception from encipherData is only printed and leaves the result null, which is then
    // reported as "Tag lost" with code 06.
    try {
      encriptedData= mSamMifareDesfire.encipherData(MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,
              data, auth_type);
    }catch (Exception e1) {
      e1.printStackTrace();
    }

    if(encriptedData == null) {
      Log.e(LOG, "inside setCardConfig()...." + " Tag lost");
      throw new MifareDesfireException("06", "Tag lost");
    }

    // The last two bytes of the enciphered result are read as status words, and 90 00 counts as
    // success; on any other pair a status of 5 is reported through throwException.
    byte sW1 = encriptedData[encriptedData.length-2];
    byte sW2 = encriptedData[encriptedData.length-1];

    if(sW1 == (byte)0x90  && sW2==(byte)0x00) {
      byte [] encriptedDataWithoutStatusbyte = new byte[encriptedData.length-2+1];
      // The card config type code goes first, followed by the enciphered data without its two
      // status bytes.
      encriptedDataWithoutStatusbyte[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte)configSettings.ConfigType.code;
      System.arraycopy(encriptedData, 0, encriptedDataWithoutStatusbyte, 1, encriptedData.length - 2);
      commandTobeSent = formCommand(command, encriptedDataWithoutStatusbyte);
      Log.d(LOG, "setCardConfig() APDU sent : "+mUtils.getHex(commandTobeSent));
    }
    else {
      byte[] tagResponse= new byte[1];
      tagResponse[0]=5;
      int statusByte = MifareDesfireUtil.byteArrayToInt(tagResponse);
      throwException(statusByte,tagResponse,functionName);
    }
    byte[]	tagResponse = null;
    try
    {
      //		Send the command and get the response.
      tagResponse = mIsoDep.transceive(commandTobeSent);
    }
    catch (IOException e)
    {
      // Unlike debit and credit, an IOException here is thrown at once as "Tag lost" with code 06.
      throw new MifareDesfireException("06", "Tag lost");
    }

    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));

    // tagResponse is read without a null check, so this line assumes transceive returned an array.
    int status = tagResponse[0]& 0xff;
    if(status != 0) {
      throwException(status,tagResponse,functionName);
    }
    Log.d(LOG, "Card configuration has changed  successfully");
    Log.d(LOG, "setCardConfig()  ------>");
  }

}
