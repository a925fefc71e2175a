/*
 * Stand-in for the maker's globalization helper
 * (com.dalmeto.common.globalization.util.ResourceBundleHelper): looks a key up
 * in the named bundle and formats it with java.text.MessageFormat.
 */
package com.dalmeto.common.globalization.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceBundleHelper {

	public static String resolve(String bundle, String key) {
		return resolve(bundle, key, null, null, true);
	}

	public static String resolve(String bundle, String key, Object[] args) {
		return resolve(bundle, key, args, null, true);
	}

	public static String resolve(String bundle, String key, Object[] args, boolean prefixKey) {
		return resolve(bundle, key, args, null, prefixKey);
	}

	/**
	 * @param locale null for the default locale
	 * @param prefixKey whether the text is prefixed by its key
	 */
	public static String resolve(String bundle, String key, Object[] args, Locale locale, boolean prefixKey) {
		ResourceBundle messages = ResourceBundle.getBundle(bundle,
			locale == null ? Locale.getDefault() : locale);
		String text = MessageFormat.format(messages.getString(key), args);
		return prefixKey ? key + ": " + text : text;
	}
}
