package com.dalmeto.batchframework.queue;

import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

/**
 * Chain link that writes invalid messages not in the suspect list, as ID, content, origin lines,
 * the reverse of FileWriterQueue's order.
 */
public class FailWriter extends SuspectWriter {
	public static final String copyright =
		"Licensed Materials -- Property of Example Vendor\n"
			+ "(c) Copyright Example Vendor 2004, 2006\n"
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor.";

 // NLS message file keys for uniqueness
	private static final String ERROR_WRITING_TOQUEUE = "Error_Shared_WritingFile";
	private static final String OUT_FAILED_RECORDS = "Out_FailWriter_FailedRecords";

	public FailWriter() throws QueueException {
		super();
	}


/**
 * Writes invalid messages that are not in the suspect list.
 */
public void addMessage(IMessage message) throws QueueException {

	// Throws ClassCastException for any IMessage that is not a BatchMessage.
	BatchMessage msg = (BatchMessage)message;
	// if the message is in suspect list - we do not write it here - only in SuspectWriter
	if (!msg.isValid() && !isSuspected(message))	{	// Write it out				
		// Locking on ps keeps each line and its counter update together across threads.
		synchronized(ps) { // The code below to be executed by 1 thread at time
			ps.println(msg.getMessageID()+","+msg.getMessageContent()+","+msg.getMessageOrigin());
		if (ps.checkError())
			throw new QueueException(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", ERROR_WRITING_TOQUEUE));
		else {
			// Running count shown in the progress line, for example 3 after the third failed
			// record.
			numWritten ++;
			// print message by batch framework itself
			System.out.println(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", OUT_FAILED_RECORDS, new Object[] {new Integer(numWritten)}, 
																					null, false));
		}
        }
	}
			// Counts every message seen, written or not, under this instance's lock rather than
			// ps.
			synchronized(this) {
			numProcessed++;
			}
}

}
