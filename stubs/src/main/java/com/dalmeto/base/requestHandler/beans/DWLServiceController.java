/*
 * Stand-in for the customer server's remote interface
 * (com.dalmeto.base.requestHandler.beans.DWLServiceController).
 */
package com.dalmeto.base.requestHandler.beans;

import com.dalmeto.base.exception.DWLResponseException;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBObject;

public interface DWLServiceController extends EJBObject {

	public Serializable processRequest(HashMap context, Serializable request)
		throws DWLResponseException, RemoteException;
}
