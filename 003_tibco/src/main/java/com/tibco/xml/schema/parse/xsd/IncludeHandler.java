package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;
import com.tibco.xml.tns.parse.impl.TnsIncludeImpl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Handler for an &lt;include> component of a schema
 */
class IncludeHandler extends XSDLSchemaContentHandler {
    protected TnsIncludeImpl tnsInclude;
    /**
     * Set only for a missing file or a malformed URL. RedefineHandler reads it to drop its
     * redefinitions.
     */
    protected IOException includeException;
    /**
     * Recomputed on every start. startChild and endChild depend on it.
     */
    protected boolean targetNamespaceAware;

    @Override
    public void start(String namespace, String localName, String rawName, Attributes attrs) throws SAXException {
        // Handler instances are kept in handler maps and reused, so a failure from an earlier
        // include must be cleared.
        includeException = null;

        String location = attrs.getValue("schemaLocation");
        XSDLSchema schema;

        schema = getXSDLSchema();
        targetNamespaceAware = isTargetNamespaceAware( schema);

        // Without schemaLocation the element does nothing.
        if (location != null) {
            location = location.trim();

            if (targetNamespaceAware) {
                String baseURI = getDriver().getBaseURI();
                // a base URI equal to the schema's own location is not recorded
                if (baseURI != null && baseURI.equals(schema.getLocation())) {
                    baseURI = null;
                }
                tnsInclude = new TnsIncludeImpl(location, baseURI);
                schema.getSingleFragment().addInclude(tnsInclude);

                // Add any extra XML attributes as FNAs.
                Iterator itr = getForeignAtts();

                if (itr.hasNext()) {
                    do {
                        SmMetaForeignAttribute metaFNA = (SmMetaForeignAttribute) itr.next();

                        tnsInclude.addFNA(metaFNA.getExpandedName(), metaFNA.getValue());
                    } while (itr.hasNext());
                }

                return;
            }

            // Outside targetNamespace-aware mode the included schema is parsed now, and its
            // components are merged into the including schema.
            String resolvedURI = getDriver().getLocationURI(location);
            InputSource src = null;
            String targetNamespace = schema.getNamespace();
            EntityResolver resolver = getDriver().getXMLReader().getEntityResolver();

            // A resolver failure is a warning and drops the include. A SAXException that wraps
            // another exception reports the wrapped one.
            if (resolver != null) {
                try {
                    src = resolver.resolveEntity(null, resolvedURI);
                } catch (SAXException se) {
                    reportWarning((se.getException() == null) ? se : se.getException());
                    return;
                } catch (IOException ioe) {
                    reportWarning(ioe);
                    return;
                }
            }

            SmSchema s;

            try {
                // Used when there is no resolver or the resolver returned null.
                if (src == null) {
                    src = new InputSource(resolvedURI);
                }

                NewSchemaParserImpl xsdp = new NewSchemaParserImpl();

                // inform the parser of our namespace entity resolver if we have it
                xsdp.setNamespaceEntityResolver(getNamespaceEntityResolver());

                // inform the parser of the resolver that we have
                xsdp.setEntityResolver(resolver);
                xsdp.setErrorHandler(getDriver().getXMLReader().getErrorHandler());
                // Copy over the parser policies
                xsdp.setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", ((NewSchemaParserImpl) getDriver()).getPolicyValue("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING"));

                // Set my handler to keep track of everything the parser sends.
                xsdp.setSchemaModelProvider(this);

                // Inform them to get a schema model to work with.
                xsdp.setSchemaModelHandler(getSchemaHandler());

                xsdp.setIncludedSchema(true);

                // Pass the sibling schema's target namespace so that we can
                // guarantee they both use the same object.
                s = xsdp.parseSchemaIncludes(src, targetNamespace);

                // A null result means the resolved document was not a schema.
                if (s == null) {
                    reportError("#src-include.1 A resolved schemaLocation must be to a valid XMLSchema");

                    return;
                }

                // A namespace mismatch is reported, but the components are still merged below.
                if (!SmSupport.equalStrings(s.getNamespace(), targetNamespace)) {
                    reportError("#src-include.2 Included schema's targetNamespace \"" + s.getNamespace() 
                            + "\" doesn't match including schema's targetNamespace \"" + targetNamespace + '"');
                }
            } catch (FileNotFoundException fnfe) {
                // Only warn if file not found
                includeException = fnfe;
                reportWarning(fnfe);

                return;
            } catch (MalformedURLException me) {
                // Only warn if MalformedURL
                includeException = me;
                reportWarning(me);

                return;
            } catch (IOException ioe) {
                // Must follow the FileNotFoundException and MalformedURLException catches, which
                // are IOException subclasses. Any other read failure is an error and records no
                // includeException.
                reportError("#src-include.1.1 " + ioe.getLocalizedMessage());

                return;
            }

            // Add all the components in the include to our schema
            Iterator iterator = ((MutableSchema) s).getReferences(); // get any forward references

            // Forward references of the included schema are re-pointed to the including schema
            // before its components are copied.
            while (iterator.hasNext()) {
                MutableComponent ref = (MutableComponent) iterator.next();

                ref.setReference(schema);
                schema.addReference(ref);
            }

            iterator = s.getComponents(-1); // get all the components

            while (iterator.hasNext()) {
                SmComponent comp = (SmComponent) iterator.next();

                if (comp.getComponentType() != 10) { // not the subschema
                    schema.addSchemaComponent(comp);
                }
            }

            // Components still owned by the included schema are moved to the including one. A
            // failure is reported, but the components stay added.
            try {
                s.accept(new SchemaReassignVisitor(schema));
            } catch (SmException e) {
                reportError(e.getMessage());
            }
        }
    }

    @Override
    public ShallowContentHandler startChild(String namespace, String localName, String rawName, Attributes attrs)
            throws SAXException {
        // annotations are treated specially when targetNamespace-aware
        if (targetNamespaceAware && "annotation".equals(localName)) {
            return new AnnotationContentHandler();
        }

        return super.startChild(namespace, localName, rawName, attrs);
    }

    @Override
    public void endChild(String namespace, String localName, XSDLSchemaContentHandler handler) throws SAXException {
        if ("annotation".equals(localName)) {
            // Relies on tnsInclude having been created in start, which happens only in
            // targetNamespace-aware mode with a location.
            tnsInclude.setAnnotation(handler.getAnnotation().getNode());
        }
    }

}
