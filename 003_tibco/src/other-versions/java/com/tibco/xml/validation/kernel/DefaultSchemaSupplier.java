/*
 * Turns XSD, DTD, XDR and SOX location hints into parsed schema models that are stored in the
 * schema handler under the hint's namespace URI. A hint is skipped when no handler is wired or
 * when the namespace already resolves. Otherwise the location is resolved to an InputSource and
 * parsed by one shared parser. The parser looks up schemas through the inner delegating provider,
 * which forwards to the provider given to setSchemaModelProvider, and its errors go through a
 * converter to the remark handler. I/O and SAX failures become remarks carrying an error code, or
 * a thrown SAXException when no remark handler is set.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.sax.ChainedEntityResolver;
import com.tibco.sax.SOXResolver;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.helpers.ErrorToXmlRemark;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.schema.SmParser;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.channel.SchemaModelSupplier;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.channel.LocationHintHandler;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * A black-box implementation of SchemaModelSupplier.<p>
 * Reads location hints of a document and tries to give back corresponding schema models 
 * as well as errors encountered during the process through out the pipeline.
 */
public class DefaultSchemaSupplier 
  implements EntityConsumer,
             PropertyConsumer,
             XmlRemarkSupplier,
             IBlackBox, 
             SchemaModelConsumer,
             SchemaModelSupplier,
             LocationHintHandler
{
	/**
	 * The name for the channel of type: LocationHintHandler.  
	 */
    public static final String CHANNEL_LOCATION_HINT_HANDLER = "LocationHintHandler";    
	/**
	 * The name for the channel of type: SchemaModelSupplier.  
	 */
    public static final String CHANNEL_SCHEMA_MODEL_SUPPLIER = "SchemaModelSupplier";
	/**
	 * The name for the channel of type: SchemaModelConsumer.  
	 */
    public static final String CHANNEL_SCHEMA_MODEL_CONSUMER = "SchemaModelConsumer";    
	/**
	 * For supplying remark.
	 */
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier"; 
	/**
	 * For consuming entity. 
	 */
    public static final String CHANNEL_ENTITY_CONSUMER = "EntityConsumer";
	/**
	 * For consuming property.
	 */
    public static final String CHANNEL_PROPERTY_CONSUMER = "PropertyConsumer";   
     
    /**
     * implementation of IBlackBox.getChannel.
     */
    public Object getChannel(String id) {
      // Every one of the six ids resolves to this object, and any other id throws.
      if (id.equals(CHANNEL_LOCATION_HINT_HANDLER)) return this;
      if (id.equals(CHANNEL_SCHEMA_MODEL_SUPPLIER)) return this;
      if (id.equals(CHANNEL_SCHEMA_MODEL_CONSUMER)) return this;
      if (id.equals(CHANNEL_ENTITY_CONSUMER)) return this;
      if (id.equals(CHANNEL_REMARK_SUPPLIER)) return this;
      if (id.equals(CHANNEL_PROPERTY_CONSUMER)) return this;
      throw new IllegalArgumentException( getClass().getName() + ".getChannel('" + id + "')" );
    }

    /**
     * implementation of IBlackBox.getChannelType.
     */
    public String getChannelType(String id) {
      if (id.equals(CHANNEL_LOCATION_HINT_HANDLER))
        return "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder";
      if (id.equals(CHANNEL_SCHEMA_MODEL_SUPPLIER))
        return "com.tibco.xml.schema.channel.runtime.SchemaModelPutConnectionBuilder";
      if (id.equals(CHANNEL_SCHEMA_MODEL_CONSUMER))
        return "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
      if (id.equals(CHANNEL_ENTITY_CONSUMER))
        return "com.tibco.xml.channel.entity.runtime.EntityConnectionBuilder";
      if (id.equals(CHANNEL_REMARK_SUPPLIER))
        return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
      if (id.equals(CHANNEL_PROPERTY_CONSUMER))
        return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
      throw new IllegalArgumentException( getClass().getName() + ".getChannelType('" + id + "')" );
    }

    /**
     * implementation of IBlackBox.getChannelMode.
     */
    public int getChannelMode( String id) {
      // Only the location-hint channel reports mode 1, and the five other channels report 0.
      if(id.equals(CHANNEL_LOCATION_HINT_HANDLER)) return 1;
      if(id.equals(CHANNEL_SCHEMA_MODEL_SUPPLIER)) return 0;
      if(id.equals(CHANNEL_SCHEMA_MODEL_CONSUMER)) return 0;
      if(id.equals(CHANNEL_ENTITY_CONSUMER)) return 0;
      if(id.equals(CHANNEL_REMARK_SUPPLIER)) return 0;
      if(id.equals(CHANNEL_PROPERTY_CONSUMER)) return 0;
      throw new IllegalArgumentException( getClass().getName() + ".getChannelMode('" + id + "')" );
    }

    /**
     * implementation of IBlackBox.getChannelNames.
     */
    public String[] getChannelNames() {
      // Six names in total; the trailing comma adds no element.
      return new String[]{ 
        CHANNEL_LOCATION_HINT_HANDLER,
        CHANNEL_SCHEMA_MODEL_SUPPLIER,
        CHANNEL_SCHEMA_MODEL_CONSUMER,
        CHANNEL_ENTITY_CONSUMER,
        CHANNEL_REMARK_SUPPLIER,
        CHANNEL_PROPERTY_CONSUMER,
      };
    }
    
    /**
     * Wiring happens once, at construction: parser lookups go through defaultProvider and parser
     * errors go to errorRemarkConverter.
     */
    public DefaultSchemaSupplier(){
	    schemaParser.setSchemaModelProvider(defaultProvider);
	    schemaParser.setErrorHandler(errorRemarkConverter);
    }
        
    public void startDocument(String baseURI){
		// The base URI becomes the system id on error locators. endDocument resets it, so an error
		// outside a document carries a null system id.
		this.documentSystemId = baseURI;
	}
	
	public void endDocument(){
		this.documentSystemId = null;
	}
  
  /**
   * The document element name is ignored here.
   */
  public void documentElement(ExpandedName documentElement) {
	}
	
	/**
	 * setSchemaModelProvider must be called before any hint once a handler is set, because the
	 * next check goes through defaultProvider, and that throws RuntimeException while no external
	 * provider exists.
	 */
	public void locationHintXSD(String namespaceURI, String schemaLocationURI) throws SAXException {
        if (schemaHandler == null) { return; } //if schema supplier is not set , it is fine, probably not a schema aware filter
        //check if the system already has it
        if (defaultProvider.getSchema(namespaceURI) != null) { return; }
        //else parse the schema
        if (schemaLocationURI == null) throw new IllegalArgumentException("locationURI is null");
		try{
		    InputSource src = null;
		    // The resolver is also installed on the parser. If it returns null, the location
		    // itself is used as the source.
		    if(entityResolver != null){ 
		        schemaParser.setEntityResolver(entityResolver);
		        src = entityResolver.resolveEntity(null, schemaLocationURI);
		    }
			if (src == null) src = new InputSource(schemaLocationURI); //if entity resolver not set, then "create one manually"
		  	// The policy is re-read on every hint. A value set earlier stays on the parser when
		  	// the property later returns null.
		  	applyErrorCheckingPolicy();
			// No namespace is passed for XSD, so the target namespace is read from the parsed
			// schema afterwards.
			SmSchema schema = schemaParser.parseSchema(src, null); //in xsd, schema parser will assume the correct namespace is set
	        String docNamespaceURI = schema.getNamespace();
	        //the instance's namespaceURI must match the schema's target namespace
			if(!SmSupport.equalStrings(namespaceURI, docNamespaceURI)) {				
				// For example, a hint for urn:a that loads a schema targeting urn:b throws here.
				// The catch at 591 receives it with no wrapped exception, so it is reported as
				// SAX_PARSE_EXCEPTION and nothing is stored.
				throw new SAXException("instance's namespaceURI (" + namespaceURI +") " +
					"does not match schema target namespaceURI (" + docNamespaceURI + ")");
			}
			
			if (schemaHandler != null) schemaHandler.putSchema(namespaceURI, schema);

		} catch (java.io.IOException e) {
			// Failures are reported rather than rethrown, unless no remark handler is set, and the
			// method then returns with nothing stored.
			handleIOException(e);
		} catch (SAXException e) {
			handleSaxException(e);
		}
	}
	
	/**
	 * The property value is cast to String, so a value of any other type throws
	 * ClassCastException.
	 */
	private void applyErrorCheckingPolicy() throws SAXException {
		if (propertyProvider != null) {
			String property = (String)propertyProvider.getValue("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING");
			if (property != null) {
				schemaParser.setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING",property);
			}
		}
	}

	/**
	 * system must be non-null. An empty system id throws IllegalArgumentException before the try,
	 * so that case is never turned into a remark.
	 */
	public void locationHintDTD(String namespaceURI, Entity system) throws SAXException {
        if (schemaHandler == null) { return; } //if schema supplier is not set , it is fine, probably not a schema aware filter
        //check if the system already has it
        if (defaultProvider.getSchema(namespaceURI) != null) { return; }
        //else parse the schema
		String systemID = system.getSystemId();
		if (systemID == null || systemID.length() <= 0) throw new IllegalArgumentException("systemId is null or zero length");
		try{
		    InputSource src = null;
		    if(entityResolver != null){ 
		        schemaParser.setEntityResolver(entityResolver);
		        src = entityResolver.resolveEntity(system.getPublicId(), systemID);
		    }
            if (src == null){
                src = new InputSource(systemID);
                // The public id is kept on the fallback source so the parser still sees it.
                src.setPublicId(system.getPublicId());
            }
            applyErrorCheckingPolicy();
			// Unlike the XSD path, DTD, XDR and SOX hints pass the hint namespace to the parser.
			SmSchema schema = schemaParser.parseSchema(src, namespaceURI); 		
	        if (schemaHandler != null) schemaHandler.putSchema(namespaceURI, schema); 
		} catch (java.io.IOException e) {
			handleIOException(e);
		} catch (SAXException e) {
			handleSaxException(e);
		}
	}
	
	public void locationHintXDR(String namespaceURI, String schemaLocationURI) throws SAXException {
        if (schemaHandler == null) { return; } //if schema supplier is not set , it is fine, probably not a schema aware filter
        //check if the system already has it
        if (defaultProvider.getSchema(namespaceURI) != null) { return; }
        //else parse the schema
        if (schemaLocationURI == null) throw new IllegalArgumentException("locationURI is null");
		try{
		    InputSource src = null;
		    if(entityResolver != null){ 
		        schemaParser.setEntityResolver(entityResolver);
		        src = entityResolver.resolveEntity(null, schemaLocationURI);
		    }
			if (src == null) src = new InputSource(schemaLocationURI); //if entity resolver not set, then "create one manually"
		  	applyErrorCheckingPolicy();
			SmSchema schema = schemaParser.parseSchema(src, namespaceURI); 		
			if (schemaHandler != null) schemaHandler.putSchema(namespaceURI, schema);
		} catch (java.io.IOException e) {
			handleIOException(e);
		} catch (SAXException e) {
			handleSaxException(e);
		}
	}
    
    /**
     * Resolution order is the configured resolver first. If that returns nothing, a SOX resolver
     * is built from the path property and chained after the configured resolver when there is one.
     */
    public void locationHintSOX(String namespaceURI, String schemaLocationURI) throws SAXException {
        if (schemaHandler == null) { return; } //if schema supplier is not set , it is fine, probably not a schema aware filter
        //check if the system already has it
        if (defaultProvider.getSchema(namespaceURI) != null) { return; }
        //else parse the schema
        if (schemaLocationURI == null) throw new IllegalArgumentException("locationURI is null");
        try{
            InputSource src = null;
            if(entityResolver != null){
                src = entityResolver.resolveEntity(null, schemaLocationURI);
                schemaParser.setEntityResolver(entityResolver);
            }
            if (src == null)
            {
                // These RuntimeExceptions are not caught by the IOException or SAXException
                // handlers, so they propagate to the caller.
                if (propertyProvider == null) {
                    throw new RuntimeException("Property provider must be set before handling SOX location hints.");
                }
                // Create a SOX resolver from the configured schema path.
                String SOX_SCHEMA_PATH = "com.tibco.xml.validation.SchemaMap.SOXSchemaPath";
                String sox_schema_path = (String)propertyProvider.getValue(SOX_SCHEMA_PATH);
                if( sox_schema_path == null )
                {
                    throw new RuntimeException("Policy \"" + SOX_SCHEMA_PATH + "\" must be set.");
                }

                EntityResolver soxResolver = new SOXResolver( sox_schema_path, null );
                if (entityResolver != null) {
                    soxResolver = new ChainedEntityResolver( entityResolver, soxResolver );
                }
                src = soxResolver.resolveEntity(null, schemaLocationURI);
                if (src == null)
                {
                    // A SOX schema that cannot be found is reported as FILE_NOT_FOUND_EXCEPTION,
                    // and the return skips parsing.
                    handleIOException(new FileNotFoundException( "SOX Schema not found for locationURI \"" +
                        schemaLocationURI + "\"" ));
                    return;
                }
                // The parser's resolver is replaced with the SOX-capable one, and it stays
                // installed for later hints.
                schemaParser.setEntityResolver(soxResolver);
            }
            applyErrorCheckingPolicy();
            SmSchema schema = schemaParser.parseSchema(src, namespaceURI);
            if (schemaHandler != null) schemaHandler.putSchema(namespaceURI, schema);
        } catch (java.io.IOException e) {
            handleIOException(e);
        } catch (SAXException e) {
            handleSaxException(e);
        }
    }	
	
	public void setEntityResolver(EntityResolver resolver){
	    // The resolver reaches the parser only when the next hint installs it.
	    entityResolver = resolver;
	}
	
	/**
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler){
        // The same remark handler serves reportError directly and parser errors through the
        // converter.
        this.remarkHandler = remarkHandler;
        errorRemarkConverter.setXmlRemarkHandler(remarkHandler);
    }
	    
    /**
     * @see com.tibco.xml.schema.channel.SchemaModelSupplier#setSchemaModelHandler(com.tibco.xml.schema.channel.SchemaModelHandler)
     */
    public void setSchemaModelHandler(SchemaModelHandler handler) {
        // The parser and the hint methods get the same handler, so both write to one place.
        this.schemaParser.setSchemaModelHandler(handler);
        this.schemaHandler = handler;
    }    
    
    /**
        @see com.tibco.xml.schema.channel.SchemaModelConsumer#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    public void setSchemaModelProvider(SchemaModelProvider schemaProvider) {
        // Read lazily by DelegatingSchemaProvider, so setting or replacing it later takes effect
        // without rewiring the parser.
        this.externalProvider = schemaProvider;
    }

	/**
	 * @see com.tibco.xml.channel.property.PropertyConsumer#setPropertyProvider(PropertyProvider)
	 */
	public void setPropertyProvider(PropertyProvider propertyProvider) {
		this.propertyProvider = propertyProvider;
	}

    /**
     * Non-static, so each call reads the enclosing instance's current externalProvider.
     */
    class DelegatingSchemaProvider implements SchemaModelProvider {
		/**
		 * @see com.tibco.xml.schema.channel.SchemaModelProvider#getSchema(String)
		 */
		public SmSchema getSchema(String schemaLocationURI) {
	        if (externalProvider == null) throw new RuntimeException("Must connect a SchemaModelProvider to DefaultSchemaSupplier");
	        NoNamespace.isNoNamespaceURI(schemaLocationURI);
	        return externalProvider.getSchema(schemaLocationURI);
		}
    }
    
    
    private void handleSaxException(SAXException e) throws SAXException {
		// A SAXException that wraps an IOException is handled as an I/O failure. For example, a
		// wrapped FileNotFoundException yields FILE_NOT_FOUND_EXCEPTION, while an unwrapped one
		// yields SAX_PARSE_EXCEPTION.
		Exception exp = e.getException() != null ? e.getException() : e;
		if (exp instanceof IOException) {
			handleIOException((IOException) exp);
		} else {
			reportError(exp, ErrorCode.SAX_PARSE_EXCEPTION);
		}
	}
	
	private void handleIOException(IOException e) throws SAXException {
		if (e instanceof FileNotFoundException) {
			reportError(e, ErrorCode.FILE_NOT_FOUND_EXCEPTION);
		} else {
			reportError(e, ErrorCode.IO_EXCEPTION);
		}
	}

	/**
	 * The locator carries only the document system id. Line and column are -1, which the SAX
	 * Locator contract uses to mean unavailable.
	 */
	private void reportError(Exception e, String errorCode) throws SAXException {
		if (remarkHandler != null) {
			LocatorImpl loc = new LocatorImpl();
			loc.setSystemId(documentSystemId);
			loc.setLineNumber(-1);
			loc.setColumnNumber(-1);

			remarkHandler.error(null, loc, e, errorCode);
		} else {
			// With no remark handler, the error escapes as a SAXException wrapping the original
			// exception.
			SAXException exp = new SAXException(e);
			throw exp;
		}
	}
        
    private String documentSystemId = null;
    
    private SchemaModelHandler schemaHandler = null;
    /**
     * Created with the instance and handed to the parser in the constructor.
     */
    private SchemaModelProvider defaultProvider = new DelegatingSchemaProvider();
    
    private SchemaModelProvider externalProvider = null;
    
    private XmlRemarkHandler remarkHandler = null;
    private PropertyProvider propertyProvider = null;

    /**
     * final and shared across all hints. A later setXmlRemarkHandler call re-targets it.
     */
    private final ErrorToXmlRemark errorRemarkConverter = new ErrorToXmlRemark();
    /**
     * A single parser serves every hint, so the resolver and policy settings it is given persist
     * from one hint to the next.
     */
    private final SmParser schemaParser = new NewSchemaParserImpl();

    /**
     * Null until setEntityResolver is called. With no resolver, sources are built directly from
     * the location.
     */
    private EntityResolver entityResolver = null;
}
