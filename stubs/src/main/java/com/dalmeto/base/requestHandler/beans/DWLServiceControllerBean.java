/*
 * Stand-in for the customer server's service controller. The context's
 * OperationType asks for a step: "parse" checks that the request line is
 * well-formed XML and answers with its root element; "transaction" adds that
 * parsed request as a record, refusing one equal to a record added before
 * with code 12315 (multiple records found).
 */
package com.dalmeto.base.requestHandler.beans;

import com.dalmeto.base.exception.DWLResponseException;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class DWLServiceControllerBean implements DWLServiceController {

	public static final String OPERATION_TYPE = "OperationType";
	public static final String MULTIPLE_RECORDS_FOUND = "12315";

	private final DWLServiceControllerHomeBean home;

	public DWLServiceControllerBean(DWLServiceControllerHomeBean home) {
		this.home = home;
	}

	public Serializable processRequest(HashMap context, Serializable request)
		throws DWLResponseException {
		Object operation = context.get(OPERATION_TYPE);
		Element root = parse(String.valueOf(request));
		if ("parse".equals(operation)) {
			return serialize(root);
		}
		if ("transaction".equals(operation)) {
			int number = home.addRecord(serialize(root));
			if (number < 0) {
				throw new DWLResponseException(MULTIPLE_RECORDS_FOUND
					+ ": multiple records found for " + root.getTagName(), null);
			}
			return "<response request=\"" + root.getTagName() + "\" record=\"" + number + "\"/>";
		}
		throw new DWLResponseException("Unknown " + OPERATION_TYPE + ": " + operation, null);
	}

	private static Element parse(String xml) throws DWLResponseException {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception ex) {
			throw new DWLResponseException(ex.getMessage(), ex);
		}
	}

	/** The element as text, without what stands outside it in its document */
	private static String serialize(Element element) throws DWLResponseException {
		try {
			StringWriter out = new StringWriter();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(element), new StreamResult(out));
			return out.toString();
		} catch (Exception ex) {
			throw new DWLResponseException(ex.getMessage(), ex);
		}
	}

	public EJBHome getEJBHome() {
		return home;
	}

	public Object getPrimaryKey() throws RemoteException {
		throw new RemoteException("Not supported by the stand-in server");
	}

	public void remove() throws RemoteException {
		throw new RemoteException("Not supported by the stand-in server");
	}

	public Handle getHandle() throws RemoteException {
		throw new RemoteException("Not supported by the stand-in server");
	}

	public boolean isIdentical(EJBObject other) {
		return other == this;
	}
}
