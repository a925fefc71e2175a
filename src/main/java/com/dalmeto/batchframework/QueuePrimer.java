package com.dalmeto.batchframework;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.batchframework.interfaces.IQueue;

/**
 * Wrap a queue and block until the queue has at least a specific number of elements in it.
 */
public class QueuePrimer implements IQueue {
	private static final IDWLLogger logger =
	DWLLoggerManager.getLogger(QueuePrimer.class);
	/**
	 * Underlying input queue<p>
	 */
	private IQueue _queue;

	/**
	 * Queue name
	 */
	private String _name;

	/**
	 * Number of messages that imply that the queue is ready
	 */
	private int prime;

	/**
	 * Time to wait on the queue
	 */
	private int timeout;
	
	/**
	 * Determines if the queue is shutting down
	 */
	private volatile boolean shutdown;

	/**
	 * All waits and notifies in this class use this monitor; add and remove signal it so that
	 * waiters re-check the size.
	 */
	private Object lock = new Object();

	/**
	 * Non-default constructor
	 */
	public QueuePrimer(
		String name,
		IQueue queue,
		int primeValue,
		int timeoutValue) {
		_name = name;
		_queue = queue;
		prime = primeValue;
		timeout = timeoutValue;
		shutdown = false;
	}

	/**
	 * Wakes waitUntilEmpty as soon as the queue drains rather than at its 2-second re-check.
	 */
	private void notifyIfEmpty() {
		synchronized (lock) {
			if (isEmpty()) {
				lock.notifyAll();
			}
		}
	}

	/**
	 * block until at least minValue elements are in the queue or msTimeout
	 * milliseconds elapse.
	 * 
	 * @param minValue
	 * @param msTimeout The maximum time to wait. Zero, means infinitely.
	 * @return <code>true</code> if the queue has reached the minValue number of elements before the timeout; <code>false</code> otherwise. 
	 * 
	 * @throws InterruptedException
	 */
	public boolean waitUntilAtLeast(int minValue, long msTimeout)
		throws InterruptedException {
		synchronized (lock) {
			// Zero means no time limit. The loop re-checks after every wakeup, including spurious
			// ones.
			if (msTimeout == 0) {
				// Infinite timeout
				while (!shutdown && size() < minValue) {
					if(logger.isFineEnabled()){
						logger.fine(_name + "Wait as size is : " + size());
					}
					lock.wait();
				}
				// The only cases for exiting the previous "while" are that
				// size is at least "minValue" or that the queue shuts down.
				return (size() >= minValue);
			}
			long endTime = System.currentTimeMillis() + msTimeout;
			long msRemaining = msTimeout;
			while (!shutdown && size() < minValue && msRemaining > 0L) {
				lock.wait(msRemaining);
				// Remaining time is recomputed from the fixed end time. Example: a 5000 ms timeout
				// with a wakeup after 1200 ms leaves 3800 ms.
				msRemaining = endTime - System.currentTimeMillis();
			}
		}
		// Size is re-read, so a timeout or shutdown returns false unless minValue messages are
		// present.
		return (size() >= minValue);
	}
	
	/**
	 * Wait until the queue has at least <code>prime</code> elements, no more than 
	 * <code>timeout</code> milliseconds.
	 * 
	 * @return <code>true</code> if <code>prime</code> messages are in the queue before the timeout; <code>false</code> otherwise.
	 * 
	 * 
	 * @exception InterruptedException
	 */
	public boolean waitUntilPrimed() throws InterruptedException {
		boolean retVal = false;
		if(logger.isFineEnabled()){ 	
			logger.fine(
					_name
						+ " waitUntilPrimed ("
						+ prime
						+ ", "
						+ timeout
						+ ") ... ");
		}

		long startTime = System.currentTimeMillis();
		
		retVal = waitUntilAtLeast(prime, timeout);

		long endTime = System.currentTimeMillis();
		if(logger.isFineEnabled()){ 	
			logger.fine(	
					_name
						+ " waited for "
						+ (endTime - startTime)
						+ " ms, retVal="
						+ retVal);
		}
		return retVal;
	}

	/** wait until the queue is emptied and return its size
     */
	public int waitUntilEmpty() throws InterruptedException, QueueException {
		long startTime = System.currentTimeMillis();
		synchronized (lock) {
			while (!isEmpty()) {
			   // re-check at least every two seconds
				lock.wait(2000);
			}	//while end
		}	// synchronized end
         
		long endTime = System.currentTimeMillis();
		if(logger.isFineEnabled()){ 	
			logger.fine(	
					_name
						+ " waited for "
						+ (endTime - startTime)
						+ " ms + ");
		}
		return size();
	}

	public String toString() {
		return _name + " [value=" + prime + "]";
	}

	/**
	 * Implement IQueue.add
	 * 
	 * @param msg
	 */
	public void add(IMessage msg) throws QueueException {
		_queue.add(msg);
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Implement IQueue.remove
	 */
	public IMessage remove() throws QueueException {
		IMessage msg = null;         
	    // After shutdown the underlying queue is not read and null is returned.
	    if(!shutdown){
			msg = _queue.remove();
		}
		notifyIfEmpty();
		return msg;
	}

	/**
	 * Implement IQueue.isEmpty
	 */
	public boolean isEmpty() {
		boolean empty = true;
		// After shutdown this reports empty whatever the underlying queue holds, although add
		// still forwards to it.
		if(!shutdown){
			empty = _queue.isEmpty();
		}
		return empty;
	}

	/**
	 * implement IQueue.open
	 */								
	public boolean open(String urlPath) throws QueueException {
		return _queue.open(urlPath);
	}
    /**
	 * implement IQueue.close
	 */
	public void close() {}

	/**
	 * @see com.dalmeto.batchframework.interfaces.IQueue#clear()
	 */
	public void clear() {		
			_queue.clear();
	}
	/**
	 * @see com.dalmeto.batchframework.interfaces.IQueue#size()
	 */
	public int size() {	
			return _queue.size();
	}

	/**
	 * Mark for shutdown
	 */
	public void shutdown() {
		// The flag is set before clearing so that remove and isEmpty stop using the underlying
		// queue. The final notify releases callers waiting in waitUntilEmpty and waitUntilAtLeast.
		shutdown = true;
		clear();
		notifyIfEmpty();
	}

	/**
	 * get name
	 */
	public String getName() {
		return _name;
	}
}
