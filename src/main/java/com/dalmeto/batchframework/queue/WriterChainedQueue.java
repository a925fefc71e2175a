package com.dalmeto.batchframework.queue;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Head of a chain of writer queues configured in Writer.properties.
 */
public class WriterChainedQueue extends ChainedQueue {
    public final static String copyright = 
        "Licensed Materials -- Property of Example Vendor\n" +
        "(c) Copyright Example Vendor 2004, 2006\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final IDWLLogger logger = DWLLoggerManager.getLogger(WriterChainedQueue.class);

	// Name of the file
	public static final String FILENAME = "Writer.properties";

	// Name of the desired queue
	public static final String queueName = "ChainedQueue";
	
	// Properties 
	private Properties properties = new Properties();
	
	// Resource bundle error string codes
	private static final String EXCEPTION_READ_PROPERTY = "Error_Shared_PropertyNotFound";
	private static final String ERROR_PROPERTY_NOTFOUND = "Error_WriterChainedQueue_PropertyNotFound";


	/**
	 * Constructor
	 */
	public WriterChainedQueue() 
	{
	}
	


	/**
	 * Determine if queue has messages
	 * @return true= queue is empty; false = not empty
	 */
	public boolean isEmpty()
	{
		// This head holds no messages itself. isEmpty and size report on the first queue of the
		// chain, or on an empty chain when none is configured.
		if (nextQueue != null)
			return nextQueue.isEmpty();
		else
			return true;
	}
	

	/**
	 * Close the queue (closes all queues downline).
	 *  
	 */
	public void close() throws QueueException
	{
		//Process all downline queues
		ChainedQueue currentQueue = this;
		// Every queue linked after this one must be a ChainedQueue for the cast below.
		while (currentQueue.nextQueue != null)
		{
			currentQueue.nextQueue.close();
			currentQueue = (ChainedQueue)currentQueue.nextQueue;
		}
	}
	
	
	/**
	 * Open queue 
	 * 
	 * @param directory Directory in which the writer files are opened
	 */
	public boolean open(String directory) throws QueueException
	{
		// Read the property file
		loadPropertyFile();
		
		// Parse the chained queue to retrieve the objects to use
		String queueChain = null;
		try
		{
			// getProperty returns null for a missing key, and the StringTokenizer below then
			// throws NullPointerException rather than QueueException. This also happens when
			// Writer.properties was not found, since loading only logs.
			queueChain = properties.getProperty(queueName);
		}
		catch (Exception ex)
		{
			logger.warn( ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", EXCEPTION_READ_PROPERTY, new Object[]{queueName}) );
			throw new QueueException(ex);
		}

		// Tokenize the string
		StringTokenizer chain = new StringTokenizer(queueChain, ";");
		int i = 0;

		// Create the queues and add them to the chain
		ChainedQueue headQueue = null;
		ChainedQueue previousQueue = null;
		// Example: ChainedQueue=a.SuccessWriter;a.SuspectWriter with a.SuccessWriter=ok.txt opens
		// directory/ok.txt first. Chain order follows the list, and empty entries between
		// semicolons are skipped.
		while (chain.hasMoreTokens())
		{
			// Create a new object
			String writer = chain.nextToken();
			// A writer with no file entry gets the path directory/null.
			String file = properties.getProperty(writer);
			// Queues are named ChainedQueue1, ChainedQueue2 and so on in list order.
			ChainedQueue currentQueue = (ChainedQueue)QueueFactory.createQueue(queueName + (++i), writer);
			currentQueue.open(directory + File.separator + file);

			// Create Queue chain
			if (headQueue == null) headQueue = currentQueue;
			if (previousQueue != null) previousQueue.setNextQueue(currentQueue);
			previousQueue = currentQueue;
			
		}

		// Set this queue to be the head of the chain
		setNextQueue(headQueue);

		return true;
	}
	
	
	/**
	 * Return the number of Messages in queue (and all Queues downline).
	 * 
	 * @return Number of Messages in queue (and all Queues downline).
	 */
	public int size()
	{
		if (nextQueue != null)
			return nextQueue.size();
		else
			return 0;
	}

	
	/**
	 * Load the property file 
	 *
	 */
	private void loadPropertyFile() 
	{
		try
		{
			InputStream is = null;
			ClassLoader loader = this.getClass().getClassLoader();
			// A null loader means the bootstrap loader, so the system class path is searched
			// instead.
			if (loader != null)
				is = loader.getResourceAsStream(FILENAME);
			else
				is = ClassLoader.getSystemResourceAsStream(FILENAME);

			// A missing file or a load failure is only logged. open goes on with whatever
			// properties are already held, and a second open adds to them.
			if(is != null)
			{
				properties.load(is);
				is.close();
			}
			else
			{
				//Error - could not find the properties file
				logger.error( ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", ERROR_PROPERTY_NOTFOUND, new Object[]{FILENAME}) );
			}
		}
		catch (Exception e)
		{
			logger.error( e.getLocalizedMessage() );
		}
	}
	
}
