package com.dalmeto.batchframework.queue;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.configuration.BatchProperties;
import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * General writer in a chained queue
 * 
 */
public class FileWriterChainedQueue extends ChainedQueue {
	private static final IDWLLogger logger =
		DWLLoggerManager.getLogger(
			FileWriterChainedQueue.class);

	/**
	 * Shared with subclasses, which write to it and lock on it; null before open and after close.
	 */
	protected PrintStream ps;
	private String encoding;

	protected boolean empty;
	
	/**
	 * Field numProcessed.
	 */
	protected int numProcessed=0;
	/**
	 * Field numWritten.
	 */
	protected int numWritten=0;

	//NLS message file keys for uniqueness
	private static final String EXCEPTION_CLOSE_FILE =
		"Exception_Shared_CloseFile";
	private static final String EXCEPTION_OPEN_FILE =
		"FileWriterChainedQueue";
		
	// property key used to look up the file encoding
	protected String CLASSNAME = "com.dalmeto.batchframework.queue.FileWriterChainedQueue.encoding";
	
	/**
	 * Field copyright.
	 */
	public static final String copyright =
		"Licensed Materials -- Property of Example Vendor\n"
			+ "(c) Copyright Example Vendor 2004, 2006\n"
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * FileWriterChainedQueue constructor.
	 */
	public FileWriterChainedQueue() throws QueueException {
		super();
	
	}
	/**
	 * isEmpty method.
	 * @return boolean
	 */
	public boolean isEmpty() {
		return empty;
	}
	/**
	 * Does nothing here; subclasses write the message.
	 */
	public void addMessage(IMessage o) throws QueueException {
	}
	/**
	 * Marks the queue as empty.
	 */
	public void clear() {
		setEmpty(true);
	}
	/**
	 * Flushes and closes the output file.
	 */
	public void close() throws QueueException{
		// Any failure is logged as a warning and swallowed, so close never throws despite its
		// signature.
		if (ps != null) {
			try {
			ps.flush();
			ps.close();
			ps=null;
			}
			catch (Exception ex) {
			logger.warn(
			ResourceBundleHelper.resolve(
				"com.dalmeto.batchframework.nl.BatchControllerStrings",
				EXCEPTION_CLOSE_FILE,
				new Object[] {
					ps,  ex.getLocalizedMessage()}));
			}
		}
	}
	/**
	 * Opens the output file with the configured encoding.
	 */
	public boolean open(String url) throws QueueException {
		// The flag is cleared before the file is opened, so a failed open still leaves the queue
		// marked non-empty.
		setEmpty(false);
		try {
			
			// The encoding is looked up under CLASSNAME, so a subclass can set that field to write
			// with its own setting.
			encoding = BatchProperties.getEncoding(CLASSNAME);

			// Autoflush makes each println reach the file promptly; write errors show through
			// checkError, not exceptions. Counters are not reset here, so reopening keeps earlier
			// totals.
			ps =
				new PrintStream(
					new FileOutputStream(url),
					true,
					encoding);
			

		} catch (IOException e) {
			logger.error(
				ResourceBundleHelper.resolve(
					"com.dalmeto.batchframework.nl.BatchControllerStrings",
					EXCEPTION_OPEN_FILE,
					new Object[] {
						url,
						 e.getLocalizedMessage()}));
			throw new QueueException(e);
		}
		return true;
	}
	/**
	 * Always returns null.
	 */
	public IMessage remove() {
		return null;
	}
	/**
	 * Returns the number of processed messages.
	 */
	public int size() {
		// Counts messages seen by subclasses, not lines written.
		return numProcessed;
	}
	/**
	 * @param f new empty state
	 */
	protected void setEmpty(boolean f) {
		empty = f;
	}
	
}
