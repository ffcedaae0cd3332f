package com.symbol.emdk.paymentframework;

import java.util.List;

/**
 * Contract for driving one payment device. Most device operations report their outcome as a
 * PaymentResults value rather than throwing. Only the connection, initialization, configuration
 * and parameter methods declare PaymentException.
 */
public interface IPaymentFramework {
	
  /**
   * Connects to the device set by the interface configuration and opens it for the application
   * applicationName, in the given securityMode.
   */
  void open(String applicationName, int securityMode) throws PaymentException;
  void close() throws PaymentException;

  boolean isOpened();

  /**
   *  Initialize the payment device with the given interface configuration
   */
  void initialize(InterfaceConfig config) throws PaymentException;
  void release();
  
  /**
   *  Authorize the card details
   *  @param amount - transaction amount
   *  @param forceOnline - setting this true will request authorization call to host
   */
  PaymentResults authorizeCard(double amount, double cashbackAmount, int event, List<String> tags, boolean forceOnline,boolean allowFallback, boolean promptUser, boolean printReceipt, int timeout);
	/**
	 * Both parameters are plain strings whose accepted values are defined by the implementation.
	 */
	PaymentResults removeCard(String transType, String messageString);
	PaymentResults readCardData(double amount, double cashbackAmount, int readMode, int timeout);
	/**
	 * Same as the overload above, with the prompts shown during the read taken from readMessage.
	 */
	PaymentResults readCardData(double amount, double cashbackAmount, int readMode, ReadCardMessage readMessage, int timeout);
  PaymentResults getEmvTags(List<String> tags);
  PaymentResults setEmvTags(List<String> tags);
  /**
   * Called after the host has answered an online authorization, to hand its response code and
   * returned tags back to the EMV flow.
   */
  PaymentResults completeOnlineEmv(int tcResponseCode, boolean emvFlowContinue, List<TagData> tags);
  InterfaceConfig getInterfaceConfig() throws PaymentException;
  void setInterfaceConfig(InterfaceConfig interfaceConfig);
  /**
   * Two overloads: one sends the file by name, the other sends its contents directly as bytes.
   */
  PaymentResults downloadFile(int fileType, String fileName);
  PaymentResults downloadFile(int fileType, byte[] bytes);
  
  String getParameter(String parameterName) throws PaymentException;
  void setParameter(String parameterName, String parameterValue) throws PaymentException;

  /**
   * Data pushed by the device arrives through this listener; NO_DATA_LISTENER exists for
   * operations that need one to be set.
   */
  void setOnDataListener(PaymentDataListener listener);
  PaymentConfig getConfig();
  void setConfig(PaymentConfig config) throws PaymentException;

  PaymentResults setLowBatteryThreshold(int percentageThreshold, String message);
  
  /**Get Battery level details*/
  BatteryData getBatteryLevel();
  
  /**Get Battery low threshold value in percentage and voltage.*/
  BatteryData getLowBatteryThreshhold();

  PaymentResults enableKeypad(int timeout, boolean allowBypass);

  PaymentResults disableKeypad();

  String getFirmwareVersion();

  /**Get Application Version*/
  String getApplicationVersion();
 
  
  /**the user to abort the operation that is currently in-progress*/
  PaymentResults abort();
  /**set session key on the payment device*/
  PaymentResults setSessionKey();
  
  
  /**Interface to get the Data packet from payment device.*/
  interface PaymentDataListener {
    void onData(PaymentData data);
  };
  
  /**get the state of the payment device usage*/
  String isPaymentDeviceInUse();
 
  /**
   * macFormat, side and ContractNum are passed through as given; MAC failures map to the MAC_*
   * result codes.
   */
  PaymentResults validateMac(String macBlock,int macFormat, String macKEY, String expectedMac, String ksn, String side, String ContractNum);
  
  /**
   *  get Mac Tag from payment device
   *  @param macBlock - MacBlock is data that user has to pass for device to implement MAC algorithm
   */
  MacData createMac(String macBlock);
  
  /**
   *  prompt menu
   *  @param menutype - menu type
   *  @param menuTitle - message to display on the top of the popup
   *  @param menuOption1 - option1 string
   *  @param menuOption2 - option2 string
   *  @param menuOption3 - option3 string
   *  @param menuOption4 - option4 string
   *  @param timeout - timeout
   */
  PaymentResults promptMenu(String menutype, String menuTitle, String menuOption1, String menuOption2, String menuOption3, String menuOption4, int timeout);

  /**
   *  prompt additional transaction information
   *  @param amount - transaction amount that is required to calculate the tax
   *  @param promptType - prompt type, select which prompts are required
   *  @param allowBypass - boolean to allow the user to bypass the prompt
   *  @param confirmation - boolean to allow the confirmation prompt before completing the transaction
   *  @param thresholdAmount - transaction amount threshold for adding tip prompt
   *  @param thresholdMenuType - Menu Option added if transaction amount goes above threshold
   */
  PaymentResults promptAdditionalInfo(double amount, int promptType, boolean allowBypass, boolean confirmation, double thresholdAmount, int thresholdMenuType);

  /** prompt message to display message on the payment device and to get the input 
   *  @param messageLine1 - first line of the message
   *  @param messageLine2 - second line of the message
   *  @param messageLine3 - third line of the message
   *  @param messageLine4 - fourth line of the message
   *  @param userConfirmation - wait for the user to confirm or cancel the message
   *  @param timeout - timeout in seconds
   */
  PaymentResults promptMessage(String messageLine1, String messageLine2, String messageLine3, String messageLine4, Boolean userConfirmation, int timeout);
  
  /**
   * Same as the overload below, without custom display messages.
   */
  PaymentResults promptPin(String accountNo, int minpinlength, int maxpinlength, boolean allowBypass, int timeout);

	/**
   *  Prompt the user to enter the PIN
   *  @param accountNo - account number of the card
   *  @param minpinlength - minimum PIN length
   *  @param maxpinlength - maximum PIN length
   *  @param allowBypass - allow the user to bypass the PIN entry
   *  @param timeout - timeout
   *  @param promptPINMessage - messages to be displayed
   */
  PaymentResults promptPin(String accountNo, int minpinlength, int maxpinlength, boolean allowBypass, int timeout, PromptPinMessage promptPINMessage);
  
  /**Get library version.*/
  String getLibraryVersion();
}
