/*
 * Handles xsd:import in one of two ways, decided when the element starts. For a
 * target-namespace-cache-aware schema, it records a TnsImportImpl with the location, base URI and
 * namespace in the schema's single fragment, and reads a later annotation child into it. Otherwise
 * it checks the namespace, reports a location hint, resolves an input source and runs a nested
 * NewSchemaParserImpl. The result goes to the schema model handler when its targetNamespace
 * matches.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;
import com.tibco.xml.tns.parse.impl.TnsImportImpl;
import com.tibco.xml.validation.channel.LocationHintHandler;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.util.Iterator;

/**
 * A xsd:import parser. With a target-namespace-cache-aware factory the import is only recorded in
 * the schema's fragment; otherwise the imported schema is parsed now and handed to the schema
 * model handler.
 */
class XsdImportHandler extends XsdComponentHandler {

    /** Set only when the import is recorded; its annotation goes there. */
    private TnsImportImpl tnsImport;

    public void start(String uri, String localName, String qname, Attributes atts) throws SAXException {
        // Cleared on each start so that a previous import's record never receives this element's
        // annotation.
        tnsImport = null;
        String importNamespace = trimOrNull(atts.getValue("namespace"));
        String location = trimOrNull(atts.getValue("schemaLocation"));
        XSDLSchema schema = getSchema3();
        if (isTargetNamespaceCacheAware2(schema)) {
            String baseURI = getDriver().getBaseURI();
            // A base URI equal to the schema's own location is not recorded.
            if (baseURI != null && baseURI.equals(schema.getLocation())) {
                baseURI = null;
            }
            // The namespace is normalized through NoNamespace before it is recorded; the location
            // can be null.
            tnsImport = new TnsImportImpl(location, baseURI, NoNamespace.normalizeNamespaceURI(importNamespace), SmNamespace.class);
            schema.getSingleFragment().addImport(tnsImport);
            // The handler's foreign attributes are copied onto the record by expanded name and
            // value.
            for (Iterator i = iterateForeignAttributes(); i.hasNext();) {
                SmMetaForeignAttribute fna = (SmMetaForeignAttribute) i.next();
                tnsImport.addFNA(fna.getExpandedName(), fna.getValue());
            }
            return;
        }
        // Example: a schema with targetNamespace "urn:a" importing namespace "urn:a" gets an error
        // and the import is skipped.
        if (SmSupport.equalStrings(importNamespace, schema.getNamespace())) {
            reportError("#src-import.1 The namespace attribute of the <import> statement (\"" + importNamespace
                    + "\") should not match the targetNamespace of the importing schema (\"" + schema.getNamespace()
                    + "\").  Import ignored.");
            return;
        }
        // The location hint is reported before the already-imported check, so it is sent even when
        // the namespace is known.
        String resolvedLocation = getDriver().getLocationURI(location);
        LocationHintHandler hints = locationHintHandler();
        if (hints != null) {
            hints.locationHintXSD(importNamespace, resolvedLocation);
        }
        // A namespace the model provider already has is not parsed again.
        if (schemaModelProvider().getSchema(importNamespace) != null) {
            return; // already imported
        }
        try {
            // A namespace resolver is asked first, then the entity resolver with the location.
            InputSource source = null;
            EntityResolver resolver = getDriver().getXMLReader().getEntityResolver();
            NamespaceEntityResolver namespaceResolver = namespaceEntityResolver();
            if (namespaceResolver != null) {
                source = namespaceResolver.resolveNamespaceEntity(importNamespace, resolvedLocation);
            }
            // The entity resolver is asked only when the namespace resolver gave no source and a
            // location exists.
            if (source == null && resolvedLocation != null && resolver != null) {
                source = resolver.resolveEntity(null, resolvedLocation);
            }
            if (source == null) {
                if (resolvedLocation == null) {
                    // With neither a source nor a location, the import is reported as a warning
                    // and skipped.
                    reportWarning("#src-import Namespace \"" + importNamespace + "\" not imported: no location given and unknown by the environment.");
                    return;
                }
                // Otherwise the resolved location itself is read.
                source = new InputSource(resolvedLocation);
            }
            // The nested parser shares the resolvers, the error handler, the error-checking
            // policy and the schema model of this parse.
            NewSchemaParserImpl parser = new NewSchemaParserImpl();
            parser.setEntityResolver(resolver);
            parser.setNamespaceEntityResolver(namespaceResolver);
            parser.setErrorHandler(getDriver().getXMLReader().getErrorHandler());
            parser.setSchemaModelProvider(this);
            parser.setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING",
                    ((NewSchemaParserImpl) getDriver()).getPolicyValue("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING"));
            parser.setSchemaModelHandler(schemaModelHandler());
            SmSchema imported = parser.parseSchemaXML(source, null);
            // Example: <import namespace="urn:b"> of a file whose targetNamespace is "urn:c" is
            // reported and not added; with no namespace attribute, the imported schema must have
            // none.
            if (importNamespace == null) {
                if (imported.getNamespace() != null) {
                    reportError("#src-import.3.2 The imported schema must not have a targetNamespace attribute: \""
                            + imported.getNamespace() + "\".  Import ignored.");
                    return;
                }
            } else if (!importNamespace.equals(imported.getNamespace())) {
                reportError("#src-import.3.1 Imported schema's targetNamespace \"" + imported.getNamespace()
                        + "\" doesn't match the attribute 'namespace' of the <import> element: \"" + importNamespace
                        + "\".  Import ignored.");
                return;
            }
            // The imported schema is registered under the namespace of the import element.
            schemaModelHandler().putSchema(importNamespace, imported);
        } catch (IOException e) {
            // An unreadable imported schema is only a warning; parsing goes on without it.
            reportWarning(e);
        }
    }

    /**
     * Only an annotation of a recorded import is read.
     */
    public ShallowContentHandler startChild(String uri, String localName, String qname, Attributes atts) throws SAXException {
        // An annotation on an unrecorded import, and every other child, gets no handler.
        if (tnsImport != null && "annotation".equals(localName)) {
            return new AnnotationHandler();
        }
        return null;
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler) {
        // startChild hands out a handler only for an annotation of a recorded import, so tnsImport
        // is set here; only the annotation's node is stored.
        tnsImport.setAnnotation(childHandler.getCurrentAnnotation().getNode());
    }
}
