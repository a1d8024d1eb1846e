package com.tibco.xml.channel.variable.runtime;

import com.tibco.xml.channel.variable.VariableHandler;
import com.tibco.xml.channel.variable.VariableSupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * The third argument's channel supplies the VariableHandler, and the first argument's channel must
 * be a VariableSupplier.
 */
public class VariableSetConnectionBuilder implements IConnectionBuilder {

    public static final String CHANNEL_TYPE =
        VariableSetConnectionBuilder.class.getName();

    /**
     * Setup a supplier-handler type channel connection. The first
     * black box provides a VariableSupplier channel, the second one a
     * VariableHandler channel, which is set on the supplier.
     */
    public void connect(
        IBlackBox consumerBox,
        String consumerChannelName,
        IBlackBox supplierBox,
        String supplierChannelName) {
            
        // Throws ClassCastException if this channel is not a VariableHandler.
        VariableHandler handler =
            (VariableHandler)supplierBox.getChannel(supplierChannelName);
        Object supplier = consumerBox.getChannel(consumerChannelName);
        // Any channel that is not a VariableSupplier, including null, is rejected with
        // IllegalArgumentException.
        if (supplier instanceof VariableSupplier) {
            ((VariableSupplier)supplier).setVariableHandler(handler);
            return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Remove a previously established connection from the model as
     * represented by the black boxes and their exports.
     */
    public void disconnect(
        IBlackBox consumerBox,
        String consumerChannelName,
        IBlackBox supplierBox,
        String supplierChannelName) {

        VariableHandler handler =
            (VariableHandler)supplierBox.getChannel(supplierChannelName);
        Object supplier = consumerBox.getChannel(consumerChannelName);
        if (supplier instanceof VariableSupplier) {
            ((VariableSupplier)supplier).setVariableHandler(null);
            return;
        }
        throw new IllegalArgumentException();
    }
}
