package com.dalmeto.batchframework.queue;

import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.batchframework.interfaces.IQueue;

import java.util.LinkedList;

/**
 * In-memory first-in first-out queue of messages.
 */
public class FIFOQueue implements IQueue {

/**
 * All access goes through synchronized methods of this instance; subclasses touching data directly
 * must lock the same monitor.
 */
protected LinkedList data;

public FIFOQueue() {
	super();
	data=new LinkedList();
	
}
/**
 * Returns whether the queue holds no messages.
 */
public synchronized boolean isEmpty() {
	return data.isEmpty();
}
/**
 * Removes all messages.
 */
public synchronized void clear() {
	data.clear();
}
/**
 * Appends a message to the end of the queue.
 */
public synchronized void add(IMessage value) {
	data.addLast(value);
}
/**
 * Removes and returns the first message.
 */
public synchronized IMessage remove() {
	// removeFirst throws NoSuchElementException on an empty queue rather than returning null.
	return (IMessage)data.removeFirst();
}
	/**
	 * Returns the number of messages in the queue.
	 */
	public synchronized int size() {
		return data.size();
	}

/**
 * Nothing to open; always returns true.
 */
public boolean open(String urlPath){
	return true;
}

/**
 * Nothing to close.
 */
public void close() {
}

}
