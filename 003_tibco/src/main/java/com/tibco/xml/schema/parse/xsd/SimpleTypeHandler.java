package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.schema.build.MutableAnnotation;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A handler that parses xsd:simpleType elements.
 */
class SimpleTypeHandler extends XSDLSchemaContentHandler {
    /**
     * Built on the first start and reused on later starts of this handler instance.
     */
    protected Map handlerMap10;
    
    protected void initHandlers() {
        if (handlerMap10 == null) {
            handlerMap10 = new HashMap();
            handlerMap10.put("restriction", new RestrictionHandler3());
            handlerMap10.put("union", new XSDLUnionHandler());
            handlerMap10.put("list", new ListTypeHandler());
            handlerMap10.put("annotation", new AnnotationContentHandler());
        }
        setHandlerMap( handlerMap10);
        // Annotation state is cleared on every start so a reused handler carries nothing from the
        // previous simpleType.
        annotation = null;
        pendingAnnotation = null;
    }
    
    /**
     * Defines the name of the simpleType being parsed, or null if it is
     * an anonymous type.
     */
    protected String typeName;
    /**
     * Defines the final attribute of this SimpleType
     */
    protected String finalAttribute;
    /**
     * If there is an annotation we will attach it to the constructed simple type
     */
    protected MutableAnnotation annotation;
    private boolean hasAnnotationChild;
    // Annotation collected while no component exists yet.
    protected MutableAnnotation pendingAnnotation;

    @Override
    public void start(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
        initHandlers();
        typeName = trim(attrs.getValue("name"));
        finalAttribute = attrs.getValue("final");
        hasAnnotationChild = false;
        // In a native schema the component is preset to the flavor's native type of this name.
        // startChild then ignores every child except annotations.
        if (isNative(getSchema().getLocation(), getSchema().getNamespace())) {
            setComponent((MutableComponent) getSchema().getFlavor().getNativeType(typeName));
        } else {
            setComponent(null);
        }
    }

    @Override
    public ShallowContentHandler startChild(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
        if (getComponent() != null)
        {
            //ignore everything but annotations if we're parsing a native type.
            if (!"annotation".equals(localName)) {
                // Returning null skips this child, so the native type's definition is never
                // rebuilt.
                return null;
            }
            // Marks that end must append the stored annotation, since no type child will prepend
            // it.
            hasAnnotationChild = true;
        }
        return super.startChild(namespaceURI, localName, qName, attrs);
    }
    
    @Override
    public void endChild(String namespaceURI, String localName, XSDLSchemaContentHandler child) throws SAXException {
        if (!"annotation".equals(localName)) {
            MutableType simple = child.getType();
            // The type built by the restriction, union or list child becomes this handler's
            // component.
            setComponent(simple);
            // Annotation from an earlier annotation child, or null if none came first.
            prependAnnot(annotation, simple);
            // set the name of the simple type to be the name of this simple type
            if (typeName != null) {
                simple.setName(typeName);
            }
            
            // An explicit final attribute is flagged as specified. Otherwise the schema's default
            // final value is used unflagged.
            boolean isFinalSpecified = this.finalAttribute != null;
            String finalAttr;
            if (isFinalSpecified) {
                finalAttr = this.finalAttribute;
                simple.getDesignTime().setFinalSpecified(true);
            } else {
                finalAttr = getXSDLSchema().getDefaultFinal();
            }
            simple.setAllowedDerivation(parseProhibitions("final", finalAttr, 27, isFinalSpecified));
        } else {
            // internal annotation is stored so if there is a non-internal child type we can append it
            annotation = child.getAnnotation();
        }
    }
    
    @Override
    public void end(String namespaceURI, String localName, String qName) throws SAXException {
        // Set only for native types, where no type child consumed the annotation.
        if (hasAnnotationChild) {
            appendAnnot(annotation, getComponent());
        }
        // Annotation gathered before any component existed is attached once the component is
        // known.
        if (pendingAnnotation != null) {
            appendAnnot(pendingAnnotation, getComponent());
        }
    }
    
    /* Until a component exists, annotations are collected in a pending
     * annotation that is appended at the end.
     */
    @Override
    protected MutableAnnotation getOrMakeAnnotation() {
        // Once a component exists, annotations go to it directly.
        if (getComponent() != null) {
            return super.getOrMakeAnnotation();
        }
        if (pendingAnnotation == null) {
            pendingAnnotation = createAnnotation(null);
        } 
        return pendingAnnotation;
    }


}
