/*
 * Watches standard input on a background daemon thread and asks the IShutdown controller to shut
 * down when the user types q or Q. start() runs checkRequest() on that thread, which prints a
 * prompt and then reads one character at a time. shutdown() only clears the cancel flag, so a
 * later exit from the read loop requests nothing.
 */
package com.dalmeto.batchframework;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

import java.io.IOException;
import java.io.InputStream;

public class UserCancel {

	public final static String copyright = 
			"Licensed Materials -- Property of Example Corp\n" +
			"(c) Copyright Example Corp. 2003, 2006\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    // Global reference to logger
    private static final IDWLLogger logger = DWLLoggerManager.getLogger(UserCancel.class);

    private final InputStream console = System.in;
    /**
     * Volatile because shutdown() writes it from the caller's thread while the Cancel thread reads
     * it. Starting as true means a loop exit requests shutdown unless shutdown() ran first.
     */
    private volatile boolean cancelRequested = true;

    private Thread _thread = null;
	private IShutdown _controller;
	
	private static final String EXCEPTION_PROBLEM_TOQUIT = "Exception_UserCancel_CheckRequest";
	private static final String OUT_CANCEL_BATCH = "Out_UserCancel_BatchRun";
	
	public UserCancel(IShutdown controller) {
		super();
		_controller = controller;
	}
	
    public void start() {
    	Runnable r = new Runnable() {
    		public void run() {
    			try {
    				checkRequest();
    			} catch (Exception ex) { 
                    logger.error(ResourceBundleHelper.resolve(      
                            "com.dalmeto.batchframework.nl.BatchControllerStrings",    
                            EXCEPTION_PROBLEM_TOQUIT,   
                            new Object[] { ex.getLocalizedMessage() }   
                    ));
    			}
    		}
    	};
    	_thread = new Thread(r, "Cancel");
        // Daemon, so a thread still blocked in console.read() does not keep the JVM running once
        // the other threads end.
        _thread.setDaemon(true);
        _thread.start();
    }

    private void checkRequest() {
        System.out.println(ResourceBundleHelper.resolve(        
                "com.dalmeto.batchframework.nl.BatchControllerStrings",    
                OUT_CANCEL_BATCH,
                null, 
                false));

    	char answer = '0';
        // The isShuttingDown check runs only between reads, so a read that is blocked keeps
        // waiting until input arrives.
        while (!(answer == 'q' || answer == 'Q')&&!_controller.isShuttingDown()) {
        	try {
        		int read = this.console.read();
        		// at the end of the input nobody can type q: stop reading, do not cancel
        		if (read == -1)
        			return;
        		answer = (char)read;
        	} catch (IOException iox) {
        		if (logger.isFineEnabled())
        			logger.fine("I/O exception");
        		if (cancelRequested && logger.isFineEnabled())
        			logger.fine("I/O exception: " + iox.toString());
        		break;
        	}
        }
        
        // Reached after q, an I/O error, or a shutdown already in progress; end of input returns
        // earlier and requests nothing.
        if (cancelRequested)
            _controller.requestShutdown();
    }

    public void shutdown() {
        this.cancelRequested = false;
        if (_thread != null && _thread.isAlive()) {
        	// Note: we can not join - because the thread blocks in console.read() until user hits ENTER
        }
    }
}
