/*
 * Builds queue instances by reflection from a fully qualified class name, so writer classes can be
 * named in configuration. Loading, instantiation and access failures are logged and rethrown as
 * QueueException carrying only the message text. The private constructor keeps the class to its
 * static use.
 */
package com.dalmeto.batchframework.queue;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IQueue;

public final class QueueFactory {
    public final static String copyright = 
        "Licensed Materials -- Property of Example Vendor\n" +
        "(c) Copyright Example Vendor 2003, 2006\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	private static final IDWLLogger logger = DWLLoggerManager.getLogger(QueueFactory.class);


	/**
	 * Private constructor
	 */
	private QueueFactory()
	{
	}
	
	/**
	 * Creates the Queue.
	 *
	 * @param inQueueName Queue name
	 * @param inClass Class name for the queue
	 */
	public static IQueue createQueue(String inQueueName, String inClass)
		throws QueueException 
	{
		IQueue queue = null;
 		try {
 			// Class.forName also runs the class's static initializers when it is first loaded.
 			Class clazz = Class.forName(inClass);
 			// newInstance() needs an accessible no-argument constructor. A class that does not
 			// implement IQueue fails at this cast with ClassCastException, which none of the catch
 			// blocks below handle.
 			queue = (IQueue)(clazz.newInstance());
		}
 		catch (ClassNotFoundException cnfe)
 		{
			logger.error(cnfe.getLocalizedMessage());
			throw new QueueException(cnfe.getLocalizedMessage());
 		}
  		catch (InstantiationException ie)
 		{
			logger.error(ie.getLocalizedMessage());
			throw new QueueException(ie.getLocalizedMessage());
 		}
  		catch (IllegalAccessException iae)
 		{
			logger.error(iae.getLocalizedMessage());
			throw new QueueException(iae.getLocalizedMessage());
 		}

		return queue;
		
	}
	
}
