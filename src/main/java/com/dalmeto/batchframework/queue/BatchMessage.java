package com.dalmeto.batchframework.queue;

import com.dalmeto.batchframework.interfaces.IMessage;

/**
 * Mutable message; a new instance starts valid and not completed, with null ID, content and
 * origin.
 */
public class BatchMessage implements IMessage {

	private Object seqNumber;
	/**
	 * Origin keeps the raw input so writers can print it beside content that a consumer may have
	 * replaced.
	 */
	private Object origin;
	private Object content;
	private boolean valid=true;
	private boolean completed=false;
public void setMessageID(Object number){
	seqNumber=number;
}

/**
 * getMessageID method.
 * @return Object
 */
	public Object getMessageID() {
		return seqNumber;
	}
/**
 * getMessageContent method.
 * @return Object
 */

	public Object getMessageContent() {
		return content;
	}
/**
 * setContent method.
 */
	public void setMessageContent(Object msg) {
		content = msg;
	}

/**
 * getOrigin method.
 * @return Object
 */
	public Object getMessageOrigin() {
		return origin;
	}
/**
 * setOrigin method.
 */
	public void setMessageOrigin(Object msg) {
		origin = msg;
	}
/**
 * Sets the valid state.
 */
public void setValid(boolean valid){
	this.valid=valid;
}

/** 
 * Returns isValid
 */
public boolean isValid(){
	return valid;
}
/**
 * Sets the completed state.
 */
public void setCompleted(boolean completed){
	this.completed=completed;
}

/** 
 * Returns state
 */
public boolean isCompleted(){
	return completed;
}


}
