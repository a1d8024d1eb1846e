/*
 * Builds the schema object when xsd:schema starts, then fills it as each top-level child ends.
 * start picks or creates the schema, registers it with the schema driver, installs the shared
 * child-handler map and then reads the schema attributes. handleChildEnd reads the schema back
 * through currentSchema and mutableSchema, so start must run first. The targetNamespace falls back
 * to the constructor's default and, for a target-namespace-cache-aware schema, to the literal
 * "##targetNamespace". Foreign attributes on the element are copied onto the schema.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles the xsd:schema element: it creates the schema of the given flavor, reads the
 * schema-wide attributes and adds every top-level component to the schema.
 */
public class SchemaHandler extends XsdComponentHandler {

    /**
     * Given to every newly created schema; the schema-namespace branch keeps the built-in schema's
     * own flavor.
     */
    private final SmFlavor flavor;

    /** The namespace used when the schema declares no targetNamespace (an included schema). */
    private final String defaultTargetNamespace;

    /**
     * Maps a child's local name to its handler; built once per instance and reused on later
     * starts.
     */
    protected Map schemaChildHandlers;

    public SchemaHandler(SmFlavor flavor, String defaultTargetNamespace) {
        this.flavor = flavor;
        this.defaultTargetNamespace = defaultTargetNamespace;
    }

    protected void initSchemaChildHandlers() {
        if (schemaChildHandlers == null) {
            schemaChildHandlers = new HashMap();
            schemaChildHandlers.put("attribute", new AttributeParser());
            schemaChildHandlers.put("attributeGroup", new AttributeGroupHandler());
            schemaChildHandlers.put("complexType", new XsdComplexTypeHandler());
            schemaChildHandlers.put("element", new XsdElementHandler());
            schemaChildHandlers.put("group", new OccurrenceHandler());
            schemaChildHandlers.put("notation", new XsdNotationHandler());
            schemaChildHandlers.put("simpleType", new GlobalSimpleTypeHandler());
            schemaChildHandlers.put("include", new XsdIncludeHandler());
            schemaChildHandlers.put("import", new XsdImportHandler());
            schemaChildHandlers.put("redefine", new XsdRedefineHandler());
            schemaChildHandlers.put("annotation", new AnnotationHandler());
        }
        setChildHandlers(schemaChildHandlers);
    }

    public void start(String uri, String localName, String qname, Attributes atts) throws SAXException {
        // The locator's system id becomes the schema location and is also passed to
        // isSchemaNamespace.
        String location = getDriver().getLocator().getSystemId();
        String targetNamespace = trimOrNull(atts.getValue("targetNamespace"));
        // An empty targetNamespace is the same as none.
        if (targetNamespace != null && targetNamespace.length() == 0) {
            targetNamespace = null;
        }
        XSDLSchema schema;
        // In this branch, any target namespace other than the 2001 one selects the XSDL20001024
        // built-in schema.
        if (isSchemaNamespace(location, targetNamespace)) {
            // The schema for the schema namespace reuses the flavor's built-in schema.
            if ("http://www.w3.org/2001/XMLSchema".equals(targetNamespace)) {
                schema = (XSDLSchema) XSDL.STRING.getSchema();
                schema.addSchemaComponent(XSDL.ANY_SIMPLE_TYPE);
            } else {
                schema = (XSDLSchema) XSDL20001024.STRING.getSchema();
                schema.addSchemaComponent(XSDL20001024.ANY_SIMPLE_TYPE);
            }
        } else {
            // Only a freshly created schema gets this parse's namespace context and flavor.
            schema = (XSDLSchema) componentFactory().createSchema();
            // The live namespace context changes as parsing goes on, so a snapshot is kept.
            schema.setNamespaceContext(getDriver().getNamespaceContext().snapshot());
            schema.setFlavor(flavor);
        }
        schema.setLocation(location);
        // The schema is registered with the schema driver before its attributes and children are
        // read.
        schemaDriver().setSchema(schema);
        initSchemaChildHandlers();

        // Example: an included schema with no targetNamespace, parsed by a handler built with
        // defaultTargetNamespace "urn:a", takes "urn:a" as its namespace.
        if (targetNamespace == null) {
            targetNamespace = defaultTargetNamespace;
        }
        if (targetNamespace == null && isTargetNamespaceCacheAware2(schema)) {
            targetNamespace = "##targetNamespace";
        }
        schema.setNamespace(targetNamespace);
        schema.setId(trimOrNull(atts.getValue("id")));
        schema.setVersion(trimOrNull(atts.getValue("version")));
        schema.setDefaultBlock(trimOrNull(atts.getValue("blockDefault")));
        schema.setDefaultFinal(trimOrNull(atts.getValue("finalDefault")));
        // Only the exact trimmed value "qualified" turns qualified form on; an absent attribute or
        // "unqualified" leaves it off.
        schema.setElementFormQualified("qualified".equals(trimOrNull(atts.getValue("elementFormDefault"))));
        schema.setAttributeFormQualified("qualified".equals(trimOrNull(atts.getValue("attributeFormDefault"))));
        // The foreign attributes of the schema element go to the schema.
        copyForeignAttributes(atts, this);
        for (Iterator i = iterateForeignAttributes(); i.hasNext();) {
            schema.addForeignAttribute((SmMetaForeignAttribute) i.next());
        }
    }

    /**
     * Adds the component of a top-level child to the schema, in the schema's namespace. Children
     * that built no component, or a component of another schema, add nothing. A group with
     * bounds other than 1..1 is wrapped in a named group that holds it as its only particle.
     */
    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler) throws SAXException {
        // The null check comes first, so even an annotation child adds nothing when its handler
        // has no default component.
        MutableComponent component = childHandler.defaultComponent();
        if (component == null) {
            return;
        }
        if ("annotation".equals(localName)) {
            mutableSchema().addAnnotation(childHandler.getCurrentAnnotation());
            return;
        }
        SmSchema schema = currentSchema();
        SmSchema owner = component.getSchema();
        // A component that already belongs to a different schema is left where it is and not added
        // here.
        if (owner != null && owner != schema) {
            return;
        }
        // Example: <group name="g" minOccurs="0"> gives bounds 0..1, so the schema gets a new
        // group named g with one particle 0..1 whose term is the parsed group.
        if ("group".equals(localName)
                && (childHandler.getParticleMinOccurs() != 1 || childHandler.getParticleMaxOccurs() != 1)) {
            MutableModelGroup wrapper = newModelGroup(null);
            wrapper.addParticle(newParticle(childHandler.getParticleMinOccurs(),
                    childHandler.getParticleMaxOccurs(), (SmParticleTerm) component));
            wrapper.setName(component.getName());
            // The inner group's name is cleared so that only the wrapper carries it.
            component.setExpandedName(null);
            component = wrapper;
        }
        // Every added top-level component, a wrapper included, takes the schema's namespace,
        // overriding whatever its handler set.
        component.setNamespace(schema.getNamespace());
        mutableSchema().addSchemaComponent(component);
    }
}
