package com.dalmeto.batchframework.interfaces;

/**
 * Unit of work carrying an ID, content and two flags, valid and completed, which writers check to
 * decide what to output.
 */
public interface IMessage {

	/**
	 * getMessageID method.
	 * @return Object
	 */
	public Object getMessageID();
	
	/**
	 * getMessageContent method.
	 * @return Object
	 */
	public Object getMessageContent();

/**
 * setMessageContent method.
 */
	public void setMessageContent(Object obj);
	
	/**
	 * Sets the valid state.
	 */
	public void setValid(boolean state);

	/** 
	 * Returns state
	 */
	public boolean isValid();
	
	/**
	 * Sets the completed state.
	 */
	public void setCompleted(boolean state);

	/** 
	 * Returns state
	 */
	public boolean isCompleted();


}
