package com.tibco.xml.xpath.visitor;

/**
 * A listener that can itself accept another listener.
 */
public interface VisitableListener extends XPathListener, Visitable {
}
