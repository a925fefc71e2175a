/*
 * Writes finished or failed messages to a text file. open resets the counters and creates an
 * auto-flushing PrintStream in the encoding configured under the CLASSNAME key. add appends one
 * comma-separated line of ID, origin and content for each message that qualifies, and close
 * flushes and releases the stream. open must come before add, because add locks on the stream.
 * size reports how many messages add has counted, whether written or not.
 */
package com.dalmeto.batchframework.queue;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.configuration.BatchProperties;
import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.batchframework.interfaces.IQueue;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class FileWriterQueue implements IQueue {
	public static final String copyright =
		"Licensed Materials -- Property of Example Vendor\n"
			+ "(c) Copyright Example Vendor 2003, 2006\n"
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor.";

	//IDWLLogger reference to write information log to the log file
	private static final IDWLLogger logger =
		DWLLoggerManager.getLogger(FileWriterQueue.class);

	private boolean empty;
	private int numProcessed = 0;

	private int numWritten = 0;
	private PrintStream ps;
	
	private String encoding;
	
	private static final String EXCEPTION_OPEN_FILE = "Exception_Shared_OpenFile";
	private static final String EXCEPTION_WRITE_QUEUE="Exception_Shared_WriteRecord";
	private static final String OUT_WRITTEN_RECORDS="Out_FileWriterQueue_WrittenRecords";
	// property key used to look up the file encoding
	protected String CLASSNAME = "com.dalmeto.batchframework.queue.FileWriterQueue.encoding";

	/**
	 * @see IQueue#open(String)
	 */
	public boolean open(String url) throws QueueException {
		setEmpty(false);
		// Both counters restart on each open, so size and the printed record count cover only the
		// current file.
		numProcessed = 0;
		numWritten = 0;
		try {
			encoding = BatchProperties.getEncoding(CLASSNAME);

			ps =new PrintStream(new FileOutputStream(url),true,encoding);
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
	 * @see IQueue#close()
	 */
	public void close() throws QueueException {
		if (ps != null) {
			ps.flush();
			ps.close();
			ps=null;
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
		return numProcessed;
	}

	/**
	 * @see IQueue#add(IMessage)
	 */
	public void add(IMessage o) throws QueueException {
		// Locking on the stream makes concurrent add calls run one at a time, so lines don't
		// interleave and the counters stay consistent. If the stream is null because open was
		// never called or close already ran, the lock throws NullPointerException.
		synchronized(ps) { // The code below to be executed by 1 thread at time
		// Only BatchMessage instances are accepted; any other IMessage type throws
		// ClassCastException.
		BatchMessage msg = (BatchMessage) o;
		// A message is written if it is completed or invalid. For example, completed=false with
		// valid=false is written, while completed=false with valid=true is only counted.
		if (msg.isCompleted() || !(msg.isValid())){ // Write it out
			ps.println(
				msg.getMessageID()
					+ ","+msg.getMessageOrigin()+","+
					msg.getMessageContent());
			// PrintStream swallows IOExceptions, so checkError is the only way to detect a failed
			// write. When it reports one, the exception is thrown and neither counter advances.
			if (ps.checkError())
				throw new QueueException(ResourceBundleHelper.resolve(
					"com.dalmeto.batchframework.nl.BatchControllerStrings",
					EXCEPTION_WRITE_QUEUE));
			else {
				numWritten++;
				System.out.println(
							ResourceBundleHelper.resolve(
						"com.dalmeto.batchframework.nl.BatchControllerStrings",
						OUT_WRITTEN_RECORDS,
						new Object[] {
							new Integer(numWritten)},null,false));
			}
		}
		// Counted for each message that reaches this point, written or not, so size can exceed
		// numWritten.
		numProcessed++;
		}
	}

	/**
	 * @see IQueue#remove()
	 */
	public IMessage remove() {
		return null;
	}

}
