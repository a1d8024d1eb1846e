package com.tibco.xml.channel.simpletypecompiler;

/**
 * A Supplier that needs to be given a SimpleTypeCompilerHandler.
 */
public interface SimpleTypeCompilerSupplier {
	/**
	 * May be given null; the set connection builder passes null on disconnect.
	 */
	public void setSimpleTypeCompilerHandler(SimpleTypeCompilerHandler handler);
}
