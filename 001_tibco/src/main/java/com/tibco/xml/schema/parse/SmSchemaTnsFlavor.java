/*
 * Parses schema-family documents into a DefaultSchema for the TNS layer, using one reusable parser
 * configured in the constructor. That configuration applies full constraint checks, an entity
 * resolver that rejects lookups, an import provider that throws, and an ErrorCollector as the
 * error handler. parse turns byte input into a reader and may swap in the context's factory and
 * resolver. It then converts every outcome into a schema that carries the errors: a normal result,
 * malformed XML, or any other throwable. The parser and collector are instance state shared by all
 * parse calls, and the collector is cleared at the end of each call.
 */
package com.tibco.xml.schema.parse;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.sax.SOXResolver;
import com.tibco.util.Debug;
import com.tibco.xml.channel.error.helpers.ErrorCollector;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableComponentFactory;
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
 * Contains XSD parsing support for the TNS
 */
public class SmSchemaTnsFlavor implements TnsFlavor {
    /**
     * After the SOXResolver, which has no schema path, this falls back to a resolver that fails
     * every lookup with an IOException naming the system id.
     */
    private static final EntityResolver entityRejector =
            new SOXResolver(
                    null, // No soxSchemaPath
                    new EntityResolver() {
                        public InputSource resolveEntity(String publicId, String frameSystemId) throws IOException
                        {
                            throw new IOException("Entity resolution not supported: '" + frameSystemId + "'");
                        }
                    });

    /**
     * Used as the parser's schema provider, so any request for an already-known schema by
     * namespace fails with an exception instead of returning one.
     */
    protected static final SchemaModelProvider NO_SCHEMAS = new SchemaModelProvider() {
        public SmSchema getSchema(String namespace)
        {
            throw new UnsupportedOperationException("this should never be called");
        }
    };

    private final NewSchemaParserImpl parser;
    private final ErrorCollector errorCollector;

    public String[] getExtensions()
    {
        return new String[]{"xsd", "sox", "xdr", "dtd", "xsdl"};
    }

    public TnsDocument parse(InputSource baseSource, TnsFlavorContext context)
    {
        // When only a byte stream is present, it is wrapped in an XMLStreamReader. A source that
        // already has a character stream is used as is.
        if (baseSource.getCharacterStream() == null && baseSource.getByteStream() != null) {
            baseSource.setCharacterStream(new XMLStreamReader(baseSource.getByteStream()));
        }

        DefaultSchema schema = null;
        Throwable t = null;

        MutableComponentFactory factory = context.getFactory();

        try {
            // The factory is replaced only when the context supplies a different one. A null
            // context factory keeps whichever factory was last set, because the setting persists
            // across calls.
            if (factory != null && factory != this.parser.getComponentFactory()) {
                this.parser.setComponentFactory(factory);
            }

            EntityResolver er = context.getER();
            // A null resolver leaves the previous one in place. After an earlier call, that may be
            // the context resolver from that call rather than entityRejector.
            if (er != null) {
                this.parser.setEntityResolver(er);
            }

            schema = (DefaultSchema) this.parser.parseSchema(baseSource, null);
        } catch (ErrorCollector.FatalErrorException fee) {

            // Malformed XML yields an empty schema, made by the context factory or as a plain
            // DefaultSchema when there is none. It carries one fatal error at the reported line
            // and column.
            schema = factory == null ? new DefaultSchema() : (DefaultSchema) factory.createSchema();

            SAXParseException spex = (SAXParseException) fee.getException();
            Object[] args = new Object[]{Debug.getErrorMessage(spex)};
            schema.addError(TnsErrorSeverity.FATAL,
                    "com.tibco.xml.tns.messages.Tns",
                    "tns_malformed_xml",
                    args,
                    spex.getLineNumber(),
                    spex.getColumnNumber());

        } catch (SAXException se) {
            // Other SAX failures are unwrapped to their cause, which is attached to the schema
            // after the collected messages.
            t = Debug.unwrapException(se);
        } catch (Throwable ex) {
            t = ex;
        }

        // This is reached when the parser returned null or threw something other than a fatal
        // error. A placeholder schema with the source location and the XSDL flavor then holds the
        // errors.
        if (schema == null) {
            schema = factory == null ? new DefaultSchema() : (DefaultSchema) factory.createSchema();
            schema.setLocation(baseSource.getSystemId());
            schema.setFlavor(XSDL.FLAVOR);
        }

        // Warnings are added before errors, and any stored throwable is added last.
        reportErrors(errorCollector.getWarnings(), schema, TnsErrorSeverity.WARNING);
        reportErrors(errorCollector.getErrors(), schema, TnsErrorSeverity.ERROR);
        if (t != null) {
            schema.addException(t);
        }

        // Clearing here keeps this call's messages out of the next call's schema.
        errorCollector.clear();

        return schema;
    }

    /**
     * Copies all of the collected sax parse exceptions into the error container
     *
     * @param exceptions The iterator across the sax exceptions to add
     * @param container  The error container to add the errors to
     * @param severity   The severity level to assign to all of the errors
     */
    private static void reportErrors(
            Iterator exceptions,
            TnsErrorContainer container,
            TnsErrorSeverity severity)
    {
        SAXParseException spex;
        Object[] args;
        // Each entry is cast to SAXParseException. Its localized message becomes the only message
        // argument, and its line and column are kept.
        while (exceptions.hasNext()) {
            spex = (SAXParseException) exceptions.next();

            args = new Object[]{spex.getLocalizedMessage()};
            container.addError(severity,
                    "com.tibco.xml.tns.messages.Tns",
                    "tns_syntactic",
                    args,
                    spex.getLineNumber(),
                    spex.getColumnNumber());
        }
    }

    public String[] getStaticResources()
    {
        return new String[]{
                "com/tibco/xml/rsc/xml.xsd"
        };
    }

    /**
     * Because this method is static, a subclass can only hide it, so the constructor always uses
     * the TNS-aware default factory.
     */
    protected static MutableComponentFactory getComponentFactory()
    {
        return DefaultComponentFactory.getTnsAwareInstance();
    }

    public SmSchemaTnsFlavor()
    {
        this.parser = new NewSchemaParserImpl();
        this.errorCollector = new ErrorCollector();

        // parse later replaces only the factory and the entity resolver. The policy, the provider
        // and the error handler set here stay fixed for the life of the instance.
        this.parser.setPolicy(SmParseSupport.SCHEMA_ERROR_CHECKING_POLICY,
                SmParseSupport.FULL_CONSTRAINT_CHECKS);
        this.parser.setEntityResolver(entityRejector);
        this.parser.setSchemaModelProvider(NO_SCHEMAS);
        this.parser.setErrorHandler(this.errorCollector);

        this.parser.setComponentFactory(getComponentFactory());
    }
}
