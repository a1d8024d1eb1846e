package com.tibco.xml.channel.simpletypecompiler;

/**
 * A SimpleTypeCompilerConsumer is an interface to allow a provider to provide SimpleTypeCompilers to the consumer.
 */
public interface SimpleTypeCompilerConsumer {
	/**
	 * May be given null; the get connection builder passes null on disconnect.
	 */
	void setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider provider);
}
