/*
 * Connects two black boxes by handing the provider box's compiler provider channel to the consumer
 * box's consumer channel. disconnect clears that link on the consumer side only.
 */
package com.tibco.xml.channel.simpletypecompiler.runtime;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerConsumer;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

public class SimpleTypeCompilerGetConnectionBuilder implements IConnectionBuilder{
	
	/**
	 * The fully qualified name of this class, used as its channel type.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.channel.simpletypecompiler.runtime.SimpleTypeCompilerGetConnectionBuilder";

	/**
	 * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
	 */
	public void connect(
	  IBlackBox consumerBox,
	  String consumerChannel,
	  IBlackBox providerBox,
	  String providerChannel) {
		  
			// Both channels are cast directly. A box whose channel object is not of the expected
			// type throws ClassCastException before any link is made.
			SimpleTypeCompilerProvider compilerProvider = (SimpleTypeCompilerProvider)providerBox.getChannel(providerChannel);
			SimpleTypeCompilerConsumer compilerConsumer = (SimpleTypeCompilerConsumer)consumerBox.getChannel(consumerChannel);
			compilerConsumer.setSimpleTypeCompilerProvider(compilerProvider);
							  	
    }

	/**
	 * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
	 */
	public void disconnect(
	  IBlackBox consumerBox,
	  String consumerChannel,
	  IBlackBox providerBox,
	  String providerChannel) {
		
		// Only the consumer is looked up and reset to null. The provider box and channel are not
		// consulted.
		SimpleTypeCompilerConsumer compilerConsumer = (SimpleTypeCompilerConsumer)consumerBox.getChannel(consumerChannel);
		compilerConsumer.setSimpleTypeCompilerProvider(null);
		
  }

}
