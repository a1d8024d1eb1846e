/*
 * Wires a lexical-event consumer to a supplier by looking up named channels on two components and
 * setting, or clearing, the supplier's LexicalHandler.
 */
package com.tibco.xml.channel.lexical.runtime;

import com.tibco.xml.channel.lexical.LexicalSupplier;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

import org.xml.sax.ext.LexicalHandler;

public class LexicalConnectionBuilder implements ConnectionBuilder {

    public LexicalConnectionBuilder() {
        super();
    }

    public void connect(
            ChannelComponent supplierManager,
			String outputName,
            ChannelComponent consumerManager,
            String inputName ) {
        // The consumer channel is fetched and cast first, so one that is not a LexicalHandler
        // fails with ClassCastException before the supplier is checked.
        LexicalHandler lc = (LexicalHandler)consumerManager.getChannel(inputName);
        Object out = supplierManager.getChannel(outputName);
        if ( out instanceof LexicalSupplier ) {
            ((LexicalSupplier)out).setLexicalHandler(lc);
        } else {
            // A supplier channel that is not a LexicalSupplier is rejected with an
            // IllegalArgumentException carrying no message.
            throw new IllegalArgumentException();
        }
    }

    public void disconnect(
            ChannelComponent supplierManager,
			String outputName,
            ChannelComponent consumerManager,
            String inputName ) {
        LexicalHandler lc = (LexicalHandler)consumerManager.getChannel(inputName);
        Object out = supplierManager.getChannel(outputName);
        // The supplier's handler is cleared to null regardless of which handler it currently
        // holds.
        if ( out instanceof LexicalSupplier ) {
            ((LexicalSupplier)out).setLexicalHandler(null);
        } else {
            throw new IllegalArgumentException();
        }
    }

    // identifier of this connection type.
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.lexical.runtime.LexicalConnectionBuilder";
}
