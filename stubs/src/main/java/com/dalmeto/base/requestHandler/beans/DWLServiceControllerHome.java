/*
 * Stand-in for the customer server's home interface
 * (com.dalmeto.base.requestHandler.beans.DWLServiceControllerHome).
 */
package com.dalmeto.base.requestHandler.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DWLServiceControllerHome extends EJBHome {

	public DWLServiceController create() throws CreateException, RemoteException;
}
