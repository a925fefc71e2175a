/*
 * Writes each batch message's response text to its own .xml file inside a directory that open()
 * sets up, so open() must run before addMessage(). addMessage() takes the file name from the first
 * whitespace-separated token of the message origin. isWithinDirectory() then checks that the
 * resolved path stays inside the directory. The content is written with the encoding that
 * BatchProperties returns for the CLASSNAME key. I/O failures are logged with the file path and
 * rethrown as QueueException.
 */
package com.dalmeto.batchframework.queue;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.configuration.BatchProperties;
import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Writes each message response to its own xml file in a directory.
 */
public class QAWriter extends ChainedQueue {
    public final static String copyright = 
        "Licensed Materials -- Property of Example Vendor\n" +
        "(c) Copyright Example Vendor 2004, 2006\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	private static final IDWLLogger logger = DWLLoggerManager.getLogger(QAWriter.class);
	
	/**
	 * Set by open(); until then it is null, and both file resolution and isWithinDirectory() fall
	 * back to the current working directory.
	 */
	private File directory = null;

	private String encoding;
	
	/*
	 * Resource Bundle String Constants
	 */

	private static final String EXCEPTION_OPEN_FILE = "Exception_Shared_OpenFile";
	private static final String EXCEPTION_WRITE_FILE = "Exception_QAWriter_WriteFile";
	private static final String EXCEPTION_CREATE_FILE = "Exception_QAWriter_CreateFile";
	
	// Key used to look up the output encoding
	protected String CLASSNAME = "com.dalmeto.batchframework.queue.QAWriter.encoding";
	

	/**
	 * Write the message response to an xml file named after the request
	 * 
	 * @param message Message to write
	 */
	public void addMessage(IMessage message) throws QueueException
	{
		BatchMessage msg = (BatchMessage) message;
		String filename = null;
		PrintStream out = null;
		String request = (String) msg.getMessageOrigin();
		String response = null;
		
		// The first token of the request is used as the file name
		try
		{
			// StringTokenizer splits on whitespace, so an origin of "ABC123 more text" yields the
			// file name "ABC123" and the file "ABC123.xml". A null origin throws in the
			// constructor and a blank one throws in nextToken(); either case is caught below and
			// the message is skipped without being written.
			StringTokenizer st = new StringTokenizer(request);
			filename = st.nextToken();
		}
		catch (Exception e)
		{
			return;
		}	
		
		try
		{

			response = (String) msg.getMessageContent();
			File file = new File(directory, filename + ".xml");
			// Canonical paths resolve ".." and links, so a token such as "../x" that lands outside
			// the directory is rejected here before any file is created.
			if (!isWithinDirectory(file))
			{
				throw new IOException("Invalid file name: " + filename);
			}
			// createNewFile() returns false when the file already exists. The FileOutputStream
			// below then truncates it, so a repeated name overwrites the earlier response.
			file.createNewFile();

			encoding = BatchProperties.getEncoding(CLASSNAME);
			// An unknown encoding name raises UnsupportedEncodingException, which is an
			// IOException, so it is handled by the first catch block.
			out = new PrintStream(new java.io.FileOutputStream(file), true, encoding);
			out.println(response);
			out.flush();
			out.close();
		}
		catch (IOException e)
		{
			logger.error( com.dalmeto.common.globalization.util.ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", EXCEPTION_OPEN_FILE, new Object[]{directory.getName() + File.separatorChar + filename, e.getLocalizedMessage()}) ); 
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception ee)
				{
					// Ignore error
				}
			}
			throw new QueueException(e);
		}
		catch (Exception ex)
		{
			logger.error( com.dalmeto.common.globalization.util.ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", EXCEPTION_WRITE_FILE, new Object[]{msg, ex.getLocalizedMessage()}) ); 
			throw new QueueException(ex);
		}
	}



	/**
	 * Determine whether the given file lies inside the output directory
	 * 
	 * @param file File to check
	 */
	private boolean isWithinDirectory(File file) throws IOException
	{
		File base = (directory != null) ? directory : new File(".");
		String basePath = base.getCanonicalPath();
		// The trailing separator makes the check match whole path segments: with base "/out",
		// "/outfoo/a.xml" fails against "/out/" even though it starts with "/out".
		if (!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Open queue (create the output directory)
	 * 
	 */
	public boolean open(String urlPath) throws QueueException
	{
		try
		{
			directory = new File(urlPath);
			// mkdir() creates only the last path level and reports failure by returning false, not
			// by throwing. A missing parent therefore surfaces later, as an IOException in
			// addMessage().
			directory.mkdir();
		}
		catch (Exception e)
		{
			logger.error( com.dalmeto.common.globalization.util.ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings", EXCEPTION_CREATE_FILE, new Object[]{urlPath, e.getLocalizedMessage()}) ); 
			throw new QueueException(e);
		}
		if ( logger.isFineEnabled() )
		{
			logger.fine("Directory for all the reponse xml files: " + directory.toString());
		}

		return true;
	}	
}
