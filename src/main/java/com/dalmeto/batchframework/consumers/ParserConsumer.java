/*
 * Works like the transaction consumer but calls processParserRequest, replacing a valid message's
 * content with the parser response. Unlike that consumer, this stage never sets the completed
 * flag.
 */
package com.dalmeto.batchframework.consumers;

import com.dalmeto.base.exception.DWLResponseException;
import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.delegate.CustomerSingleton;
import com.dalmeto.batchframework.delegate.ICustomer;
import com.dalmeto.batchframework.interfaces.IMessage;

import java.io.Serializable;

public class ParserConsumer extends Consumer {
	private static final IDWLLogger logger
		= DWLLoggerManager.getLogger(ParserConsumer.class);
	private static final String _name = "ParserConsumer";

	public String getName() {
		return _name;
	}

	public IMessage consume(IMessage msg) throws Exception {
		if (msg.isValid()) {
			Object o = msg.getMessageContent();

			if (logger.isFineEnabled()) {
				StringBuffer buf = new StringBuffer();
				buf.append(getName());
				buf.append(" >>> ");
				buf.append(msg.getMessageID());

				logger.fine(buf.toString());
			}

			ICustomer customer = CustomerSingleton.getInstance();
			try {
				Serializable result =
					customer.processParserRequest((Serializable) o);
				msg.setMessageContent(result);

			} catch (DWLResponseException rex) {
				msg.setMessageContent(rex.getMessage());
				msg.setValid(false);

				if (sendExceptionOccurred(rex, getName(), msg.getMessageID())) {
					throw rex;
				}
			}
			
		}
		return msg;
	}

}
