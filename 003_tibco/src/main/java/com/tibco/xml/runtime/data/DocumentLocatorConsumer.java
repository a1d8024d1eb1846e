/*
 * Lets an object be handed the provider it asks for the current SAX Locator.
 */
package com.tibco.xml.runtime.data;

public interface DocumentLocatorConsumer {

    void setDocumentLocatorProvider(DocumentLocatorProvider provider);

}
