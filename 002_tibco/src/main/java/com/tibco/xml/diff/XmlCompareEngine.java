package com.tibco.xml.diff;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Interface for the difference and comparison engines
 */
public interface XmlCompareEngine {

    /**
     * May throw InterruptedException, so a comparison can end before it produces a result.
     */
    public DocumentFragment run(Element element1, Element element2, Document owner) throws InterruptedException;

    public String getNamespaceAlias();

}
