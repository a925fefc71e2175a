package com.dalmeto.batchframework.queue;

import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.batchframework.interfaces.IQueue;

/**
 * Base for queues that pass each added message along a chain instead of holding it; subclasses
 * override addMessage to act on the message.
 */
public abstract class ChainedQueue implements IQueue {
	protected IQueue nextQueue = null;
	
	/**
	 * Always return false for chained queue
	 * @return false
	 */
	public boolean isEmpty() {
		return false;
	}
	/**
	 * Set the next queue in the chain
	 * @param q next queue to set
	 */
	public void setNextQueue(IQueue q) {
		// Null ends the chain, so add stops after this link.
		nextQueue = q;
	}
	/**
	 * Add the message to the queue and propagate the message 
	 * to the next queue in the queues chain.
	 * @param msg message to add 
	 */
	public void add(IMessage msg) throws QueueException {
		// This link acts before forwarding, so an exception from addMessage stops the message
		// reaching later links.
		addMessage(msg);
		if (nextQueue != null)
			nextQueue.add(msg);
	}
	/**
	 * Add message to the current queue
	 * @param msg message to add 
	 */
	public void addMessage(IMessage msg) throws QueueException {
	
	}

	/**
	 * Actually do nothing here as this queue in the chain of queues and 
	 * not a single queue.
	 *
	 */
	public void clear() {
	}
	/**
	 * Close the current queue. Actually do nothing here as this queue is 
	 * in the chain of queues and not a single queue. 
	 */
	public void close() throws QueueException {
	}

	/**
	 * Open the queue by specifying the file name 
	 * @param urlPath name of the file to output messages
	 */
	public boolean open(String urlPath) throws QueueException {
		return false;
	}
	/**
	 * Remove the first message from the queue
	 * @return Method always returns null here.
	 */
	public IMessage remove() throws QueueException {
		return null;
	}
	/**
	 * Get size of the queue
	 * @return Method always returns 0 as this queue actually developed 
	 * to traverse the messages in the chain and do something during the traverse
	 * and not to actually hold the messages.
	 */
	public int size() {
		return 0;
	}
}
