/*
 * Checked exception that carries either its own message or a wrapped cause; when a cause is set,
 * getMessage and getCausedByException report the cause instead of this exception.
 */
package com.dalmeto.batchframework.util;

public class ValidationException extends Exception {
	
	private Exception causeException;
	
    public ValidationException() {
        super();
    }

    public ValidationException(Exception ex){
    	causeException = ex;
    }
	
	public ValidationException(String message) {
        super(message);
    }

	public Exception getCausedByException(){
        if( causeException != null ){
        	return causeException;
        } else {
        	return this;
        }
    }
    
	public String getMessage(){
        if( causeException != null ){
        	return causeException.getMessage();
        } else {
        	return super.getMessage();
        }
    }
	
}
