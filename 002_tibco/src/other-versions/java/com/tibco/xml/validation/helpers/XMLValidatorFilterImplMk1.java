/*
 * Presents a SAX-reader-style XMLValidator that wraps a parent XMLReader. parse calls go to the
 * parent, whose content events a multicaster fans out to a location-hint supplier, the core
 * validator and an optional user ContentHandler. Location hints drive the schema supplier and the
 * namespace converter, which add schemas to a per-document schema space held by the inner
 * SchemaSpaceHandler. The validator reads schemas back through the converter. Validator remarks
 * become SAX errors through XmlRemarkToError, and parser errors become remarks through
 * ErrorToXmlRemark. Policies sit in a shared property cache read by the schema and hint suppliers.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.content.helpers.ContentMulticastHelper;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.helpers.ErrorToXmlRemark;
import com.tibco.xml.channel.property.helpers.DefaultPropertyCache;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.XMLValidator;
import com.tibco.xml.validation.impl.SchemaErrorHandler;
import com.tibco.xml.validation.impl.SchemaMapImpl;
import com.tibco.xml.validation.kernel.DefaultNamespaceConverter;
import com.tibco.xml.validation.kernel.DefaultSchemaSupplier;
import com.tibco.xml.validation.kernel.NativeSchemaProvider;
import com.tibco.xml.validation.kernel.SAXLocationHintSupplier;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * XMLValidator that wires a SAX XMLReader into the validation pipeline.
 */

public class XMLValidatorFilterImplMk1 implements XMLValidator
{
    /**
     * SAX XMLReader.
     */

    private XMLReader reader;

    /**
     * Set of schemas that are loaded.
     */

    private SchemaMap schemaMap;

    public XMLValidatorFilterImplMk1(XMLReader reader)
    {
        // Delegating to the no-argument constructor first builds and wires the components, so
        // setParent has everything ready to attach to the reader.
        this();
        setParent(reader);
    }

    public XMLValidatorFilterImplMk1()
    {
        // Setting the system property com.tibco.xml.validation.test.validator to "state" selects
        // XMLValidatorFilterImplMk1Core. It is assigned to a Validator_SAX_Remark_ExternalCache
        // field, so it has to be that type or a subtype.
        if("state".equals(System.getProperty("com.tibco.xml.validation.test.validator")))
        {
            validator = new XMLValidatorFilterImplMk1Core();
        }
        else
        {
            validator = new Validator_SAX_Remark_ExternalCache();
        }

        // Field initializers run before this body, so every final component that wireComponents
        // touches already exists.
        wireComponents();
    }

    /**
     * Only the keys tested below are accepted. Each value is stored unchanged in propertyCache,
     * where the schema supplier and the location-hint supplier read it. Any other key throws
     * IllegalArgumentException naming the key.
     */
    public void setPolicy(String key, String value) {
        if("com.tibco.xml.validation.SchemaMap.SOXSchemaPath".equals(key))
        {
            propertyCache.putValue(key, value);
        }
        else if("com.tibco.xml.validation.SchemaMap.SOXSchemaPath".equals(key))
        {
            propertyCache.putValue("com.tibco.xml.validation.SchemaMap.SOXSchemaPath", value);
        }
        else if("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION".equals(key))
        {
            propertyCache.putValue(key, value);
        }
        else if("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI".equals(key))
        {
            propertyCache.putValue(key, value);
        }
        else if("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING".equals(key))
        {
            propertyCache.putValue(key, value);
        }
        else
        {
            throw new IllegalArgumentException("setPolicy(name="+key+")");
        }
    }

    public boolean isPolicySet(String key)
    {
        // TODO: implement this
        throw new UnsupportedOperationException();
    }

    public void setValidating(boolean validating) {
        // TODO: implement this
        throw new UnsupportedOperationException();
    }

    public boolean isValidating() {
        // TODO: implement this
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.validation.XMLValidator
     */

    public void setSchemaMap( SchemaMap schemaMap) {
        // A SchemaMapImpl hands its schema space to documentBoundaryHandler as the baseline merged
        // into each document's working space at startDocument. Null keeps the earlier baseline in
        // the handler, and any other implementation throws RuntimeException.
        this.schemaMap = schemaMap;

        // Only SchemaMapImpl instances are supported.

        if(schemaMap != null)
        {
            if(schemaMap instanceof SchemaMapImpl)
            {
                documentBoundaryHandler.setSchemaSpace(((SchemaMapImpl)schemaMap).getSchemaSpace());
            }
            else
            {
                throw new RuntimeException();
            }
        }
    }

     public SchemaMap getSchemaMap()
     {
        return schemaMap;
    }

    public XMLReader getParent()
    {
        return reader;
    }

    public void setParent(XMLReader parent)
    {
        // The parent gets the hint supplier as entity resolver, the multicaster as content handler
        // and errorToRemark as error handler, so all its events enter the pipeline. A null parent
        // is stored without registering anything.
        reader = parent;

        if(reader != null)
        {
            // Only wire listeners that can exist in the SAX pipeline.

            reader.setEntityResolver(locationHintSupplier);
            reader.setContentHandler(contentMulticaster);
            reader.setErrorHandler(errorToRemark);
        }
    }

    public void parse(String systemId) throws IOException, org.xml.sax.SAXException
    {
        // Parsing is delegated. Validation happens as the parent's events flow through the
        // handlers registered in setParent.
        reader.parse(systemId);
    }

    public void parse(InputSource input) throws IOException, SAXException
    {
        reader.parse(input);
    }

    /**
     * ContentHandler
     */

    public ContentHandler getContentHandler()
    {
        return contentHandler;
    }

    private ContentHandler contentHandler;

    public void setContentHandler(ContentHandler contentHandler) {
        // The previous user handler is removed from the multicaster before the new one is added,
        // so at most one user handler listens next to the internal ones. The first call has
        // nothing to remove.
        if(this.contentHandler != null)
        {
            contentMulticaster.removeContentHandler(this.contentHandler);
        }

        contentMulticaster.addContentHandler(contentHandler);

        this.contentHandler = contentHandler;
    }

    /**
     * DTDHandler
     */

    public DTDHandler getDTDHandler()
    {
        return dtdHandler;
    }

    private DTDHandler dtdHandler;

    public void setDTDHandler(DTDHandler handler)
    {
        // The handler is only stored and returned; nothing here passes it to the reader.
        dtdHandler = handler;
    }

    /**
     * EntityResolver
     */

    public EntityResolver getEntityResolver()
    {
        return entityResolver;
    }

    private EntityResolver entityResolver;

    public void setEntityResolver(EntityResolver resolver)
    {
        // The resolver reaches the hint supplier and the schema supplier, while the parent reader
        // keeps the hint supplier as its own resolver.
        entityResolver = resolver;

        locationHintSupplier.setEntityResolver(entityResolver);
        schemaSupplier.setEntityResolver(entityResolver);
    }

    /**
     * ErrorHandler
     */

    public ErrorHandler getErrorHandler()
    {
        return errorHandler;
    }

    private ErrorHandler errorHandler;

    public void setErrorHandler(ErrorHandler errorHandler) {
            // The same handler receives validation remarks converted by XmlRemarkToError and
            // schema-loading errors through the schema-space handler.
            this.errorHandler = errorHandler;
            getRemarks().setErrorHandler(errorHandler);
            documentBoundaryHandler.setErrorHandler(errorHandler);
        } 

    public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException
    {
        // Features and properties go straight to the parent, so a parent has to be set first.
        return reader.getFeature(name);
    }

    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException
    {
        reader.setFeature(name, value);
    }

    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException
    {
        return reader.getProperty(name);
    }

    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException
    {
        reader.setProperty(name, value);
    }

    /**
     * Returns the single XmlRemarkToError that both wireComponents and setErrorHandler configure.
     */
    protected XmlRemarkToError getRemarks() {
        return remarks;
    }
   
    /**
     * Wires the fixed graph once per instance. Content events go to the hint supplier and the
     * validator. Remarks from the schema supplier and from parser errors go to the validator,
     * which passes its remarks on to the error bridge. Schema lookups and additions flow from the
     * schema supplier through the namespace converter to documentBoundaryHandler.
     */
    private void wireComponents()
    {
        // Register all the XML Sink/Sources for stream processing.          
        
        contentMulticaster.addContentHandler(locationHintSupplier);
        contentMulticaster.addContentHandler(validator);
        
        schemaSupplier.setXmlRemarkHandler(validator);
        errorToRemark.setXmlRemarkHandler(validator);
        validator.setXmlRemarkHandler(getRemarks());

        schemaSupplier.setPropertyProvider(propertyCache);
        locationHintSupplier.setPropertyProvider(propertyCache);

        // Register the handlers that receive the location hints.
        locationHintSupplier.addLocationHintHandler(schemaSupplier);
        // Both the schema supplier and the namespace converter receive each location hint.
        locationHintSupplier.addLocationHintHandler(namespaceConverter); 

        // Document boundaries reported by the validator let documentBoundaryHandler create and
        // drop its per-document schema space.
        validator.addDocumentBoundaryHandler(this.documentBoundaryHandler);

        // Plumb the dynamic attachments into the SchemaSpace
        schemaSupplier.setSchemaModelProvider(namespaceConverter);                        
        namespaceConverter.setSchemaModelProvider(documentBoundaryHandler);
        
        schemaSupplier.setSchemaModelHandler(namespaceConverter);
        namespaceConverter.setSchemaModelHandler(documentBoundaryHandler);

        // The validator reads schemas through the converter, which sits in front of the
        // per-document schema space.
        validator.setSchemaModelProvider(namespaceConverter);
    }
   
    /**
     * Final so that the same instance of a ContentListener is used for the life of the validator.
     */

    private final ContentMulticastHelper contentMulticaster = new ContentMulticastHelper();
    
    /**
     * The location hint generator for the XmlSchema.
     */

    private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();
    
    /**
     * The Schema supplier. Determins which schemas need to be added.
     */

    private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();
    
    /**
     * Holds the schema space used for each document.
     */

    private final SchemaSpaceHandler documentBoundaryHandler = new SchemaSpaceHandler();
    
    /**
     * The namespace converter.
     */

    private final DefaultNamespaceConverter namespaceConverter = new DefaultNamespaceConverter();

    /**
     * Shared store for the values from setPolicy, read by the schema supplier and the hint
     * supplier.
     */
    private final DefaultPropertyCache propertyCache = new DefaultPropertyCache();
  
    private final XmlRemarkToError remarks = new XmlRemarkToError();
    
    /**
     * Turns the parent reader's SAX errors into remarks for the validator.
     */
    private final ErrorToXmlRemark errorToRemark = new ErrorToXmlRemark();

    /**
     * This is the XmlSchemaValiator for used for validating the XML instances.
     */

    private final Validator_SAX_Remark_ExternalCache validator;



    /**
     * Provides and collects the schemas of the document being validated.
     */

    class SchemaSpaceHandler implements DocumentBoundaryHandler, ErrorSupplier, SchemaModelHandler, SchemaModelProvider
    {
        /**
         * The base line SchemaSpace for all validations.
         */

        private SmSchemaSpace schemaSpace;

        /**
         * The schema that is used for each document.
         */

        private SmSchemaSpace workingSchemaSpace;

        public SchemaSpaceHandler()
        {
            // A working space exists from construction, with error checking off, so lookups before
            // the first startDocument still find a space.
            this.workingSchemaSpace = new DefaultSchemaSpace();
            workingSchemaSpace.setPolicy("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "false");
        }
            
        public SmSchema getSchema(String targetNamespace)
        {
            // Lookup order is the schemas added for the current document, then the native
            // provider. The result is null when neither knows the namespace.
            SmSchema smSchema = workingSchemaSpace.get(targetNamespace);

            if(smSchema != null)
            {
                return smSchema;
            }

            smSchema = nativeSchemaProvider.getSchema(targetNamespace);

            if(smSchema != null)
            {
                return smSchema;
            }

            return null;
        }
        
        public void putSchema(String targetNamespace, SmSchema smSchema)
        {
            try
            {
                // Schemas arriving through the pipeline are added with addXDR. An SmException is
                // rethrown as a RuntimeException carrying only its message.
                workingSchemaSpace.addXDR(smSchema, targetNamespace);
            }
            catch(SmException exception)
            {
                throw new RuntimeException(exception.getMessage());
            }
        }

        /**
         * @see com.tibco.xml.channel.boundary.DocumentBoundaryHandler
         */

        public void startDocument()
        {
            // Each document gets a fresh space, so schemas loaded for one document are not seen by
            // the next. The baseline is added and its policies copied, and CHECK_ERRORS is then
            // set to false after the copy, so the baseline cannot turn it back on.
            workingSchemaSpace = new DefaultSchemaSpace();

            if(errorHandler != null)
            {
                workingSchemaSpace.setErrorHandler(new SchemaErrorHandler(errorHandler));
            }

            if(schemaSpace != null)
            {
                workingSchemaSpace.add(schemaSpace);
                SmSupport.copyPolicies(schemaSpace, workingSchemaSpace);
            }

            workingSchemaSpace.setPolicy(
                    "com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "false");
        }

        public void endDocument()
        {
            // There is no working space until the next startDocument, so getSchema and putSchema
            // must not be called in between.
            workingSchemaSpace = null;
        }

        /**
         * @param schemaSpace 
         */

        public void setSchemaSpace(SmSchemaSpace schemaSpace)
        {
            this.schemaSpace = schemaSpace;
        }

        private ErrorHandler errorHandler;

        public void setErrorHandler(ErrorHandler errorHandler)
        {
            // The handler is kept for spaces created at later startDocument calls and is also
            // applied to the current space if one exists.
            this.errorHandler = errorHandler;
            if(workingSchemaSpace != null)
            {
                workingSchemaSpace.setErrorHandler(new SchemaErrorHandler(errorHandler));
            }
        }                
        
        // Fallback for schemas that are not in the working schema space.

        private SchemaModelProvider nativeSchemaProvider = new NativeSchemaProvider();
    };
}
