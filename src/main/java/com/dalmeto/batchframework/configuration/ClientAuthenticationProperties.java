/*
 * Loads the ClientAuthentication resource bundle into a static Hashtable on the first lookup and
 * returns trimmed values by key. getProperty() calls init() while the table is still null. It
 * throws BatchPropertyNotFoundException for any key the bundle lacks.
 */
package com.dalmeto.batchframework.configuration;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class ClientAuthenticationProperties {

	public final static String copyright = 
		"Licensed Materials -- Property of Example Corp\n" +
		"(c) Copyright Example Corp. 2003, 2006\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    // Global reference to logger
    private static final IDWLLogger logger = DWLLoggerManager.getLogger(ClientAuthenticationProperties.class);

	//properties file name
	private static final String bundle = "ClientAuthentication";

	/**
	 * Key names expected in the bundle; callers pass them to getProperty().
	 */
	public static final String CLIENT_ID = "client.id";
	public static final String CLIENT_PASSWORD = "client.password";

	//properties hashtable
	private static Hashtable hash;
	
	//error message
	private static final String ERROR_PROPERTY_NOTFOUND = "Error_Shared_PropertyNotFound";

	private ClientAuthenticationProperties() {
	}

	/**
	 * Retrieve property from user's classpath
	 *
	 * @return Property
	 * @param akey
	 * @exception Exception
	 */
	public static String getProperty(String akey) throws Exception {

		String property_value = "";

		//If properties hash is not initialized, do the initialization.
		if (hash == null)
			init();

		// Only keys present in the bundle succeed. A key mapped to an empty or blank string
		// returns an empty string after trim, not an exception.
		if (hash.containsKey(akey)) {
			property_value = (String)hash.get(akey);
		} else {
			throw new BatchPropertyNotFoundException(ResourceBundleHelper.resolve(
					"com.dalmeto.batchframework.nl.BatchControllerStrings",
					ERROR_PROPERTY_NOTFOUND, 
					new Object[] { akey }));
		}
		return property_value.trim();
	}



	/**
	 * Load properties from the classpath into hashtable
	 * @exception Exception
	 */

	private static void init() throws Exception {

		// The null check keeps repeated calls from reloading. Because hash is assigned before it
		// is filled, a getBundle failure leaves an empty table, and later lookups then throw
		// not-found instead of retrying the load.
		if (hash == null) {
			hash = new Hashtable();

			ResourceBundle properties =
				ResourceBundle.getBundle(bundle);

			Enumeration propertyKeys = properties.getKeys();
			while (propertyKeys.hasMoreElements()) {
				String key = (String)propertyKeys.nextElement();
				
				String value = properties.getString(key);
				hash.put(key, value);

			}

		}

	}
}
