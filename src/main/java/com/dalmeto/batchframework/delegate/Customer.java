/*
 * Wraps a CustomerDelegate built from server settings and sends parser or transaction requests
 * through it, each with its own copied context map. init must run first: it reads MaxTries and
 * RetryDelay from the server map and creates the delegate. Both request methods share one retry
 * loop that repeats only on RemoteException, sleeping between attempts with a growing delay.
 */
package com.dalmeto.batchframework.delegate;

import com.dalmeto.base.exception.DWLResponseException;
import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.constant.ResourceBundleNames;
import com.dalmeto.batchframework.util.Validate;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;
import com.dalmeto.tcrm.delegate.CustomerDelegate;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class Customer implements ICustomer {
	public final static java.lang.String copyright =
			"Licensed Materials -- Property of IBM\n" +
			"(c) Copyright IBM Corp. 2003, 2006\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final IDWLLogger logger
		= DWLLoggerManager.getLogger(Customer.class);
	private CustomerDelegate delegate;
	private HashMap contextParser;
	private HashMap contextTransx;
	
	/**
	 * Attempt count and first delay in milliseconds; init overwrites both from the server map.
	 */
	private int MaxTries = 1;
	private int RetryDelay = 5000;
	
	//resource strings
	private static final String EXCEPTION_REMOTE_EXCEPTION = "Exception_Customer_RemoteException";
	
	public void init(Map mapServer, Map mapParser, Map mapTransx)
		throws Exception {

		// These are shallow copies, so later changes to the caller's maps do not reach the stored
		// contexts.
		HashMap contextServer = new HashMap(mapServer);
		contextParser = new HashMap(mapParser);
		contextTransx = new HashMap(mapTransx);
		
		String name = "ServerConfiguration";
		String key = "MaxTries";
		String tries = (String) contextServer.get(key);
		MaxTries = Validate.valueInt(name, key, tries);
		Validate.checkMinimum(name, key, MaxTries, 1);
		
		key = "RetryDelay";
		String delay = (String) contextServer.get(key);
		RetryDelay = Validate.valueInt(name, key, delay);
		Validate.checkMinimum(name, key, RetryDelay, 0);
		
		delegate = new CustomerDelegate(contextServer);
	}

	public Serializable processParserRequest(Serializable request)
		throws DWLResponseException, RemoteException {
		return processRequest(contextParser, request);
	}

	public Serializable processTransxRequest(Serializable request)
		throws DWLResponseException, RemoteException {
		return processRequest(contextTransx, request);
	}
	
	private Serializable processRequest (HashMap context, Serializable request)
		throws DWLResponseException, RemoteException {
		
		// Each call starts again from RetryDelay, so the backoff does not carry over between
		// requests.
		int numberOfTries = 0;
		int delayTime = RetryDelay;
		Serializable response = null;
		
		do {
			
			try {
				
				numberOfTries++;
				
				response = delegate.processRequest(context, request);
				
				break;
				
			} catch (RemoteException rme) {
				
				// With MaxTries 3 the third failure is rethrown. A DWLResponseException is never
				// retried because only RemoteException is caught.
				if (numberOfTries >= MaxTries) {
					throw rme;
				}
				
				try {
					logger.error(ResourceBundleHelper.resolve (
							ResourceBundleNames.BATCH_CONTROLLER_STRINGS, 
							EXCEPTION_REMOTE_EXCEPTION,
							new Object[] {rme.getLocalizedMessage()}));
					Thread.sleep(delayTime);
					// Grows the wait by half plus one: 5000 ms, then 7501, then 11252. An
					// interrupted sleep skips this increase.
					delayTime = delayTime * 3 / 2 + 1;
				} catch (InterruptedException ie) {
					// ignore
				}
				
			}
		} while (numberOfTries < MaxTries);
		
		return response;
	}
}
