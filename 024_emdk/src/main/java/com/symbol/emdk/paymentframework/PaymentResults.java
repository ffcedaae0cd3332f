/*
 * Maps each result of the payment device operations to a numeric code and a readable message, and
 * serves as the return type of most `IPaymentFramework` operations. Each constant carries an
 * integer id and an optional custom description, both set per constant. `getDescription` returns
 * the custom text when one was set, and otherwise falls back to the built-in message chosen by
 * `getErrorDescription`. `setValue` changes both fields on the shared constant, so the change is
 * seen by every later caller in the process.
 */
package com.symbol.emdk.paymentframework;

/**
 * The number in parentheses is the code reported by `getValue`. It is not the ordinal, and it is
 * not unique: several constants share a code, so a code alone cannot always be turned back into
 * one constant.
 */
public enum PaymentResults {
  
  /**
   * Codes run upward from 0 in declaration order until the update-file group, which reuses earlier
   * numbers. The `switch` in `getErrorDescription` dispatches on the constant itself, so that
   * reuse does not change which message is picked.
   */
  SUCCESS (0),
  INVALID_VALUE (1),
  AUTHORIZATION_FAILED (2),
  FAILURE  (3),
  TIMED_OUT (4),
  AUTHENTICATION_FAILED (5),
  ENABLE_FAILED (6),
  DISABLE_FAILED (7),
  ALREADY_ENABLED (8),
  OPERATION_CANCELLED (9),
  OK_KEY_PRESSED (10),
  /**
   * Deprecated constants still have their own message in `getErrorDescription`, so code that
   * returns them still gets readable text.
   */
  @Deprecated CANCEL_KEY_PRESSED (11),
  LOW_POWER_OPERATION_CANCELLED (12),
  TLV_DATA_ERROR (13),
  MAC_KEY_CREATE_ERROR (14) ,
  MAC_BLOCK_CREATE_ERROR (15),
  MAC_VALIDATION_ERROR (16),
  INVALID_MAC_KEY_LENGTH (17),
  INVALID_DATA_LENGTH (18) ,
  INVALID_PIN_LENGTH (19) ,
  ALREADY_CLOSED (20) ,
  CHIP_READ_ERROR (21),
  CARD_BLOCKED (22),
  CHIP_READ_NO_APP_ERROR (23),
  @Deprecated CARD_INSERTION_ERROR (24),
  DEVICE_NOT_PAIRED (25),
  DEVICE_NOT_ENABLED (26), 
  INVALID_CONFIGURATION (27),
  COMMUNICATION_ERROR (28),
  FEATURE_NOT_SUPPORTED (29),
  INVALID_OBJECT (30),
  NO_DATA_LISTENER (31),
  PREVIOUS_COMMAND_PENDING (32),
  CARD_SWIPE_ERROR (33),
  EMV_APP_NOT_SELECTED (34),
  EMV_APP_ADD_ERROR (35),
  EMV_TRANSACTION_DENIED (36),
  CARD_EXPIRED (37),
  APP_EXPIRED (38),
  API_SEQUENCE_ERROR (39),
  /**
   * Both `CARD_NOT_AUTHORIZED` and `API_SEQUENCE_ERROR` report code 39. They keep separate
   * messages because the `switch` works on constants, not on codes.
   */
  @Deprecated CARD_NOT_AUTHORIZED (39),
  DEVICE_IN_USE (40),
  CONNECTION_ERROR (41),
  NULL_POINTER (42),
  CARD_REMOVED (43),
  EMV_TRANSACTION_ERROR (44),
  CARD_AUTHENTICATION_FAILED (45),
  GET_ONLINE_PIN_FAILED (46),
  @Deprecated GAC_CARD_LOOPBACK (47),
  @Deprecated GAC_RESPONSE_ERROR (48),
  NO_DUKPT_KEY (49),
  EMV_CAPK_ADD_ERROR (50),
  ACCOUNT_NUMBER_MISMATCH (51),
  /**
   * `UPDATE_FILE_TOO_LARGE` and `UPDATE_FILE_SIGNATURE_ERROR` report 50 and 51, the same codes as
   * `EMV_CAPK_ADD_ERROR` and `ACCOUNT_NUMBER_MISMATCH`. Anything matching on `getValue` cannot
   * tell the members of each pair apart.
   */
  UPDATE_FILE_TOO_LARGE (50),
  UPDATE_FILE_SIGNATURE_ERROR (51),
  UPDATE_FILE_WRITE_ERROR (52),
  INCOMPETE_DATA(53),
  DISABLED (55),
  CANNOT_ABORT (56),
  REMOVECARD_COMMAND_PENDING (57),
  UNSUPPORTED_ENCRYPTION_TYPE (58),
  NO_ENCRYPTION_KEY (59),
  NO_PIN_INPUT (60),
  REPETITIVE_OPERATION (61),
  /**
   * 0xFF is 255, well above every other code here.
   */
  UNDEFINED (0xFF);

	/**
	 * Not `final`, because `setValue` replaces the code at runtime. Enum constants are single
	 * shared instances, so this field acts as process-wide state for each constant.
	 */
	private int id;
	/**
	 * Starts empty, which makes `getDescription` use the built-in message until `setValue`
	 * supplies other text.
	 */
	private String discription = "";

	/**
	 * Enum constructors run once per constant when the class initialises. Each constant starts
	 * with the literal code from its declaration and an empty description.
	 */
	PaymentResults(int id) {
		this.id = id;
	}

	/**
	 * Returns the current code. This is the declared literal unless `setValue` has replaced it, in
	 * which case the replaced number is returned for every holder of this constant.
	 */
	public int getValue() {
		return id;
	}

	/**
	 *  The error description, the set description if any, else the default one
   */
	public String getDescription() {
	  // A null or zero-length description both count as "not set". For example, after
	  // `FAILURE.setValue(3, "")`, this still returns "Operation is failed.", because the empty
	  // text falls through to the built-in message.
	  if (discription == null || discription.length() == 0) {
      return getErrorDescription (this);
		} else {
			// A non-empty custom description always takes precedence over the built-in one, for
			// every caller.
			return discription;
		}
	}
	
	/**
	 * set the id and an additional description
   */
	public void setValue(int id, String desc) {
		// The code is overwritten without any range check, so any `int` is accepted, including one
		// already used by another constant.
		this.id = id;
		// Passing `null` or an empty string here restores the built-in message in `getDescription`
		// without needing a separate reset call.
		this.discription = desc;
	}

	/**
	 * Package-private helper that picks the fixed message for a constant, ignoring any custom
	 * description. The `switch` has a case for every constant declared above, so each of them
	 * yields non-empty text. A `null` argument makes the enum `switch` throw
	 * `NullPointerException`.
	 */
	static String getErrorDescription(PaymentResults errorCode) {
      // The empty default would only be returned if a constant had no matching case. With every
      // constant covered, it is not reached for a non-null argument.
      String errDescription = "";
      // Each case assigns its message and then breaks. Removing a `break` would fall through and
      // overwrite the message with the next case's text.
      switch (errorCode)
	 {
	     case SUCCESS:
	         errDescription = "Success";  
	         break;
            case INVALID_VALUE:
                errDescription = "The parameter value is not valid";
                break;
            case AUTHORIZATION_FAILED:
                errDescription = "Failed to authorize the application";
                break;
           case FAILURE:
                errDescription = "Operation is failed.";
                break;
           case TIMED_OUT:
                errDescription = "Operation is timed out";
                break;
           case AUTHENTICATION_FAILED:
                errDescription = "Payment device authentication failed";
                break;
           case ENABLE_FAILED:
                errDescription = "Failed to enable the payment device";
                break;
           case DISABLE_FAILED:
                errDescription = "Failed to disable the payment device";
                break;
           case ALREADY_ENABLED:
                errDescription = "Payment device is already enabled and its ready to use";
                break;
            case OPERATION_CANCELLED:
                 errDescription = "The operation is cancelled by the user";
                 break;
            case OK_KEY_PRESSED:
                 errDescription = "OK key is pressed by the user";
                 break;
            case CANCEL_KEY_PRESSED:
                 errDescription = "Cancel key is pressed by the user";
                 break;
            case LOW_POWER_OPERATION_CANCELLED:
                 errDescription = "The payment device is low power and operation is cancelled";
                 break;
            case TLV_DATA_ERROR:
                 errDescription = "Tag-Length-Value data format error";
                 break;
            case MAC_KEY_CREATE_ERROR:
                 errDescription = "Error occured during mac key creation";
                 break;
            case MAC_BLOCK_CREATE_ERROR:
                errDescription = "Error occured during mac block creation";
                break;
            case MAC_VALIDATION_ERROR:
                errDescription = "Mac validation failed";
                break;
            case INVALID_MAC_KEY_LENGTH:
                 errDescription = "Invalid MAC key length";
                 break;
            case INVALID_DATA_LENGTH:
                errDescription = "Invalid data length";
                break;
            case INVALID_PIN_LENGTH:
                errDescription = "Invalid maximum and minimum PIN length";
                break;
            case ALREADY_CLOSED:
                errDescription = "The device is already closed";
                break;
            case CHIP_READ_ERROR:
                errDescription = "Error occurred while reading chip or IC";
                break;
            case CARD_BLOCKED:
                errDescription = "The card is blocked";
                break;
            case CHIP_READ_NO_APP_ERROR:
                errDescription = "No app to read the chip on this card";
                break;
            // `CARD_INSERTION_ERROR` is deprecated but keeps its message, so older result paths
            // still describe themselves.
            case CARD_INSERTION_ERROR:
                errDescription = "The card insertion error";
                break;
            case DEVICE_NOT_PAIRED:
                errDescription = "The payment device is not paired";
                break;
            case DEVICE_NOT_ENABLED:
                errDescription = "The payment device is not enabled";
                break;
            case INVALID_CONFIGURATION:
                errDescription = "The payment device configuration is not correct";
                break;
            case COMMUNICATION_ERROR:
                errDescription = "Communication error occurred";
                break;
            case FEATURE_NOT_SUPPORTED:
                errDescription = "The feature is not supported";
                break;
            case INVALID_OBJECT:
                errDescription = "The object is invalid";
                break;
            case NO_DATA_LISTENER:
                errDescription = "Data listener is not added";
                break;
            case PREVIOUS_COMMAND_PENDING:
                errDescription = "Previously requested command is in progress, wait for it to complete.";
                break;
            case DEVICE_IN_USE:
                errDescription = "Payment device is already used by other application";
                break;
            case CONNECTION_ERROR:
                errDescription = "Bluetooth connection error. Try calling enable..";
                break;
            case NULL_POINTER:
                errDescription = "Null value is passed as input parameter";
                break;
            case CARD_REMOVED:
                errDescription = "Card removed while payment device was reading the card data";
                break;
            // This case and the `API_SEQUENCE_ERROR` case below cover two constants with the same
            // code 39. Each still returns its own message.
            case CARD_NOT_AUTHORIZED:
                errDescription = "Card is not Authorized";
                break;
            case API_SEQUENCE_ERROR:
                errDescription = "API not called in specific order";
                break;
            case CARD_EXPIRED:
                errDescription = "The card is expired";
                break;
            case CARD_SWIPE_ERROR:
                errDescription = "Error occurred while swiping the card.";
                break;
            case EMV_APP_ADD_ERROR:
                errDescription = "Failed to add the EMV APP/EMV CAPK";
                break;
            case APP_EXPIRED:
                errDescription = "The Card App is expired";
                break;
            case EMV_APP_NOT_SELECTED:
                errDescription = "Must set the Emv App before calling this method";
                break;
            case EMV_TRANSACTION_DENIED:
                errDescription = "EMV transaction is denied";
                break;
            case CARD_AUTHENTICATION_FAILED:
                errDescription = "Card data authentication failed";
                break;
            case EMV_TRANSACTION_ERROR:
                errDescription = "EMV transaction error or not expected";
                break;
            // The "6985" in this message is literal text returned as-is. Nothing in this method
            // reads or interprets it.
            case GAC_CARD_LOOPBACK:
                errDescription = "GAC card loopback 6985. The application to must decide whether fallback or not.";
                break;
            case GAC_RESPONSE_ERROR:
                errDescription = "GAC response error";
                break;
            case GET_ONLINE_PIN_FAILED:
                errDescription = "Get Online PIN failed";
                break;
       case INCOMPETE_DATA:
           errDescription = "The sent data is incomplete or incorrect.";
           break;
            case NO_DUKPT_KEY:
                errDescription = "No DUKPT key to get PIN";
                break;
            case EMV_CAPK_ADD_ERROR:
                errDescription = "Add EMV CAPK failed";
                break;
            case ACCOUNT_NUMBER_MISMATCH:
                errDescription = "The account does not match account number of card used";
                break;
            case CANNOT_ABORT:
                errDescription = "Abort does not support aborting the previously requested command";
                break;
            case DISABLED:
                errDescription = "Device disabled";
                break;
            case REMOVECARD_COMMAND_PENDING:
                errDescription = "RemoveCard is pending, Please remove the card to perform other requests.";
                break;
            case UNSUPPORTED_ENCRYPTION_TYPE:
                errDescription = "Encryption type not supported";
                break;
            case NO_ENCRYPTION_KEY:
                errDescription = "Data encryption key is not injected on Payment Device.";
                break;
            case NO_PIN_INPUT:
                errDescription = "User didn't enter the PIN";
                break;
            case REPETITIVE_OPERATION:
                errDescription = "Same command is repeated";
                break;
            // The three update-file cases sit after the code-50 and code-51 cases above. This
            // ordering is allowed because each case label is a distinct constant.
            case UPDATE_FILE_TOO_LARGE:
                errDescription = "Update can't be completed because file is too large to update.";
                break;
            case UPDATE_FILE_SIGNATURE_ERROR:
                errDescription = "Download file does not have the valid signature.";
                break;
            case UPDATE_FILE_WRITE_ERROR:
                errDescription = "Failed to update or flash the file sent";
                break;
            case UNDEFINED:
                errDescription = "Error code not defined";
                break;
	 }
      // Returns the message for the given constant. Callers normally reach this through
      // `getDescription`, which uses it only when no custom description is set.
      return errDescription;
  }

}
