/*
 * Wires a consumer box's supplier channel so that it sends compiler requests to a provider box's
 * handler channel. disconnect clears the same link by setting the supplier's handler to null. Both
 * methods check the consumer channel's type before using it.
 */
package com.tibco.xml.channel.simpletypecompiler.runtime;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerHandler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerSupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 *
 * Creates a connection between a SimpleTypeCompilerSupplier and a SimpleTypeCompilerHandler block
 */
public class SimpleTypeCompilerSetConnectionBuilder implements IConnectionBuilder {
    
    /**
     * The channel type string by which this builder is identified.
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.function.runtime.SimpleTypeCompilerSetConnectionBuilder"; 
        
    /**
     * @see com.tibco.xml.runtime.IConnectionBuilder#connect
     */ 
    public void connect(
      IBlackBox consumerBox,
      String consumerChannel,
      IBlackBox providerBox,
      String providerChannel) {
    	// Cast directly: a provider channel of another type throws ClassCastException before the
    	// consumer is looked up.
    	SimpleTypeCompilerHandler simpleTypeCompilerHandler = (SimpleTypeCompilerHandler)providerBox.getChannel(providerChannel);	
				
        Object consumerChannelObject = consumerBox.getChannel(consumerChannel);
        // The consumer is checked with instanceof rather than cast. A null channel object also
        // fails this check.
        if (consumerChannelObject instanceof SimpleTypeCompilerSupplier) {
        	((SimpleTypeCompilerSupplier)consumerChannelObject).setSimpleTypeCompilerHandler(simpleTypeCompilerHandler);
        } else {
            // Thrown without a message when the consumer channel is not a
            // SimpleTypeCompilerSupplier, so nothing is connected.
            throw new IllegalArgumentException();
        }
        
    }

    /**
     * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect
     */ 
    public void disconnect(
      IBlackBox consumerBox,
      String consumerChannel,
      IBlackBox providerBox,
      String providerChannel) {
      	        
      	// The provider channel is still looked up and cast, so disconnect fails in the same way as
      	// connect when the provider channel has the wrong type.
      	SimpleTypeCompilerHandler simpleTypeCompilerHandler =
      		(SimpleTypeCompilerHandler)providerBox.getChannel(providerChannel);
      	        
        Object consumerChannelObject = consumerBox.getChannel(consumerChannel);
        // Same consumer check as connect. A wrong consumer type throws instead of being left
        // unchanged.
        if (consumerChannelObject instanceof SimpleTypeCompilerSupplier)
		 {
        	((SimpleTypeCompilerSupplier)consumerChannelObject).setSimpleTypeCompilerHandler(null);
        } else {
            throw new IllegalArgumentException();
        }
        
    }
}
