/*
 * Adapts the schema parser to the TnsFlavor interface, turning any input into a DefaultSchema that
 * carries its own problems instead of throwing them. One parser and one error collector are built
 * per instance and reused by every parse call, so settings made during a call stay in effect for
 * later calls. Parse wraps a byte stream as characters, applies the context's factory and
 * resolver, parses, and falls back to an empty schema when parsing fails. Collected warnings and
 * errors are then copied onto the returned document and the collector is cleared.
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

public class SmSchemaTnsFlavor implements TnsFlavor {

    private final NewSchemaParserImpl parser;
    private final CollectErrorHandler errorCollector;

    public SmSchemaTnsFlavor() {
        super();

        parser = new NewSchemaParserImpl();
        errorCollector = new CollectErrorHandler();

        parser.setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", "FULL_CONSTRAINT_CHECKS");
        
        // entities are refused unless the flavor context supplies a resolver
        parser.setEntityResolver(entityResolver);
        // Any lookup through this provider throws UnsupportedOperationException, so the parser
        // gets no other schemas to resolve references against.
        parser.setSchemaModelProvider(NO_SCHEMAS);
        
        parser.setErrorHandler(errorCollector);
        parser.setComponentFactory(DefaultComponentFactory.getTnsAwareInstance());
    }

    /**
      * Returns the array of preferred extensions.
      * @return the array of preferred extensions.
      */
    public String[] getExtensions() {
        return new String[] {"xsd", "sox", "xdr", "dtd", "xsdl"};
    }
    
    private static final EntityResolver entityResolver = new SOXResolver(null, new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) throws IOException
        {
            throw new IOException("Entity resolution not supported: '" + systemId + '\'');
        }
    });
    

    /**
     * Do a full parse of the given XML and return the object
     *  model.
     * @return the TNS object model.
     */
    public TnsDocument parse(InputSource domain, TnsFlavorContext context) {

        // An existing character stream is kept; the byte stream is wrapped only when it is the
        // sole source.
        if (domain.getCharacterStream() == null && domain.getByteStream() != null) {
            domain.setCharacterStream(new XMLStreamReader(domain.getByteStream()));
        }

        DefaultSchema tnsDoc = null;
        Throwable e = null;
        MutableComponentFactoryTNS factory = context.getFactory();

            try {
                // The factory is replaced only when it differs, and the replacement stays on the
                // shared parser for later calls.
                if (factory != null && factory != parser.getComponentFactory()) {
                    parser.setComponentFactory(factory);
                }
                EntityResolver er = context.getER();
                if (er != null) {
                    parser.setEntityResolver(er);
                }
                tnsDoc = (DefaultSchema)parser.parseSchema(domain, null);
            }
            catch (CollectErrorHandler.FatalSAXException fe) {
                // malformed XML: create an empty schema carrying the parse error
                tnsDoc = factory == null ? new DefaultSchema() : (DefaultSchema)factory.createSchema();

                // A fatal error from the collector is expected to wrap a SAXParseException, whose
                // line and column locate the fatal error.
                SAXParseException spe = (SAXParseException)fe.getException();
                tnsDoc.addError(TnsErrorSeverity.FATAL, "com.tibco.xml.tns.messages.Tns",
                                "tns_malformed_xml", new Object[] {Debug.getErrorMessage(spe)},
                                spe.getLineNumber(), spe.getColumnNumber());
            }
            catch (SAXException ioe) {
                // Wrapped SAX failures are unwrapped so the recorded exception is the underlying
                // cause.
                e = Debug.unwrapException(ioe);
            }
            catch (Throwable ioe2) {
                e = ioe2;
            }

        // Reached when parsing threw something other than a fatal collector error, or returned
        // null; the empty schema still gets a location and flavor.
        if (tnsDoc == null) {
            tnsDoc = factory == null ? new DefaultSchema() : (DefaultSchema)factory.createSchema();
            // Fix up the location and flavour so that the schema can safely be
            // stored as a TnsDocument.
            tnsDoc.setLocation(domain.getSystemId());
            tnsDoc.setFlavor(XSDL.FLAVOR);
        }

        // Warnings are added before errors, and any caught exception comes last.
        addErrors(errorCollector.getWarnings(), tnsDoc, TnsErrorSeverity.WARNING);
        addErrors(errorCollector.getErrors(), tnsDoc, TnsErrorSeverity.ERROR);
        if (e != null) {
            tnsDoc.addException(e);
        }

        // Clearing here keeps one call's messages from appearing on the next document.
        errorCollector.reset();
        return tnsDoc;
    }

    /**
     * Each collected item is cast to SAXParseException and becomes a syntactic message at its own
     * line and column.
     */
    private static void addErrors(Iterator warningIt, TnsErrorContainer tns, TnsErrorSeverity severity) {
        while (warningIt.hasNext()) {
            SAXParseException spe = (SAXParseException)warningIt.next();
            tns.addError(severity,
                    "com.tibco.xml.tns.messages.Tns", "tns_syntactic",
                    new Object[] {spe.getLocalizedMessage()}, spe.getLineNumber(), spe.getColumnNumber());
        }
    }

    protected static final SchemaModelProvider NO_SCHEMAS = new SchemaModelProvider() {
        public SmSchema getSchema(String location) {
           throw new UnsupportedOperationException("this should never be called");
        }
    };

    public String[] getStaticResources() {
        return new String[] {"com/tibco/xml/rsc/xml.xsd"};
    }

    /**
     * Returns the same TNS-aware default factory the constructor installs.
     */
    protected static MutableComponentFactory getComponentFactory() {
        return DefaultComponentFactory.getTnsAwareInstance();
    }

}
