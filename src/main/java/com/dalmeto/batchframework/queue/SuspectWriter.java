package com.dalmeto.batchframework.queue;

import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

/**
 * Writes suspected (multiple records found) messages to the output file.
 */
public class SuspectWriter extends FileWriterChainedQueue {
    public final static String copyright = 
        "Licensed Materials -- Property of Example Vendor\n" +
        "(c) Copyright Example Vendor 2004, 2006\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	// Multiple record found exception code
	private static final String MULTIPLE_RECORDS_FOUND = "12315";

	// Resource bundle error string codes
	private static final String EXCEPTION_WRITE_QUEUE = "Exception_Shared_WriteRecord";
	private static final String OUT_WRITTEN_RECORDS = "Out_SuspectWriter_WrittenRecords";

	/**
	 * Constructor
	 */
	public SuspectWriter() throws QueueException
	{
	}


	/**
	 * Write the message to persistent storage if it is suspected
	 * 
	 * @param message Message to write
	 */
	public void addMessage(IMessage message) throws QueueException
	{
		BatchMessage msg = (BatchMessage) message;

		// Suspected entry??
		if (isSuspected(message))
		{
			// Yes - write to output
			synchronized(ps)
			{
				// Fields are joined with bare commas, as in 7,content,origin, so a comma inside
				// content or origin adds fields.
				ps.println(msg.getMessageID() + "," + msg.getMessageContent() + "," + msg.getMessageOrigin());
				// A failed write throws before either counter moves, so numProcessed counts only
				// messages handled without error.
				if (ps.checkError()) throw new QueueException(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", EXCEPTION_WRITE_QUEUE));
				numWritten++;
				System.out.println(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", OUT_WRITTEN_RECORDS, new Object[]{new Integer(numWritten)}, null,false));
			}
		}

		// Increment number of processed elements
		synchronized(this)
		{
			numProcessed++;
		}

	}

	/**
	 * See if the message contains the attributes for a suspected record
	 */
	protected boolean isSuspected(IMessage message)
	{
		// Content must be a String or null, otherwise ClassCastException. Matching is by
		// substring, so content holding 123150 or 912315 also counts as suspected.
		String content = (String)message.getMessageContent();

		// Return true only if the record is invalid and it contains the right error code
		if (!message.isValid() && content != null)
			return content.indexOf(MULTIPLE_RECORDS_FOUND) >= 0;
		else
			return false;
	}


	
}
