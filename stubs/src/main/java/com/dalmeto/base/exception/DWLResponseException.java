/*
 * Stand-in for the maker's base library response exception
 * (com.dalmeto.base.exception.DWLResponseException): the checked exception
 * the customer server and its delegates throw.
 */
package com.dalmeto.base.exception;

public class DWLResponseException extends Exception {

	public DWLResponseException(String message, Throwable cause) {
		super(message, cause);
	}
}
