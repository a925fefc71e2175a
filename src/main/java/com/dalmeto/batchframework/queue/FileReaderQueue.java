/*
 * Serves a text file as a read-only queue, one line at a time. open resets the state and opens a
 * buffered reader using the encoding configured under the CLASSNAME key. Each remove turns the
 * next line into a BatchMessage, and close releases the reader. open must be called before remove,
 * because remove reads through the reader that open creates. The empty flag becomes true only when
 * a read reaches end of file or clear is called, so isEmpty stays false while unread lines remain.
 */
package com.dalmeto.batchframework.queue;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.configuration.BatchProperties;
import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.batchframework.interfaces.IQueue;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileReaderQueue implements IQueue {
	public static final String copyright =
		"Licensed Materials -- Property of Example Vendor\n"
			+ "(c) Copyright Example Vendor 2003, 2006\n"
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor.";

	private boolean empty;
	private int numlines = 0;
	private BufferedReader bReader;
	private InputStreamReader isReader;
	private FileInputStream fiStream;
	private String encoding;
	//IDWLLogger reference to write information log to the log file
	private static final IDWLLogger logger = DWLLoggerManager.getLogger(FileReaderQueue.class);
	private static final String EXCEPTION_OPEN_FILE = "Exception_Shared_OpenFile";
	private static final String EXCEPTION_CLOSE_FILE = "Exception_FileReaderQueue_CloseFile";
	private static final String EXCEPTION_ADD_NOTALLOWED = "Exception_FileReaderQueue_AddNotAllowed";
	private static final String EXCEPTION_READ_FILE = "Exception_FileReaderQueue_ReadFile";

	// property key used to look up the file encoding
	protected String CLASSNAME = "com.dalmeto.batchframework.queue.FileReaderQueue.encoding";
	/**
	 * @see IQueue#open(String)
	 */
	public boolean open(String url) throws QueueException {
		// Reset on each open so a reopened queue numbers lines from zero again and reports
		// non-empty until a read reaches end of file.
		setEmpty(false);
		numlines = 0;
		try {
			encoding=BatchProperties.getEncoding(CLASSNAME);
			bReader =
			 new BufferedReader(new InputStreamReader(new FileInputStream(url),encoding));
		} catch (IOException e) {
			logger.error(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", EXCEPTION_OPEN_FILE, new Object[] { url, e.getLocalizedMessage() }));
			throw new QueueException(e);
		}
		return true;
	}

	/**
	 * @see IQueue#close()
	 */
	public void close() throws QueueException {
		if (bReader != null ) {
			try {
				bReader.close();
				bReader = null;
			} catch (IOException e) {
				logger.error(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", EXCEPTION_CLOSE_FILE, new Object[] { e.getLocalizedMessage() }));
				throw new QueueException(e);
			}
		}
	}

	/**
	 * @see IQueue#isEmpty()
	 */
	public boolean isEmpty() {
		return empty;
	}

	/**
	 * @param f new empty state
	 */
	private void setEmpty(boolean f) {
		empty = f;
	}

	/**
	 * @see IQueue#clear()
	 */
	public void clear() {
		setEmpty(true);
	}

	/**
	 * @see IQueue#size()
	 */
	public int size() {
		return numlines;
	}

	/**
	 * @see IQueue#add(IMessage)
	 */
	public void add(IMessage msg) throws QueueException {
		// This queue only reads, so every add is refused with a QueueException carrying a
		// localized message.
		throw new QueueException(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", EXCEPTION_ADD_NOTALLOWED));
	}

	/**
	 * @see IQueue#remove()
	 */
	public IMessage remove() throws QueueException {
		BatchMessage msg = null;
		try {
			String thisLine = bReader.readLine();
			// At end of file no message is built, so remove returns null. Because the empty flag
			// flips only here, one call past the last line always yields null before isEmpty turns
			// true.
			if (thisLine == null) {
				setEmpty(true);
			} else {
				msg = new BatchMessage();
				msg.setMessageContent(thisLine);
				msg.setMessageOrigin(thisLine);
				// IDs are zero-based line numbers: the first line gets 0 and the third gets 2.
				// Afterwards numlines equals the count of lines read, which is what size returns.
				msg.setMessageID(new Integer(numlines));
				numlines++;
			}
		} catch (IOException e) {
			// The read failure is logged, then rethrown wrapped in a QueueException; the reader is
			// not closed here.
			logger.error(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", EXCEPTION_READ_FILE, new Object[] {e.getLocalizedMessage()}));
			throw new QueueException(e);
		}
		return msg;
	}
}
