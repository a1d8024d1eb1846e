/*
 * Parses schema documents with the listed extensions into DefaultSchema objects for the tns
 * framework, recording problems on the returned schema instead of throwing them. Each instance
 * sets up one NewSchemaParserImpl and one CollectErrorHandler. The parser uses full constraint
 * checks, a shared entity resolver, a provider that throws if asked for any schema, and the
 * tns-aware component factory. parse swaps in the context's factory and resolver when they are
 * given, falls back to an empty XSDL schema on failure, copies the collected warnings and errors
 * onto the schema, and then resets the collector. Because parser and collector are shared fields,
 * parse calls on one instance must not overlap.
 */
package com.tibco.xml.schema.parse;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.sax.SOXResolver;
import com.tibco.util.Debug;
import com.tibco.xml.channel.error.helpers.CollectErrorHandler;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFlavor;
import com.tibco.xml.tns.parse.TnsFlavorContext;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A handler to parse a .xsd, .sox, .xdr, .dtd, or .xsdl document.
 * 
 */
public class SmSchemaTnsFlavor implements TnsFlavor {
    /**
     * Neither thread-safe nor reentrant.
     */
    private final NewSchemaParserImpl parser = new NewSchemaParserImpl();

    /**
     * Neither thread-safe nor reentrant.
     */
    private final CollectErrorHandler errorCollector = new CollectErrorHandler();

    {
        // Instance initializer; the static entityResolver and NO_SCHEMAS it uses are already set,
        // since static fields are initialized before any instance is built.
        parser.setPolicy(SmParseSupport.SCHEMA_ERROR_CHECKING_POLICY, SmParseSupport.FULL_CONSTRAINT_CHECKS);
        parser.setEntityResolver(entityResolver);
        // With NO_SCHEMAS as provider, any request the parser makes for another schema throws
        // UnsupportedOperationException.
        parser.setSchemaModelProvider(NO_SCHEMAS);
        parser.setErrorHandler(errorCollector);
        parser.setComponentFactory(getComponentFactory());
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsFlavor#getExtensions()
     */
    @Override
    public String[] getExtensions() {
        return new String[] { "xsd", "sox", "xdr", "dtd", "xsdl" };
    }

    /**
     * Shared by all instances: SOXResolver gets a null path and an inner resolver that fails every
     * request with an IOException naming the system ID.
     */
    private static final EntityResolver entityResolver = new SOXResolver(null, new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws IOException {
            throw new IOException("Entity resolution not supported: '" + systemId + '\'');
        }
    });

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsFlavor#parse(org.xml.sax.InputSource,
     * com.tibco.xml.tns.parse.TnsFlavorContext)
     */
    @Override
    public TnsDocument parse(InputSource source, TnsFlavorContext context) {
        // Byte-only sources are wrapped in an XMLStreamReader so the parser reads characters; a
        // source that already has a character stream is left as is.
        if (source.getCharacterStream() == null && source.getByteStream() != null) {
            source.setCharacterStream(new XMLStreamReader(source.getByteStream()));
        }
        DefaultSchema schema = null;
        Throwable exception = null;
        MutableComponentFactoryTNS factory = context.getFactory();
        try {
            // A factory or resolver installed here stays on the shared parser for later calls
            // until another one replaces it.
            if (factory != null && factory != parser.getComponentFactory()) {
                parser.setComponentFactory(factory);
            }
            EntityResolver er = context.getER();
            if (er != null) {
                parser.setEntityResolver(er);
            }
            // No namespace is supplied, and the cast relies on the parser returning a
            // DefaultSchema.
            schema = (DefaultSchema) parser.parseSchema(source, null);
        } catch (CollectErrorHandler.FatalSAXException ex) {
            // Catch the fatal error exception and use it as the error
            // message

            schema = factory == null ? new DefaultSchema() : (DefaultSchema) factory.createSchema();

            // The wrapped exception is cast to SAXParseException so the fatal tns_malformed_xml
            // error gets its message, line and column.
            SAXParseException e = (SAXParseException) ex.getException();
            final Object[] args = { Debug.getErrorMessage(e) };
            schema.addError(TnsErrorSeverity.FATAL, "com.tibco.xml.tns.messages.Tns", "tns_malformed_xml", args, e
                    .getLineNumber(), e.getColumnNumber());
        } catch (SAXException ex) {
            // For other failures the schema stays null, so the fallback below builds one, and the
            // unwrapped exception is attached after the collected messages.
            exception = Debug.unwrapException(ex);
        } catch (Throwable ex) {
            exception = ex;
        }
        // Also covers a parse that returned null without throwing; the placeholder gets the
        // source's system ID and the XSDL flavor.
        if (schema == null) { // something went wrong, create an empty schema
            schema = factory == null ? new DefaultSchema() : (DefaultSchema) factory.createSchema();
            schema.setLocation(source.getSystemId());
            schema.setFlavor(XSDL.FLAVOR);
        }

        // Warnings are copied before errors, each as a tns_syntactic entry with its line and
        // column.
        addErrors(errorCollector.getWarnings(), schema, TnsErrorSeverity.WARNING);
        addErrors(errorCollector.getErrors(), schema, TnsErrorSeverity.ERROR);
        if (exception != null) {
            schema.addException(exception);
        }
        // Runs only after the messages are copied, so this document's messages are not lost before
        // they reach the schema.
        errorCollector.reset(); // release component references
        return schema;
    }

    private static void addErrors(Iterator errors, TnsErrorContainer container, TnsErrorSeverity severity) {
        while (errors.hasNext()) {
            // Each collected item is cast to SAXParseException to read its message and position.
            SAXParseException e = (SAXParseException) errors.next();
            container.addError(severity, "com.tibco.xml.tns.messages.Tns", "tns_syntactic",
                    new Object[] { e.getLocalizedMessage() }, e.getLineNumber(), e.getColumnNumber());
        }
    }

    /**
     * Shared by all instances; it throws on any lookup, so a parse that needs a schema through the
     * provider fails rather than loading one.
     */
    protected static final SchemaModelProvider NO_SCHEMAS = new SchemaModelProvider() {
        @Override
        public SmSchema getSchema(String namespace) {
            throw new UnsupportedOperationException("this should never be called");
        }
    };

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsFlavor#getStaticResources()
     */
    @Override
    public String[] getStaticResources() {
        return new String[] { "com/tibco/xml/rsc/xml.xsd", };
    }

    /**
     * Gives the parser its default factory at construction; parse compares the context's factory
     * with the parser's current one and only replaces it when they differ.
     */
    protected static MutableComponentFactory getComponentFactory() {
        return DefaultComponentFactory.getTnsAwareInstance();
    }

}
