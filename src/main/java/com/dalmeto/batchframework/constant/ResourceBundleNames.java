/*
 * Holds the resource bundle name that Customer passes to ResourceBundleHelper.resolve when it logs
 * remote failures.
 */
package com.dalmeto.batchframework.constant;

public class ResourceBundleNames {
	
		
	public final static java.lang.String copyright = "Licensed Materials -- Property of IBM\n(c) Copyright IBM Corp. 2006\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public static final String BATCH_CONTROLLER_STRINGS = "com.dalmeto.batchframework.nl.BatchControllerStrings";
	
}
