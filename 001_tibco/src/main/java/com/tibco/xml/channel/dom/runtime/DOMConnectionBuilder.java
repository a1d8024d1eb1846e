package com.tibco.xml.channel.dom.runtime;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

/**
 * ConnectionBuilder that handles connecting <code>DOMSupplier</code> runtime components to <code>DOMHandler</code> runtime components.
 */
public class DOMConnectionBuilder implements ConnectionBuilder {
	/**
	 * Equals this class's own qualified name; keep the two in step if the class is moved or
	 * renamed.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";

	/**
	 * Creates a new DOMConnectionBuilder.
	 */
	public DOMConnectionBuilder() {
	}
	
	/**
	 * Connect source.sourcePort to target.targetPort. The implementation of connect should know what to cast to and how to connect the ports of
	 * supplier/handler runtime components. For example, by adding a sax handler to a supplier.
	 * @see com.tibco.xml.runtime.ConnectionBuilder#connect(com.tibco.xml.runtime.ChannelComponent, java.lang.String, com.tibco.xml.runtime.ChannelComponent, java.lang.String)
	 */
	public void connect(ChannelComponent source, String sourcePort, ChannelComponent target, String targetPort) {
		DOMHandler targetHandler;
		DOMSupplier source1;

		//this assumes we are connecting a DOMSupplier to a DOMHandler
		targetHandler = (DOMHandler) target.getChannel(targetPort);
		// Both ports are cast before the supplier is touched, so a port of the wrong kind throws
		// ClassCastException and nothing gets connected.
		source1 = (DOMSupplier) source.getChannel(sourcePort);

		source1.addDOMHandler(targetHandler);
	}

	/**
	 * Disconnect source.sourcePort to target.targetPort. The implementation of disconnect should know what to cast to and how to disconnect the ports
	 * of supplier/handler runtime components. For example, by removing the sax handler from the supplier.
	 * @see com.tibco.xml.runtime.ConnectionBuilder#disconnect(com.tibco.xml.runtime.ChannelComponent, java.lang.String, com.tibco.xml.runtime.ChannelComponent, java.lang.String)
	 */
	public void disconnect(ChannelComponent source, String sourcePort, ChannelComponent target, String targetPort) {
		DOMHandler targetHandler;
		DOMSupplier source1;

		//this assumes we are disconnecting a DOMSupplier from a DOMHandler
		targetHandler = (DOMHandler) target.getChannel(targetPort);
		source1 = (DOMSupplier) source.getChannel(sourcePort);

		// The ports are looked up the same way as in connect, so this removes the handler that
		// connect added if the components return the same objects for the same port.
		source1.removeDOMHandler(targetHandler);
	}
}
