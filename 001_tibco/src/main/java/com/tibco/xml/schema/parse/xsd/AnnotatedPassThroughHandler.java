/*
 * Base parser for XSD elements that allow only an annotation child, wiring that single child
 * handler at construction.
 */
package com.tibco.xml.schema.parse.xsd;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the handlers for XSD elements whose only child may be an annotation. The annotation is
 * attached to the component the subclass builds; any other child is skipped.
 */
class AnnotatedPassThroughHandler extends XsdComponentHandler {

    protected final Map annotationHandlers = new HashMap(1);

    AnnotatedPassThroughHandler() {
        annotationHandlers.put("annotation", new AnnotationHandler());
        setChildHandlers(annotationHandlers);
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler) {
        // Only annotation children have a handler, so this runs just for them and attaches the
        // result to the subclass's component.
        attachAnnotation(childHandler.getCurrentAnnotation(), defaultComponent());
    }
}
