/*
 * Contract the consumers use to send parser and transaction requests; they catch only
 * DWLResponseException, so a RemoteException propagates out of consume.
 */
package com.dalmeto.batchframework.delegate;

import com.dalmeto.base.exception.DWLResponseException;

import java.io.Serializable;
import java.rmi.RemoteException;

public interface ICustomer {

	Serializable processParserRequest(Serializable request) 
		throws DWLResponseException, RemoteException;
	Serializable processTransxRequest(Serializable request)	
		throws DWLResponseException, RemoteException;

}
