/*
 * Parses xsd:complexContent: start installs a placeholder complex type, and when the restriction
 * or extension child ends, its type becomes this handler's component, carrying any annotation that
 * ended before it.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.build.MutableAnnotation;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A xsd:complexContent parser
 */
 
class XsdComplexContentHandler extends XsdComponentHandler {
    
    /**
     * Maps restriction, extension and annotation to their parsers.
     */
    protected Map childHandlers9;
    /**
     * The annotation of the complexContent being parsed; set to null in initChildHandlers.
     */
    protected MutableAnnotation annotation;

    /**
     * The handler map is built once per instance and reused. The annotation is reset on every
     * start so that one from an earlier complexContent is not attached to the next type.
     */
    protected void initChildHandlers() {
        if (childHandlers9 == null) {
            childHandlers9 = new HashMap(3);
            childHandlers9.put("restriction", new ComplexContentRestrictionParser());
            childHandlers9.put("extension", new ComplexContentExtensionParser());
            childHandlers9.put("annotation", new AnnotationHandler());
        }
        // Installed on every start, so this instance's map is the active one.
        setChildHandlers(childHandlers9);
        annotation = null;
    }

    public void start(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {
        initChildHandlers();

        // This type is only a placeholder; it is replaced by the restriction or extension child's
        // type when that child ends.
        setCurrentComponent(newComplexType(attributes));
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler child)
        throws SAXException {
        // If the child was a handler for an annotation, remember the result;
        // it needs to be attached to the type.
        if ("annotation".equals(localName))
            annotation = child.getCurrentAnnotation();
        else {
            // Only an annotation that ended before this child is attached; one that comes later is
            // stored but never attached.
            MutableType type = child.getCurrentType();
            // If no annotation ended earlier, null is passed to attachAnnotation.
            attachAnnotation((SmAnnotation) annotation, (MutableComponent) type);
            // The child's type replaces the placeholder, so the parent reads the type built by
            // restriction or extension.
            setCurrentComponent(type);
        }
    }
}
