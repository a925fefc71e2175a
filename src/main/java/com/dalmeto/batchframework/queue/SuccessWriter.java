package com.dalmeto.batchframework.queue;

import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

/**
 * Writes completed and valid messages to the output file.
 */
public class SuccessWriter extends FileWriterChainedQueue {
    public final static String copyright = 
        "Licensed Materials -- Property of Example Vendor\n" +
        "(c) Copyright Example Vendor 2004, 2006\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	//Resource Bundle Strings
	private static final String OUT_SUCCESS = "Out_SuccessWriter_Success";
	private static final String EXCEPTION_WRITE_QUEUE = "Exception_Shared_WriteRecord";
	private static final String OUT_WRITTEN_RECORDS = "Out_SuccessWriter_WrittenRecords";
 
	
	/**
	 * Constructor
	 */
	public SuccessWriter() throws QueueException
	{
	}




	/**
	 * Write the message to persistent storage if it completed successfully
	 * 
	 * @param message Message to write
	 */public void addMessage(IMessage message) throws QueueException
	{
		BatchMessage msg = (BatchMessage) message;

		// Successful entry??
		if (msg.isCompleted() && msg.isValid())
		{
			// Yes - write to output
			synchronized(ps)
			{
				// Locking ps keeps lines from concurrent callers whole and keeps numWritten in
				// step with the lines written.
				ps.println(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", OUT_SUCCESS, new Object[]{msg.getMessageID()}, null,false));
				// PrintStream never throws IOException, so checkError is the only way a failed
				// write is noticed. Throwing here skips both counters.
				if (ps.checkError()) throw new QueueException(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", EXCEPTION_WRITE_QUEUE));
				numWritten++;
				System.out.println(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", OUT_WRITTEN_RECORDS, new Object[]{new Integer(numWritten)}, null,false));
			}
		}

		// Increment number of processed elements
		synchronized(this)
		{
			// Counts every message passed in, written or not, under this rather than ps.
			numProcessed++;
		}


	}
	
}
