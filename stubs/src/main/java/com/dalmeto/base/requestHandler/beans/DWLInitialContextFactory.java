/*
 * Stand-in for the customer server's naming service: an in-process JNDI
 * context factory, named in jndi.properties, whose context answers a lookup of
 * the service controller's name with a new stand-in server home.
 */
package com.dalmeto.base.requestHandler.beans;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class DWLInitialContextFactory implements InitialContextFactory {

	// JNDI name of the service, which a prefix and an instance name may surround
	private static final String SERVICE_NAME = DWLServiceController.class.getName().replace('.', '/');

	public Context getInitialContext(Hashtable environment) throws NamingException {
		return new InitialContext(true) {
			public Object lookup(String name) throws NamingException {
				if (name.indexOf(SERVICE_NAME) < 0) {
					throw new NameNotFoundException(name);
				}
				return new DWLServiceControllerHomeBean();
			}
		};
	}
}
