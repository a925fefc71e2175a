package com.dalmeto.batchframework.interfaces;

import com.dalmeto.batchframework.exception.QueueException;

/**
 * Common contract for readers, writers and in-memory queues; implementations differ on whether
 * add, remove and size do anything, and failures surface as QueueException.
 */
public interface IQueue {
	/**
	 * isEmpty method.
	 * @return boolean
	 */
	public boolean isEmpty();
	/**
	 * Clears the queue.
	 */
	public void clear();
	/**
	 * Returns the size of the queue.
	 */
	public int size();
	/**
	 * Adds a message to the queue.
	 */
	public void add(IMessage obj) throws QueueException;

	/**
	 * remove method.
	 * @return IMessage
	 */
	public IMessage remove() throws QueueException;

	/**
	 * open method.
	 */
	public boolean open(String urlPath) throws QueueException ;

	/**
	 * close method.
	 */
	public void close() throws QueueException;

}
