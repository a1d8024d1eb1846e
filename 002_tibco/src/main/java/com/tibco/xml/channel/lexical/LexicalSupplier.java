/*
 * Declares how a SAX lexical handler is handed to a supplier of events.
 */
package com.tibco.xml.channel.lexical;

import org.xml.sax.ext.LexicalHandler;

/**
 * A Supplier that needs to be given a SAX LexicalHandler.
 */
public interface LexicalSupplier {
    void setLexicalHandler(LexicalHandler handler);
}
