package com.dalmeto.batchframework;

import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.batchframework.interfaces.IQueue;

/**
 * Standard interface of a message processor.
 */
public interface IProcessor {
	/**
	 * Set queue consumers
	 * <p>
	 * @return void
	 * @param IQueue queue
	 */
	public void setQueue(IQueue queue);

	/**
     * set queue consumers out
     * <p>
     * @return void
     * @param IQueue queueOut
     */
    public void setQueueOut(IQueue queueOut);
	  
	/**
	 * Add message to controller
	 * <p>
	 * @return void
	 * @param IMessage msg
	 * @exception QueueException Thrown if writing to the queue
	 */
	public void add(IMessage msg) throws QueueException;

	/**
     * return the pacing attribute for all the Consumer
     **/
    public int getPacing();

    /**
     * Checks if the processing has been stopped due to a failure
     * or an abort in any of the processors in the chain
     **/
    public boolean isProcessingStopped();

    /**
     * Called by a consumer host that has no more work and is about to wait
     **/
    public void goingToSleep(ConsumerHost consumerHost);
}
