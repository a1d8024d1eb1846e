package com.tibco.xml.schema.parse;

import com.tibco.io.uri.URI;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParser;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.DTDFlavor;
import com.tibco.xml.schema.flavor.XDR;
import com.tibco.xml.validation.channel.LocationHintHandler;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Abstraction of entire schema parsing process.
 */
public class SchemaParser implements SmParser, SchemaModelProvider, SchemaModelHandler {
    /**
     * Every SmParser call on this class is forwarded to this instance. Both constructors create
     * it, so it is never null after construction.
     */
    protected NewSchemaParserImpl m_actualParser;
    /**
     * This is the schema space bound by the most recent parse() call. getSchema and putSchema read
     * it. It stays null until parse() runs, and also when parse() was given a null space.
     */
    protected SmSchemaSpace m_schemas;

    //implement the SmParser interface
    /**
     * Set a policy
     *
     * @param policyName  Valid values are:
     *                    {@link SmParseSupport#SCHEMA_ERROR_CHECKING_POLICY}
     * @param policyValue Valid values are:
     *                    {@link SmParseSupport#NO_EXTENDED_CHECKS}
     *                    {@link SmParseSupport#SCHEMA_4_SCHEMA_CHECKS}
     *                    {@link SmParseSupport#FULL_CONSTRAINT_CHECKS}
     */
    public void setPolicy(String policyName, String policyValue)
    {
        m_actualParser.setPolicy(policyName, policyValue);
    }

    /**
     * See if a policy has been set
     *
     * @param policyName Valid values are:
     *                   {@link SmParseSupport#SCHEMA_ERROR_CHECKING_POLICY}
     *
     * @return true if policy set, false otherwise
     */
    public boolean isPolicySet(String policyName)
    {
        return m_actualParser.isPolicySet(policyName);
    }

    /**
     * Access parser policies
     *
     * @param policyName Valid values are:
     *                   {@link SmParseSupport#SCHEMA_ERROR_CHECKING_POLICY}
     * @return If the schema error checking policy has been set.
     *         One of:
     *         {@link SmParseSupport#NO_EXTENDED_CHECKS}
     *         {@link SmParseSupport#SCHEMA_4_SCHEMA_CHECKS}
     *         {@link SmParseSupport#FULL_CONSTRAINT_CHECKS}
     */
    public String getPolicyValue(String policyName)
    {
        return m_actualParser.getPolicyValue(policyName);
    }

    /**
     * Parses the entire schema set. syntactic and structural errors are thrown using the errorHandler
     *
     * @param is   the input source specifying first schema in the xsd
     * @param type passed to the underlying parser
     *
     * @return the last SmSchema in parsing the entire schema.
     *
     * @throws SAXException  if a details problem occurs during parse
     * @throws IOException   if an io problem occurs during parse
     */
    public SmSchema parseSchema(InputSource is, String type)
            throws SAXException, IOException
    {
        return ((SmParser) m_actualParser).parseSchema(is, type);
    }

    /**
     * Parses the entire schema set. syntactic and structural errors are thrown using the errorHandler
     *
     * @param is                        The input source specifying first schema in the xsd.
     * @param type                      passed to the underlying parser.
     * @param preferredComponentFactory The factory to use to create the components.
     * @return the last SmSchema in parsing the entire schema.
     * @throws SAXException                                if a details problem occurs during parse
     * @throws IOException                                 if an io problem occurs during parse
     */
    public SmSchema parseSchema(InputSource is, String type, MutableComponentFactory preferredComponentFactory)
            throws SAXException, IOException
    {
        return ((SmParser) m_actualParser).parseSchema(is, type, preferredComponentFactory);
    }

    public void setSchemaModelProvider(SchemaModelProvider sp)
    {
        ((SmParser) m_actualParser).setSchemaModelProvider(sp);
    }

    public void setSchemaModelHandler(SchemaModelHandler sh)
    {
        ((SmParser) m_actualParser).setSchemaModelHandler(sh);
    }

    public void setNamespaceEntityResolver(NamespaceEntityResolver ner)
    {
        ((SmParser) m_actualParser).setNamespaceEntityResolver(ner);
    }

    public void addLocationHintHandler(LocationHintHandler lh)
    {
        ((SmParser) m_actualParser).addLocationHintHandler(lh);
    }

    public void removeLocationHintHandler(LocationHintHandler lh)
    {
        ((SmParser) m_actualParser).removeLocationHintHandler(lh);
    }

    public int getLocationHintHandlerCount()
    {
        return ((SmParser) m_actualParser).getLocationHintHandlerCount();
    }

    public void setComponentFactory(MutableComponentFactory componentFactory)
    {
        ((SmParser) m_actualParser).setComponentFactory(componentFactory);
    }

    //Implementation of Parser interface
    public synchronized SmSchema parse(InputSource is, SmSchemaSpace schemaSpace, String errorCheckingPolicy)
            throws SAXException, SmException
    {
        return parse(is, schemaSpace, errorCheckingPolicy, null);
    }

    /**
     * This method is synchronized because it rebinds m_schemas and re-registers this object on the
     * shared underlying parser. Two parses on one instance would otherwise overwrite each other's
     * schema space.
     */
    public synchronized SmSchema parse(InputSource is, SmSchemaSpace schemaSpace, String errorCheckingPolicy, MutableComponentFactory componentFactory)
            throws SAXException, SmException
    {
        try {
            // The public id of the input source is used as the key under which a DTD result is
            // registered.
            String flavor = is.getPublicId();

            SmSchema lastSchema;
            // This must be bound before parsing, because the underlying parser calls getSchema and
            // putSchema back during the parse. It is not reset afterwards.
            m_schemas = schemaSpace;

            //this parser acts as the schema model provider and handler for the actual parser
            m_actualParser.setSchemaModelProvider(this);
            m_actualParser.setSchemaModelHandler(this);

            // Any provider or handler set earlier through setSchemaModelProvider or
            // setSchemaModelHandler has just been replaced by this object. All callbacks in this
            // parse therefore go to m_schemas.
            lastSchema = m_actualParser.parseSchema(is, errorCheckingPolicy, componentFactory);

            // Nothing is registered when no schema space was given or the parse produced no
            // schema.
            if ((m_schemas != null) && (lastSchema != null)) {
                // XDR results are registered under their own namespace.
                if (lastSchema.getFlavor() == XDR.FLAVOR) {
                    m_schemas.addXDR(lastSchema, lastSchema.getNamespace());
                }
                else if ((flavor != null) && lastSchema.getFlavor() == DTDFlavor.FLAVOR) {
                    m_schemas.addDTD(lastSchema, flavor);
                }
                else {
                    m_schemas.add(lastSchema);

                    //for a DTD, register the no-namespace schema under the namespace of its best root element
                    if (lastSchema.getFlavor() == DTDFlavor.FLAVOR) {
                        SmComponent root = SmSupport.getBestRoot(lastSchema);
                        if ((root != null) && (root.getNamespace() != null)) {
                            // The parsed DTD just added is registered a second time under the
                            // root element's namespace.
                            m_schemas.addXDR(lastSchema, root.getNamespace());
                        }
                    }
                }
            }

            return lastSchema;
        }
        catch (SAXException e) {
            throw e;
        }
        catch (IOException e) {
            // The signature declares only SAXException and SmException, so I/O failures from the
            // underlying parser are wrapped.
            throw new SAXException(e);
        }
    }

    public void setErrorHandler(ErrorHandler errorHandler)
    {
        m_actualParser.setErrorHandler(errorHandler);
    }

    public void setEntityResolver(EntityResolver er)
    {
        m_actualParser.setEntityResolver(er);
    }

    //implement interface SCHEMAMODELPROVIDER/HANDLER
    public SmSchema getSchema(String namespace)
    {
        // Without a bound schema space, every lookup answers null.
        if (m_schemas == null) {
            return null;
        }
        return m_schemas.get(namespace);
    }

    public void putSchema(String namespace, SmSchema schema)
    {
        try {
            if (m_schemas == null) {
                // Without a bound schema space, the schema is dropped silently.
                return;
            }
            m_schemas.add(schema, namespace);
        }
        catch (SmException ex) {
            // Only the message of the culprit, or of the exception itself when there is no
            // culprit, survives. The original type and stack trace are lost.
            Throwable c = ex.getCulprit();
            if (c == null) {
                c = ex;
            }
            throw new RuntimeException(c.getMessage());
        }
    }

    /**
     * get xsd filename in URI, e.g. "file:///a/xsd/file.xsd" --> "file.xsd".
     *
     * @param systemId the schema file URI
     *
     * @return filename excluding path in URI, e.g. "file:///a/xsd/file.xsd" --> "file.xsd".
     */
    public static String getURIFilename(String systemId)
    {
        URI uri = new URI(null, systemId);
        return uri.getShortName();
    }

    /**
     * SchemaParser constructor, creates its own NewSchemaParserImpl
     */
    public SchemaParser()
    {
        m_actualParser = new NewSchemaParserImpl();
        /*
         * The XDR filename-namespace policy may be set through a system property; it defaults to "false".
         */
        String xdrFilenameNsPolicyVal = System.getProperty("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE");
        // An unset property defaults to "false". Any other value is passed to setPolicy unchanged.
        if (xdrFilenameNsPolicyVal == null) {
            xdrFilenameNsPolicyVal = "false";
        }
        setPolicy("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE", xdrFilenameNsPolicyVal);
    }

    /**
     * SchemaParser constructor, uses the supplied XMLReader
     *
     * @param reader A SAX2 conformant parser.
     */
    public SchemaParser(XMLReader reader)
    {
        // Apart from reading through the given reader, this must stay in step with the no-argument
        // constructor's policy setup.
        m_actualParser = new NewSchemaParserImpl(reader);
        /*
         * The XDR filename-namespace policy may be set through a system property; it defaults to "false".
         */
        String xdrFilenameNsPolicyVal = System.getProperty("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE");
        if (xdrFilenameNsPolicyVal == null) {
            xdrFilenameNsPolicyVal = "false";
        }
        setPolicy("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE", xdrFilenameNsPolicyVal);
    }
}
