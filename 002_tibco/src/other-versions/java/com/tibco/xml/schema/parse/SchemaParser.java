package com.tibco.xml.schema.parse;

import com.tibco.io.uri.URI;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmElement;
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
 * Facade over NewSchemaParserImpl. During parse it installs itself as both provider and handler,
 * so schemas loaded along the way are read from and stored in the given schema space.
 */
public class SchemaParser implements SmParser, SchemaModelHandler, SchemaModelProvider 
{

    /**
     * Manages the stack of delegates.
     */
    protected NewSchemaParserImpl m_actualParser;
    
    /**
     * The schema space to store schemas.
     */
    protected SmSchemaSpace m_schemas;

    /**
     * Constructor
     */
    public SchemaParser() {
        m_actualParser = new NewSchemaParserImpl();
        // The XDR filename-namespace policy comes from the system property of the same name and
        // defaults to "false". It is applied before the caller can set any other policy.
        String xdrFilenameNamespace = System.getProperty("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE");
        if (xdrFilenameNamespace == null) {
            xdrFilenameNamespace = "false";
        }
        setPolicy   ("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE", xdrFilenameNamespace);
    }
    
    /**
     * Constructor
     * 
     * @param reader SAX XMLReader to use
     */
    public SchemaParser(XMLReader reader) {
        m_actualParser = new NewSchemaParserImpl(reader);
        // Same policy default as the no-argument constructor.
        String xdrFilenameNamespace = System.getProperty("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE");
        if (xdrFilenameNamespace == null) {
            xdrFilenameNamespace = "false";
        }
        setPolicy   ("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE", xdrFilenameNamespace);
    }

    /**
     * Sets the specified option for the parser.
     * 
     * @param option The constant (or well known) specified option
     * @param value The value of the option
     */
    public void setPolicy(String option, String value)
    {
        m_actualParser.setPolicy(option, value);
    }
    
    /**
     * Determines if the specified option for the parser is set.
     *
     * @param option The constant (or well known) specified option
     * @return true if the option(s) specified are set
     */
    public boolean isPolicySet(String option)
    {
        return  m_actualParser.isPolicySet(option);
    }
    
    /**
     * Gets the value of the specified option.
     * @param option The constant (or well known) specified option
     * @return the value of the option
     */
    public String getPolicyValue(String option)
    {
        return m_actualParser.getPolicyValue(option);
    }
    
    /**
     * Parses the document provided by the InputSource and returns a
     * new Schema component or unresolved reference.
     * 
     * @param iSource InputSource for the schema document
     * @param relativeTo point from which it is relative to
     * @return A new graph of MutableSchema components
     * @throws SAXException generic SAX errors
     * @throws IOException error reading or accessing schema document
     */
    public SmSchema parseSchema(InputSource iSource, String relativeTo) 
       throws SAXException, IOException 
    {
        return m_actualParser.parseSchema(iSource, relativeTo);
    }    

    /**
     * Parses the document provided by the InputSource and returns a
     * new Schema component or unresolved reference.
     * 
     * @param iSource InputSource for the schema document
     * @param relativeTo point from which it is relative to
     * @param factory the factory to use to build the schema
     * @return A new graph of MutableSchema components
     * @throws SAXException generic SAX errors
     * @throws IOException error reading or accessing schema document
     */
    public SmSchema parseSchema(InputSource iSource, String relativeTo, MutableComponentFactory factory) 
       throws SAXException, IOException 
    {
        return m_actualParser.parseSchema(iSource, relativeTo, factory);
    }    

    /**
     * Sets the schema models that can be used to resolve references.
     * 
     * @param smp the SchemaModelProvider
     */
    public void setSchemaModelProvider(SchemaModelProvider smp)
    {
        m_actualParser.setSchemaModelProvider(smp);
    }
    
    /**
     * Sets the schema model handler that will be notified each time a schema is loaded.
     * 
     * @param smh the SchemaModelHandler
     */
    public void setSchemaModelHandler(SchemaModelHandler smh)
    {
        m_actualParser.setSchemaModelHandler(smh);
    }    
    
    /**
     * Sets the NamespaceEntityResolver.
     * 
     * @param nsc the NamespaceEntityResolver
     */
    public void setNamespaceEntityResolver(NamespaceEntityResolver nsc)
    {
        m_actualParser.setNamespaceEntityResolver(nsc);
    }   
    
    /**
     * Adds a LocationHintHandler that will be notified each time a location hint element is detected.
     * 
     * @param lhh LocationHintHandler
     */
    public void addLocationHintHandler(LocationHintHandler lhh) {
        m_actualParser.addLocationHintHandler(lhh);
    }
    
    /**
     * Removes a LocationHintHandler 
     * 
     * @param lhh
     */
    public void removeLocationHintHandler(LocationHintHandler lhh) {
        m_actualParser.removeLocationHintHandler(lhh);
    }
    
    /**
     * Gets the number of location hint handlers that have been added to the parser
     * 
     * @return int
     */
    public int getLocationHintHandlerCount() {
        return m_actualParser.getLocationHintHandlerCount();
    }
    
    /**
     * Sets the component factory to use in building schemas.
     * 
     * @param factory the factory to use to build the Schema
     */
    public void setComponentFactory(MutableComponentFactory factory)
    {
        m_actualParser.setComponentFactory(factory);
    }
    
    /**
     * Parses the InputSource to create a Schema.
     * 
     * @param iSource InputSource to parse
     * @param schemas schema spave to hold parsed schemas
     * @param relativeTo point from which it is relative to
     * @return the created Schema
     */
    public synchronized SmSchema parse(InputSource iSource, SmSchemaSpace schemas, String relativeTo)
            throws SAXException, SmException {
        return parse(iSource, schemas, relativeTo, null);
    }

    /**
     * Parses the InputSource to create a Schema.
     * 
     * @param iSource InputSource to parse
     * @param schemas schema spave to hold parsed schemas
     * @param relativeTo point from which it is relative to
     * @param factory the factory to use to build the Schema
     * @return the created Schema
     */
    public synchronized SmSchema parse(InputSource iSource, SmSchemaSpace schemas, String relativeTo, MutableComponentFactory factory)
        throws SAXException, SmException
    {
        // store to the schema space
        SmSchema schema = null;
        try {
            String publicId = iSource.getPublicId();            
            // The space is held in a field for the whole parse because the getSchema and putSchema
            // callbacks read it. The method is synchronized so concurrent parses cannot swap it.
            // The provider and handler installed below replace any the caller set through the
            // setters.
            m_schemas = schemas;
    
            // schema model provider
            m_actualParser.setSchemaModelProvider(this);
            
            // schema model listener
            m_actualParser.setSchemaModelHandler(this);
            
            schema = m_actualParser.parseSchema(iSource, relativeTo, factory);
            // With no space or no schema, registration is skipped and the result is still
            // returned.
            if (m_schemas != null && schema != null) {
                // XDR schemas are registered under their namespace, DTDs with a public id under
                // that id, and everything else through add(schema).
                if (schema  .getFlavor() == XDR.FLAVOR) {
                    m_schemas.addXDR(schema, schema.getNamespace());
                }
                else if (publicId != null && schema  .getFlavor() == DTDFlavor.FLAVOR) {
                    m_schemas.addDTD(schema, publicId);
                }
                else {
                    m_schemas.add(schema);
                    if (schema  .getFlavor() == DTDFlavor.FLAVOR) {
                        // A DTD without a public id also gets an XDR entry keyed by its best root
                        // element's namespace. That entry points at the parsed DTD.
                        SmElement rootE = SmSupport.getBestRoot(schema);
                        if (rootE != null && rootE.getNamespace() != null) {
                            m_schemas.addXDR(schema, rootE  .getNamespace());
                        }
                    }
                }
            }
        }
        catch (SAXException e) {
            throw e;
        }
        catch (IOException e) {
            // IOException is wrapped so callers see only SAXException or SmException.
            throw new SAXException(e);
        }
        return schema;
    }

    /**
     * Sets the error handler for this parser.
     * 
     * @param eh Instance of an ErrorHandler
     */
    public void setErrorHandler(ErrorHandler eh) {
        m_actualParser.setErrorHandler(eh);
    }

    /**
     * Rests the entity resolver
     * 
     * @param entityResolver
     */
    public void setEntityResolver(EntityResolver entityResolver) {
        m_actualParser.setEntityResolver(entityResolver);
    }

    /**
     * Gets an existing schema from the schema space, or null if there is none.
     */
    public SmSchema getSchema(String systemId)
    {
        // Try the cache in SmSchemaSpace.
        if (m_schemas == null)
            return null;
        // Returns null until a parse has supplied a schema space.
        return m_schemas.get(systemId);
    }
    
    /**
     * Puts a new schema into the schema space.
     */
    public void putSchema(String systemId, SmSchema loadedSchema)
    {

        try {
            if (m_schemas == null)
                return; // silently ignore
            // Ignored when there is no space. A failed add becomes an unchecked exception carrying
            // only the message of the culprit, or of the SmException itself when it has no
            // culprit.
            m_schemas.add(loadedSchema, systemId);
        }
        catch (SmException e) {
            Exception culprit = e.getCulprit();
            if (culprit == null)
                culprit = e;
            throw new RuntimeException(culprit.getMessage());
        }
    }

    /**
     * Returns the short name of the given URI.
     */
    public static String getURIFilename(String uri)
    {
        // The URI is built with a null base, so the string is taken as given.
        return new URI(null, uri).getShortName();
    }
}
