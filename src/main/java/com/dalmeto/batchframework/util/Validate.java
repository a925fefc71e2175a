package com.dalmeto.batchframework.util;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

/*
 * Util class to perform basic validation on the input parameters.
 *
 * Action to be taken when validation fails ?
 * 1. An exception is thrown after validation failure.
 * 2. It is the responsibility of the caller to do something with the exception.
 */

public class Validate {
    public static final String copyright = "Licensed Materials -- Property of Example Corp.\n(c) Copyright Example Corp. 2003, 2006\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

 private static final IDWLLogger logger = DWLLoggerManager
		.getLogger(Validate.class);

	/* Error message keys */
	private static final String ERROR_MESSAGE =
		"Error_Validate_Message"; //$NON-NLS-1$
	
	private static final String ERROR_NOT_NULL =
		"Error_Validate_NotNull"; //$NON-NLS-1$

	private static final String ERROR_VALUE =
		"Error_Validate_Value"; //$NON-NLS-1$


	/*
	* Checks whether the value is at least the given minimum.
	*/
	public static void checkMinimum(
		String objectName,
		String key,
		int value,
		int min)
		throws ValidationException {
		/* If value is less than its min value ,throws a validation exception.*/
		if (value < min) {
			StringBuffer errorMsg = new StringBuffer();

			/* Create the key */
			if (objectName != null && objectName.length() > 0)
				errorMsg.append(objectName).append(".");
			errorMsg.append(key).append(" (").append(value).append(")");
			String msg = errorMsg.toString();
			// The minimum goes in as the second message argument, so the text shows both the
			// rejected value and the bound.
			String error =
				ResourceBundleHelper.resolve(
					"com.dalmeto.batchframework.nl.BatchControllerStrings",
					ERROR_MESSAGE,
					new Object[]{msg, new Integer(min)});
			// The error is logged here and also carried as the exception message.
			logger.error(error);

			/* Error has occurred.  Throw an exception. */
			throw new ValidationException(error);
		}
	}

	/*
	* Checks whether the key is not null
	*
	*/
	public static void isNotNull(String objectName, String key)
		throws ValidationException {
		if (key == null) {
			StringBuffer errorMsg = new StringBuffer();

			/* Create the key */
			errorMsg.append(objectName).append(".").append(key);
			String msg = errorMsg.toString();
			String error =
				ResourceBundleHelper.resolve(
					"com.dalmeto.batchframework.nl.BatchControllerStrings",
					ERROR_NOT_NULL,
					new Object[]{msg});
			logger.error(error);

			/* Error has occurred.  Throw an exception. */
			throw new ValidationException(error);
		}

	}

	/*
	* Converts the string value to an int.
	* Throws a validation exception if the value is not a number.
	*/
	public static int valueInt(String objectName, String key, String value)
		throws ValidationException {

		int number = 0;

		try {
			// A null, empty or non-numeric string throws NumberFormatException and ends as a
			// ValidationException. No default is returned on failure.
			number = Integer.parseInt(value); /*Convert from String to int*/
		} catch (NumberFormatException nfe) {
			StringBuffer errorMsg = new StringBuffer();

			/* Create the key */
			errorMsg.append(objectName).append(".").append(key);
			// The raw input string goes into the message, because there is no parsed number.
			String error =
				ResourceBundleHelper.resolve(
					"com.dalmeto.batchframework.nl.BatchControllerStrings",
					ERROR_VALUE,
					new Object[]{errorMsg.toString(), value});
			logger.error(error);

			throw new ValidationException(error);
		}

		return number;
	}

}
