/*
 * Builds consumers by reflection from a class name, logging each of the three checked reflection
 * failures and rethrowing it as a ConsumerException.
 */
package com.dalmeto.batchframework.consumers;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.exception.ConsumerException;
import com.dalmeto.batchframework.interfaces.IConsumer;

public final class ConsumerFactory {
	
	public final static java.lang.String copyright =
			"Licensed Materials -- Property of IBM\n"
			+ "(c) Copyright IBM Corp. 2003, 2006\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final IDWLLogger logger = DWLLoggerManager.getLogger(ConsumerFactory.class);
	
	private ConsumerFactory() { }

	/**
	 * The class needs an accessible no-argument constructor for newInstance. A class that does not
	 * implement IConsumer fails the cast with an unchecked ClassCastException, which is not caught
	 * here.
	 */
	public static IConsumer createConsumer(String name, String clazzName) throws ConsumerException {
		IConsumer consumer = null;
		
		try {
	
			Class clazz = Class.forName(clazzName);
	
			consumer = (IConsumer) clazz.newInstance();

			return consumer;
	
		} catch (ClassNotFoundException cnfe) {
	
		// Each catch rethrows with only the localized message, so the new exception does not carry
		// the original stack.
		logger.error(cnfe.getLocalizedMessage());
			throw new ConsumerException(cnfe.getLocalizedMessage());
		
		} catch (InstantiationException ie) {
	
		logger.error(ie.getLocalizedMessage());
			throw new ConsumerException(ie.getLocalizedMessage());
		
		} catch (IllegalAccessException iae) {
			
		logger.error(iae.getLocalizedMessage());
			throw new ConsumerException(iae.getLocalizedMessage());
		
		}
	}


	
}
