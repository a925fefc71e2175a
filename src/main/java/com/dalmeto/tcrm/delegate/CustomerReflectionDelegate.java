package com.dalmeto.tcrm.delegate;

import com.dalmeto.base.exception.DWLResponseException;
import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.base.requestHandler.beans.DWLServiceController;
import com.dalmeto.base.util.StringUtils;
import com.dalmeto.batchframework.configuration.ClientAuthenticationProperties;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class CustomerReflectionDelegate implements DWLServiceController {
    public static final String copyright = "Licensed Materials -- Property of Example Corp.\n(c) Copyright Example Corp. 2003, 2006\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

 private static final IDWLLogger logger = DWLLoggerManager
		.getLogger(CustomerReflectionDelegate.class);

	/**
	 * Looked up with exact parameter types HashMap and Serializable, so the bean must declare that
	 * signature.
	 */
	public static final String METHOD_NAME = "processRequest"; //$NON-NLS-1$

	/**
	 * Default JNDI name, used by the no-argument constructor and when the configuration has no
	 * "service" entry.
	 */
	public static final String SERVICE_NAME =
		"com/dalmeto/base/requestHandler/beans/DWLServiceController"; //$NON-NLS-1$

	protected EJBHome service;

	/**
	 * Taken from the class of the bean created in init; Method.invoke needs each per-request bean
	 * to be an instance of the declaring class, otherwise the IllegalArgumentException is wrapped
	 * by processRequest.
	 */
	protected Method method;

	/**
	 * Set only by the map constructor and used only in init's log messages, so it is null for the
	 * no-argument constructor.
	 */
	protected String providerURL;

	/* Error message keys */
	private static final String ERROR_URL_NOTPROVIDED =
		"Error_Shared_PropertyNotFound"; //$NON-NLS-1$

	private static final String EXCEPTION_METHOD_NOTSUPPORT =
		"Exception_CustomerReflectionDelegate_MethodNotSupport"; //$NON-NLS-1$

	private static final String EXCEPTION_CREAT_NAMINGCONTEXT =
		"Exception_CustomerReflectionDelegate_CreateNamingContext"; //$NON-NLS-1$

	private static final String EXCEPTION_JNDINAME_LOOKUP =
		"Exception_CustomerReflectionDelegate_JNDINameLookup"; //$NON-NLS-1$

	// 	Looks up the default service name with the default naming environment.
	public CustomerReflectionDelegate() throws Exception {
		// Passes null properties, so init builds an environment holding only the client
		// credentials.
		init(SERVICE_NAME, null, null);
	}

	/**
	 * Constructor for CustomerReflectionDelegate.
	 * 
	 * @param targetConfiguration
	 *            configuration map holding the provider url and the
	 *            optional service, instance name, JNDI prefix, timeout and
	 *            context factory
	 * @throws java.lang.Exception
	 */
	public CustomerReflectionDelegate(HashMap targetConfiguration)
		throws Exception {
		// This is Object's constructor, so the no-argument constructor's default lookup does not
		// also run.
		super();

		// The provider URL is mandatory; without it construction fails with a plain Exception
		// before any naming context is created.
		String provider_url =
			(String) targetConfiguration.get("provider_url");
		if (null == provider_url) {
			String errorMsg =
				ResourceBundleHelper.resolve(
					"com.dalmeto.batchframework.nl.BatchControllerStrings",
					ERROR_URL_NOTPROVIDED,
					new Object[] { "provider_url" });
			logger.error(errorMsg);
			throw new Exception(errorMsg);
		}
		providerURL = provider_url;
		if(logger.isFineEnabled()){
			logger.fine(provider_url);
		}
		String service_name =
			(String) targetConfiguration.get("service");
		if (service_name == null) {
			service_name = SERVICE_NAME;
		}
		String instance_name =
			(String) targetConfiguration.get("instance_name");
		String jndi_prefix =
			(String) targetConfiguration.get("jndi_prefix");
		// For example, prefix "ejb", the default service and instance "A" give
		// "ejb/com/dalmeto/base/requestHandler/beans/DWLServiceControllerA".
		String jndiName =
			getEjbJndiName(jndi_prefix, service_name, instance_name);

		String timeout =
			(String) targetConfiguration.get("timeout");
		Properties p = new Properties();
		p.put(Context.PROVIDER_URL, provider_url);
		String context_factory =
			(String) targetConfiguration.get("context_factory");
		// A blank factory is skipped, leaving InitialContext to pick its default factory.
		if (StringUtils.isNonBlank(context_factory)) {
			p.put(Context.INITIAL_CONTEXT_FACTORY, context_factory.trim());
		}

		init(jndiName, p, timeout);

	}

	/** 
	 * Method getEJBHome.
	 * @return EJBHome
	 * @throws RemoteException
	 */
	public EJBHome getEJBHome() throws RemoteException {
		// Like the other EJBObject and string-based methods here, this fails with an unchecked
		// exception rather than the declared RemoteException.
		throw new RuntimeException(
			ResourceBundleHelper.resolve(
				"com.dalmeto.batchframework.nl.BatchControllerStrings",
				EXCEPTION_METHOD_NOTSUPPORT));
	}

	/** 
	 * Method getHandle.
	 * @return Handle
	 * @throws RemoteException
	 */
	public Handle getHandle() throws RemoteException {
		throw new RuntimeException(
			ResourceBundleHelper.resolve(
				"com.dalmeto.batchframework.nl.BatchControllerStrings",
				EXCEPTION_METHOD_NOTSUPPORT));
	}

	/** 
	 * Method isIdentical.
	 * @param ejbObject
	 * @return boolean
	 * @throws RemoteException
	 */
	public boolean isIdentical(EJBObject ejbObject)
		throws RemoteException {
		throw new RuntimeException(
			ResourceBundleHelper.resolve(
				"com.dalmeto.batchframework.nl.BatchControllerStrings",
				EXCEPTION_METHOD_NOTSUPPORT));
	}

	/** 
	 * Method getPrimaryKey.
	 * @return Object
	 * @throws RemoteException
	 */
	public Object getPrimaryKey() throws RemoteException {
		throw new RuntimeException(
			ResourceBundleHelper.resolve(
				"com.dalmeto.batchframework.nl.BatchControllerStrings",
				EXCEPTION_METHOD_NOTSUPPORT));
	}

	/**
	 * Method processRequest.
	 * 
	 * @param requestType
	 * @param responseType
	 * @param queryString
	 * @return String
	 * @throws DWLResponseException,
	 *             RemoteException
	 */
	public String processRequest(
		String requestType,
		String responseType,
		String queryString)
		throws DWLResponseException, RemoteException {

		throw new RuntimeException(
			ResourceBundleHelper.resolve(
				"com.dalmeto.batchframework.nl.BatchControllerStrings",
				EXCEPTION_METHOD_NOTSUPPORT));
	}

	/**
	 * Method processRequest.
	 * 
	 * @param requestXML
	 * @return String
	 * @throws RemoteException
	 * @throws DWLResponseException
	 * 
	 */
	public String processRequest(String requestXML)
		throws DWLResponseException, RemoteException {
		// Only the HashMap/Serializable overload reaches the remote bean.
		throw new RuntimeException(
			ResourceBundleHelper.resolve(
				"com.dalmeto.batchframework.nl.BatchControllerStrings",
				EXCEPTION_METHOD_NOTSUPPORT));

	}

	/**
	 * Method processRequest.
	 * 
	 * @param targetConfiguration
	 * @param request
	 * @return Serializable
	 * @throws RemoteException
	 * @throws DWLResponseException
	 * 
	 */
	public Serializable processRequest(
		HashMap targetConfiguration,
		Serializable request)
		throws DWLResponseException, RemoteException {

		Serializable response = null;

		Object handler = null;

		try {
			// A null parameter list selects the no-argument create, so each call gets a new bean
			// instance.
			Method createMethod = service.getClass().getMethod(
					"create",null); //$NON-NLS-1$
			handler = createMethod.invoke(service, null);
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage());
			// Any failure to find or call create is logged and surfaced as DWLResponseException.
			throw new DWLResponseException(ex.getLocalizedMessage(), ex);
		}

		try {
			response =
				(Serializable) method.invoke(handler, new Object[] {targetConfiguration, request });

		} catch (Exception ex) {
			Exception e = ex;
			// Reflection wraps whatever the bean threw; unwrapping lets callers see the bean's own
			// exception.
			if (e instanceof InvocationTargetException) {
				e = (Exception)((InvocationTargetException) e).getTargetException();
			} 
			logger.error(e.getLocalizedMessage());
			// Change exception type.
			if (e instanceof DWLResponseException) {
				throw (DWLResponseException) e;
			} else if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else {
				throw new DWLResponseException(
					e.getLocalizedMessage(),
					e);
			}
		}
		return response;

	}

	/** 
	 * Method remove.
	 * @throws RemoteException
	 * @throws RemoveException
	 */
	public void remove() throws RemoteException, RemoveException {
		throw new RuntimeException(
			ResourceBundleHelper.resolve(
				"com.dalmeto.batchframework.nl.BatchControllerStrings",
				EXCEPTION_METHOD_NOTSUPPORT));
	}

	/* Builds the JNDI name from the optional prefix, the service name and the optional instance name. */
	private static String getEjbJndiName(
		String jndi_prefix,
		String service_name,
		String instance_name) {

		// Trace: prefix " ejb " trims to "ejb" and gains a "/"; "ejb/" gets no second slash; a
		// blank prefix adds nothing because the buffer stays empty.
		StringBuffer stbJNDIName = new StringBuffer();
		if (jndi_prefix != null) {
			stbJNDIName.append(jndi_prefix.trim());
			if (stbJNDIName.length() > 0
				&& stbJNDIName.charAt(stbJNDIName.length() - 1) != '/') {
				stbJNDIName.append("/"); //$NON-NLS-1$
			}

		}
		stbJNDIName.append(service_name);
		if (instance_name != null) {
			// Appended with no separator, so any delimiter must be part of the instance name
			// itself.
			stbJNDIName.append(instance_name);
		}

		return stbJNDIName.toString();
	}

	private void init(String jndiName, Properties p, String timeout)
		throws Exception {

		Context ctx = null;
		Object o = null;
		try {
			// A null environment comes from the no-argument constructor.
			if (p == null) {
				p = new Properties();
			}
			// Credentials are always set here, replacing any principal or credentials already in
			// p.
			p.put(
				Context.SECURITY_PRINCIPAL,
				ClientAuthenticationProperties.getProperty("client.id"));
			p.put(
				Context.SECURITY_CREDENTIALS,
				ClientAuthenticationProperties.getProperty("client.password"));
			ctx = new InitialContext(p);
		} catch (Exception ex) {
			logger.error(ResourceBundleHelper.resolve(
					"com.dalmeto.batchframework.nl.BatchControllerStrings",
					EXCEPTION_CREAT_NAMINGCONTEXT,
					new Object[] { providerURL, (ex.getLocalizedMessage()) }));
			// The original exception is rethrown after logging, so the constructor fails with it.
			throw ex;
		}

		try {
			o = ctx.lookup(jndiName);
		} catch (Exception ex) {
			logger.error(ResourceBundleHelper.resolve(
					"com.dalmeto.batchframework.nl.BatchControllerStrings",
					EXCEPTION_JNDINAME_LOOKUP,
					new Object[] {
						jndiName,
						providerURL,
						(ex.getLocalizedMessage())}));

			throw ex;
		}
		// Narrowing is needed for remote stubs; an object that is not an EJBHome fails here with a
		// ClassCastException.
		service =
			(EJBHome) PortableRemoteObject.narrow(o, EJBHome.class);

		try {
			// One bean is created only to discover the processRequest Method; a missing create or
			// method is logged and rethrown, so construction fails.
			Method createMethod = service.getClass().getMethod(
				"create", null); //$NON-NLS-1$
			Object handler = createMethod.invoke(service, null);
			method =
				handler.getClass().getMethod(
					METHOD_NAME,
					new Class[] {HashMap.class, Serializable.class });
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage());
			throw ex;
		}
	}

}
