/*
 * Stand-in for the customer server's home: creates service controllers and
 * keeps, for its own life, the records that their transactions have added.
 */
package com.dalmeto.base.requestHandler.beans;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import javax.ejb.EJBMetaData;
import javax.ejb.HomeHandle;
import javax.ejb.Handle;

public class DWLServiceControllerHomeBean implements DWLServiceControllerHome {

	private final Set records = new HashSet();

	public DWLServiceController create() {
		return new DWLServiceControllerBean(this);
	}

	/**
	 * Adds a record
	 * @return the record's number, or -1 when an equal record was added before
	 */
	synchronized int addRecord(String record) {
		return records.add(record) ? records.size() : -1;
	}

	public void remove(Handle handle) throws RemoteException {
		throw new RemoteException("Not supported by the stand-in server");
	}

	public void remove(Object primaryKey) throws RemoteException {
		throw new RemoteException("Not supported by the stand-in server");
	}

	/**
	 * A container's EJB home returns its metadata and handle; this stub always throws
	 * RemoteException instead.
	 */
	public EJBMetaData getEJBMetaData() throws RemoteException {
		throw new RemoteException("Not supported by the stand-in server");
	}

	public HomeHandle getHomeHandle() throws RemoteException {
		throw new RemoteException("Not supported by the stand-in server");
	}
}
