package com.tibco.xml.channel.simpletypecompiler.runtime;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerHandler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerSupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * A Connection builder that connects SimpleTypeCompilerSuppliers to SimpleTypeCompilerHandlers.
 *
 */
public class SimpleTypeCompilerSetConnectionBuilder implements IConnectionBuilder {

	public static final String CHANNEL_TYPE = "com.tibco.xml.channel.function.runtime.SimpleTypeCompilerSetConnectionBuilder";

	/**
	 * Connect a SimpleTypeCompilerSupplier to a SimpleTypeCompilerHandler.
	 * 
	 * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
	 */
	@Override
	public void connect(IBlackBox supplier, String supplierChannel, IBlackBox handler, String handlerChannel) {
		// The handler cast runs before the supplier check, so a wrong handler channel throws
		// ClassCastException first.
		SimpleTypeCompilerHandler source = (SimpleTypeCompilerHandler)handler.getChannel(handlerChannel);
		Object target = supplier.getChannel(supplierChannel);

		// Set the handler in the supplier so the supplier may feed compilers as needed.
		if (target instanceof SimpleTypeCompilerSupplier) {
			((SimpleTypeCompilerSupplier)target).setSimpleTypeCompilerHandler(source);
		} else {
			// Also reached for a null supplier channel, since instanceof is false for null.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Disconnect a SimpleTypeCompilerSupplier from a SimpleTypeCompilerHandler.
	 * 
	 * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
	 */
	@Override
	public void disconnect(IBlackBox supplier, String supplierChannel, IBlackBox handler, String handlerChannel) {
		// The handler channel is still looked up and cast here, so a wrong handler channel throws
		// even though only null is set.
		SimpleTypeCompilerHandler source = (SimpleTypeCompilerHandler)handler.getChannel(handlerChannel);
		Object target = supplier.getChannel(supplierChannel);

		// Set no handler in the supplier.
		if (target instanceof SimpleTypeCompilerSupplier) {
			((SimpleTypeCompilerSupplier)target).setSimpleTypeCompilerHandler(null);
		} else {
			throw new IllegalArgumentException();
		}
	}
}
