/*
 * Parses a complexContent element. start puts a default type built from the attributes in place. A
 * restriction or extension child then builds the real type, and endChild makes that child type
 * this handler's component. An annotation only reaches the type if it arrives before the
 * derivation child, because it is held in pendingAnnotation until then.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableAnnotation;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ComplexContentHandler2 extends XSDLSchemaContentHandler {
    /**
     * Built once per handler instance and reused each time this handler starts.
     */
    protected Map handlerMap12;

    protected MutableAnnotation pendingAnnotation;

    protected void initHandlers() {
        if (handlerMap12 == null) {
            handlerMap12 = new HashMap(3);
            handlerMap12.put("restriction", new RestrictionHandler2());
            handlerMap12.put("extension", new ExtensionHandler2());
            handlerMap12.put("annotation", new AnnotationContentHandler());
        }

        setHandlerMap(handlerMap12);
        // Cleared on every start so an annotation from an earlier complexContent is not attached
        // to this one.
        pendingAnnotation = null;
    }

    @Override
    public void start(String namespace, String local, String rawName, Attributes attrs) throws SAXException {
        initHandlers();
        
        // Placeholder component; if no restriction or extension child ends, this default type is
        // what the handler keeps.
        setComponent(createDefaultType(attrs));
    }

    @Override
    public void endChild(String namespace, String local, XSDLSchemaContentHandler child) throws SAXException {
        if ("annotation".equals(local)) {
            // Stored rather than applied, because the type it belongs to does not exist until the
            // derivation child ends.
            pendingAnnotation = child.getAnnotation();
        } else {
            // It's an anonymous type - morph into it and address it with the pending annotation
            MutableType t = child.getType();
    
            // Done before setComponent, so the child type already carries the annotation when it
            // replaces the placeholder; pendingAnnotation is null when no annotation came first.
            prependAnnot(pendingAnnotation, t);
    
            // Then morph into it and give my handler the children
            setComponent(t);
        }
    }
}
