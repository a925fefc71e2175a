/*
 * Passes messages through without touching their content; it only logs valid ones and flags them
 * completed so they count as finished.
 */
package com.dalmeto.batchframework.consumers;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.interfaces.IMessage;

public class ProxyConsumer extends Consumer {
	private static final String _name = "ProxyConsumer";
	private static final IDWLLogger logger
		= DWLLoggerManager.getLogger(ProxyConsumer.class);
	
	public String getName() {
		return _name;
	}
	
	public IMessage consume(IMessage msg) throws Exception {
		
		// Invalid messages come back unchanged and are not marked completed.
		if (msg.isValid()) {

			if (logger.isFineEnabled()) {
				StringBuffer buf = new StringBuffer();
				buf.append(getName());
				buf.append(" >>> ");
				buf.append(msg.getMessageID());

				logger.fine(buf.toString());
			}
		
			msg.setCompleted(true);
		}
		
		return msg;
	}
}
