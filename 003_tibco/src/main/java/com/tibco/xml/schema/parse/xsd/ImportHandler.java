package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;
import com.tibco.xml.tns.parse.impl.TnsImportImpl;
import com.tibco.xml.validation.channel.LocationHintHandler;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Handles an XML Schema &lt;import> statement.
 */
class ImportHandler extends XSDLSchemaContentHandler {
    /**
     * Set only on the targetNamespace-aware path in start. startChild hands out an annotation
     * handler only on that same path, and endChild writes into this field.
     */
    private TnsImportImpl tnsImport;

    /**
     * Either records the import in the schema fragment (targetNamespace-aware) or parses the
     * referenced schema now and posts it to the schema handler. I/O failures and rule violations
     * are reported, and the import is then skipped.
     */
    @Override
    public void start(String namespace, String localName, String rawName, Attributes attrs) throws SAXException {
        // Build important information from attributes.
        String importNamespace = trim(attrs.getValue("namespace"));
        String location = trim(attrs.getValue("schemaLocation"));
        XSDLSchema schema;

        schema = getXSDLSchema();

        if (isTargetNamespaceAware(schema)) { // targetNamespace-aware schemas record the import instead of parsing it
            String baseURI = getDriver().getBaseURI();
            // a base URI equal to the schema's own location is not recorded
            if (baseURI != null && baseURI.equals(schema.getLocation())) {
                baseURI = null;
            }
            // The location may be null here. The namespace is normalized before it is recorded.
            tnsImport = new TnsImportImpl(location, baseURI, NoNamespace.normalizeNamespaceURI(importNamespace), SmNamespace.class);
            schema.getSingleFragment().addImport(tnsImport);

            // Add any extra XML attributes as FNAs.
            Iterator itr = getForeignAtts();

            if (itr.hasNext()) {
                do {
                    SmMetaForeignAttribute metaFNA = (SmMetaForeignAttribute) itr.next();

                    tnsImport.addFNA(metaFNA.getExpandedName(), metaFNA.getValue());
                } while (itr.hasNext());
            }

            return;
        }

        // Importing the schema's own targetNamespace breaks rule src-import.1, so nothing is
        // loaded.
        if (SmSupport.equalStrings(importNamespace, getSchema().getNamespace())) {
            reportError("#src-import.1 The namespace attribute of the <import> statement (\"" + importNamespace 
                    + "\") should not match the targetNamespace of the importing schema (\"" + getSchema().getNamespace() 
                    + "\").  Import ignored.");
            return;
        }

        // try to resolve the location as a URI.
        String resolvedURILocation = getDriver().getLocationURI(location);

        SchemaModelProvider model = getSchemaProvider();
        LocationHintHandler locationHandler = getLocationHintHandler();

        // The hint handler is told before the already-imported check, so it sees every import,
        // including namespaces already loaded.
        if (locationHandler != null) {
            // Let the location hint handler know about the namespace and the resolved location.
            locationHandler.locationHintXSD(importNamespace, resolvedURILocation);
        }

        // Check if we've already imported the namespace
        if (model.getSchema(importNamespace) != null) {
            return; // already exists, no need to call parse
        }

        try {
            /*
             * Check first if we have a namespace resolver.  If we do, use that.  If it can't be resolved
             * try the entity resolver with the location.  Otherwise use the location in an InputSource.
             */
            InputSource src = null;
            EntityResolver resolver = getDriver().getXMLReader().getEntityResolver();
            
            NamespaceEntityResolver namespaceResolver = getNamespaceEntityResolver();
            
            if (namespaceResolver != null) {
                src = namespaceResolver.resolveNamespaceEntity(importNamespace, resolvedURILocation);
            }
            
            // The entity resolver is asked only when there is a location to give it.
            if (src == null && resolvedURILocation != null && resolver != null) {
                src = resolver.resolveEntity(null, resolvedURILocation);
            }

            if (src == null) {
				// With no location and no answer from either resolver there is nothing to read.
				// This is a warning, not an error.
				if (resolvedURILocation == null) {
					reportWarning("#src-import Namespace \"" + importNamespace + "\" not imported: no location given and unknown by the environment.");
					return;
				} else {
					src = new InputSource(resolvedURILocation);
				}
            }

            // The nested parser shares the resolvers, error handler, error-checking policy and
            // schema handler of the outer parse. Nested imports therefore resolve and report the
            // same way.
            NewSchemaParserImpl xsdp = new NewSchemaParserImpl();

            xsdp.setEntityResolver(resolver);
            xsdp.setNamespaceEntityResolver(namespaceResolver);
            xsdp.setErrorHandler(getDriver().getXMLReader().getErrorHandler());

            // Set my handler to keep track of everything the parser sends.
            xsdp.setSchemaModelProvider(this);
            // Copy over the parser policies
            xsdp.setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", ((NewSchemaParserImpl) getDriver()).getPolicyValue("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING"));

            // Inform them to get a schema model to work with.
            xsdp.setSchemaModelHandler(getSchemaHandler());

            SmSchema s;

            // Don't mess around with the schema's namespace - use whatever is in there.
            s = xsdp.parseSchemaXML(src, null);

            // The imported schema's targetNamespace must match the "namespace" attribute.
            if (importNamespace == null) {
                // An import without a namespace attribute must bring in a schema with no
                // targetNamespace.
                if (s.getNamespace() != null) {
                    reportError("#src-import.3.2 The imported schema must not have a targetNamespace attribute: \"" + s.getNamespace() 
                            + "\".  Import ignored.");
                    return;
                }
            } else if (!importNamespace.equals(s.getNamespace())) {
                reportError("#src-import.3.1 Imported schema's targetNamespace \"" + s.getNamespace() 
                        + "\" doesn't match the attribute 'namespace' of the <import> element: \"" + importNamespace + "\".  Import ignored.");
                return;
            }

            // Post the schema back to the SchemaProvider.
            getSchemaHandler().putSchema(importNamespace, s);
        } catch (IOException ioe) {
            // An unreadable imported schema is only a warning. The import is dropped and the
            // importing schema keeps parsing.
            reportWarning(ioe);
        }
    }

    @Override
    public ShallowContentHandler startChild(String namespace, String localName, String rawName, Attributes attrs)
            throws SAXException {
        // Expecting only an annotation
        // annotations are treated specially when targetNamespace-aware
        if ("annotation".equals(localName) && isTargetNamespaceAware(getXSDLSchema())) {
            return new AnnotationContentHandler();
        }

        // Any child that is not an annotation, and any annotation outside targetNamespace-aware
        // mode, is ignored.
        return null;
    }

    @Override
    public void endChild(String namespace, String localName, XSDLSchemaContentHandler handler) throws SAXException {
        // tnsImport is non-null only in targetNamespace-aware mode, which is the only case where
        // startChild returns a handler.
        tnsImport.setAnnotation(handler.getAnnotation().getNode());
    }

}
