/*
 * Parses a global xsd:simpleType. start reads the name and final attributes and, in the
 * schema-for-schemas namespace, adopts the flavor's native type; handleChildEnd then either copies
 * an annotation onto that native type or builds the type from the restriction, union or list child
 * and sets its name, annotation and allowed derivations. The state lives in fields assigned at
 * each start, so one handler can parse several types in turn.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableAnnotation;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.HashMap;
import java.util.Map;

/**
 * A xsd:simpleType parser for a named (global) type: its restriction, union or list child builds
 * the type, which then takes the name, the final value and the annotation.
 */
class GlobalSimpleTypeHandler extends XsdComponentHandler {

    protected Map simpleTypeChildHandlers;

    /** The name of the type, or null when it is anonymous. */
    protected String typeName;

    /** The final attribute, or null when absent. */
    protected String finalAttribute;

    /** An annotation child met before the type child. */
    protected MutableAnnotation annotation;

    protected void initSimpleTypeChildHandlers() {
        if (simpleTypeChildHandlers == null) {
            simpleTypeChildHandlers = new HashMap();
            simpleTypeChildHandlers.put("restriction", new SimpleContentHandler());
            simpleTypeChildHandlers.put("union", new XsdUnionHandler());
            simpleTypeChildHandlers.put("list", new XsdListHandler());
            simpleTypeChildHandlers.put("annotation", new AnnotationHandler());
        }
        setChildHandlers(simpleTypeChildHandlers);
        // Clearing the annotation keeps one met for an earlier type from reaching the next when
        // this handler is reused.
        annotation = null;
    }

    public void start(String uri, String localName, String qname, Attributes atts) throws SAXException {
        initSimpleTypeChildHandlers();
        typeName = trimOrNull(atts.getValue("name"));
        // Unlike the name, the final value is kept untrimmed.
        finalAttribute = atts.getValue("final");
        // The schema for the schema namespace keeps the flavor's native types.
        if (typeName != null && isSchemaNamespace(currentSchema().getLocation(), currentSchema().getNamespace())) {
            setCurrentComponent((MutableComponent) currentSchema().getFlavor().getNativeType(typeName));
        }
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler) throws SAXException {
        if ("annotation".equals(localName)) {
            annotation = childHandler.getCurrentAnnotation();
            // With a native type already in place the annotation is copied onto it at once;
            // otherwise it waits in the field until the type child ends.
            if (defaultComponent() != null) {
                copyAnnotation(annotation, defaultComponent());
            }
            return;
        }
        if (defaultComponent() != null) {
            // A native type is not rebuilt.
            return;
        }
        MutableType type = childHandler.getCurrentType();
        setCurrentComponent(type);
        // Only an annotation met before the type child is in the field at this point, so that is
        // the one attached.
        attachAnnotation(annotation, type);
        if (typeName != null) {
            type.setName(typeName);
        }
        boolean finalSpecified = finalAttribute != null;
        String finalValue = finalAttribute;
        if (finalSpecified) {
            type.getDesignTime().setFinalSpecified(true);
        } else {
            // Without a final attribute the schema's default final applies, but the type is not
            // marked as having final specified.
            finalValue = getSchema3().getDefaultFinal();
        }
        // 27: extension | restriction | union | list
        type.setAllowedDerivation(parseDerivationSetAttribute("final", finalValue, 27, finalSpecified));
    }
}
