package com.dalmeto.tcrm.delegate;

import com.dalmeto.base.exception.DWLResponseException;
import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.base.requestHandler.beans.DWLServiceController;
import com.dalmeto.base.requestHandler.beans.DWLServiceControllerHome;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

/*
 * Delegate that calls the service controller through its typed home
 * interface instead of through reflection.
 */

public class CustomerDelegate extends CustomerReflectionDelegate {
    public static final String copyright = "Licensed Materials -- Property of Example Corp.\n(c) Copyright Example Corp. 2003, 2006\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

 private static final IDWLLogger logger = DWLLoggerManager
		.getLogger(CustomerDelegate.class);
	//static constant values
     private  static final String EXCEPTION_INVOKE_EJBOBJECT =
		"Exception_CustomerDelegate_InvokeEJBObject"; //$NON-NLS-1$

	/** 
	 * Constructor for CustomerDelegate.
	 * @throws java.lang.Exception
	 */

	public CustomerDelegate() throws Exception {
		// The superclass constructor still does the JNDI lookup and a reflective create to resolve
		// its method.
		super();
	}

	/**
	 * Constructor for CustomerDelegate.
	 * 
	 * @param cfg
	 *            Batch configuration holding the provider url
	 * @throws java.lang.Exception
	 */

	public CustomerDelegate(HashMap cfg) throws Exception {

		super(cfg);
	}

	/**
	 * Method processRequest.
	 * 
	 * @param targetConfiguration
	 * @param request
	 * @return Serializable
	 * @throws DWLResponseException,
	 *             RemoteException
	 */
	public Serializable processRequest(HashMap targetConfiguration,
			Serializable request) throws DWLResponseException, RemoteException {
		Serializable response;

		DWLServiceController handler = null;

		try {
			// A new service controller is created from the home on every call. The cast needs the
			// home set by the superclass constructor to implement DWLServiceControllerHome.
			// Otherwise the ClassCastException is wrapped in a DWLResponseException.
			handler = ((DWLServiceControllerHome)service).create();
		} catch (Exception ex) {
			logger.error(ResourceBundleHelper.resolve(
					"com.dalmeto.batchframework.nl.BatchControllerStrings",
					EXCEPTION_INVOKE_EJBOBJECT,
					new Object[] { (ex.getLocalizedMessage()) }));
			throw new DWLResponseException(ex.getMessage(),ex);
		}

		// The reflective superclass rethrows a RemoteException as is. Here it is wrapped in a
		// DWLResponseException, and nothing is logged.
		try {
			response = handler.processRequest(targetConfiguration, request);

		} catch (Exception ex) {
			// Change exception type.
			if (ex instanceof DWLResponseException) {
				throw (DWLResponseException) ex;
			} else {
				throw new DWLResponseException(ex.getMessage(),ex);
			}
		}
		return (response);
	}

}
