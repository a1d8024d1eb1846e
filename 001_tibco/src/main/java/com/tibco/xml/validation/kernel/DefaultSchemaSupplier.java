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
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.runtime.ChannelComponent;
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
 * Parses schemas named by location hints and stores each one through the schema model handler,
 * keyed by the instance namespace. Both the already-loaded check and the parser's own lookups go
 * through internalProvider, which forwards to the external provider connected later.
 */
public class DefaultSchemaSupplier implements ChannelComponent, LocationHintHandler,
    SchemaModelSupplier, SchemaModelConsumer, XmlRemarkSupplier, EntityConsumer, PropertyConsumer {

  public static final String CHANNEL_LOCATION_HINT_HANDLER = "LocationHintHandler";
  public static final String CHANNEL_SCHEMA_MODEL_SUPPLIER = "SchemaModelSupplier";
  public static final String CHANNEL_SCHEMA_MODEL_CONSUMER = "SchemaModelConsumer";
  public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";
  public static final String CHANNEL_ENTITY_CONSUMER = "EntityConsumer";
  public static final String CHANNEL_PROPERTY_CONSUMER = "PropertyConsumer";

  public Object getChannel(String name) {
    if (name.equals(CHANNEL_LOCATION_HINT_HANDLER))
      return this;
    if (name.equals(CHANNEL_SCHEMA_MODEL_SUPPLIER))
      return this;
    if (name.equals(CHANNEL_SCHEMA_MODEL_CONSUMER))
      return this;
    if (name.equals(CHANNEL_ENTITY_CONSUMER))
      return this;
    if (name.equals(CHANNEL_REMARK_SUPPLIER))
      return this;
    if (name.equals(CHANNEL_PROPERTY_CONSUMER))
      return this;
    throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
  }

  public String getChannelType(String name) {
    if (name.equals(CHANNEL_LOCATION_HINT_HANDLER))
      return "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder";
    if (name.equals(CHANNEL_SCHEMA_MODEL_SUPPLIER))
      return "com.tibco.xml.schema.channel.runtime.SchemaModelPutConnectionBuilder";
    if (name.equals(CHANNEL_SCHEMA_MODEL_CONSUMER))
      return "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
    if (name.equals(CHANNEL_ENTITY_CONSUMER))
      return "com.tibco.xml.channel.entity.runtime.EntityConnectionBuilder";
    if (name.equals(CHANNEL_REMARK_SUPPLIER))
      return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
    if (name.equals(CHANNEL_PROPERTY_CONSUMER))
      return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
    throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
  }

  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_LOCATION_HINT_HANDLER))
      return 1;
    if (name.equals(CHANNEL_SCHEMA_MODEL_SUPPLIER))
      return 0;
    if (name.equals(CHANNEL_SCHEMA_MODEL_CONSUMER))
      return 0;
    if (name.equals(CHANNEL_ENTITY_CONSUMER))
      return 0;
    if (name.equals(CHANNEL_REMARK_SUPPLIER))
      return 0;
    if (name.equals(CHANNEL_PROPERTY_CONSUMER))
      return 0;
    throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
  }

  public String[] getChannelNames() {
    return new String[] { CHANNEL_LOCATION_HINT_HANDLER, CHANNEL_SCHEMA_MODEL_SUPPLIER,
        CHANNEL_SCHEMA_MODEL_CONSUMER, CHANNEL_ENTITY_CONSUMER, CHANNEL_REMARK_SUPPLIER,
        CHANNEL_PROPERTY_CONSUMER };
  }

  public DefaultSchemaSupplier() {
    // Wrap schema provider for delegation.
    this.schemaParser.setSchemaModelProvider(this.internalProvider);
    this.schemaParser.setErrorHandler(this.errorToRemark);
  }

  /* __________________________________________________ LocationHintHandler implementation */
  public void startDocument(String documentSystemId) {
    this.documentSystemId = documentSystemId;
  }

  public void endDocument() {
    this.documentSystemId = null;
  }

  public void documentElement(ExpandedName docEltExpName) {
  }

  /**
   * Loads a schema from an XSD source. Normative references to other schemas are resolved by
   * referring to the internal schema provider.
   */
  public void locationHintXSD(String namespace, String locationURI) throws SAXException {
    // With no handler there is nowhere to store a result, so the hint is dropped. Because this
    // check comes before the cache lookup, an unconnected external provider cannot throw here.
    if (this.schemaModelHandler == null) {
      return;
    }
    // The check is keyed by namespace, not location. A second hint for an already loaded namespace
    // is ignored even if it names a different location. This lookup throws a RuntimeException if
    // no external provider is connected.
    SmSchema cachedSchema = this.internalProvider.getSchema(namespace);
    if (cachedSchema != null) {
      // Schema already exists in schema provider.
      return;
    }
    // Check that location hint ! null.
    if (locationURI != null) {
      try {
        InputSource source = null;
        if (this.entityResolver != null) {
          // Set provided entity resolver on parser.
          this.schemaParser.setEntityResolver(this.entityResolver);
          // Use provided entity resolver to allow customization.
          source = this.entityResolver.resolveEntity(null, locationURI);
        }
        // If the resolver returns null, the location is opened directly.
        if (source == null) {
          // Default entity resolution.
          source = new InputSource(locationURI);
        }
        // Policies are read again for every hint. A null property value leaves whatever policy the
        // parser already has.
        applyParserPolicies();
        // No namespace is passed for XSD. The target namespace comes from the schema itself and is
        // checked against the instance namespace.
        SmSchema schemaModel = this.schemaParser.parseSchema(source, null);
        String targetNamespace = schemaModel.getNamespace();
        if (!SmSupport.equalStrings(namespace, targetNamespace)) {
          // This throw is caught just below, so a namespace mismatch is reported as a SAX parse
          // error and the schema is not stored.
          throw new SAXException("instance's namespaceURI (" + namespace + ") "
              + "does not match schema target namespaceURI (" + targetNamespace + ")");
        }
        if (this.schemaModelHandler != null) {
          this.schemaModelHandler.putSchema(namespace, schemaModel);
        }
      }
      catch (IOException ioe) {
        reportIoError(ioe);
      }
      catch (SAXException saxe) {
        reportSaxError(saxe);
      }
      return;
    }
    // A null location is a caller error. It is thrown only after the handler and cache checks have
    // passed.
    throw new IllegalArgumentException("locationURI is null");
  }

  private void applyParserPolicies() throws SAXException {
    // Schema error checking policy.
    String mpcPolicy = null;
    if (this.propertyProvider != null) {
      mpcPolicy = (String) this.propertyProvider.getValue("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING");
      if (mpcPolicy != null)
        this.schemaParser.setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", mpcPolicy);
    }
  }

  /**
   * Loads a schema from a DTD source. Normative references to other schemas are resolved by
   * referring to the internal schema provider.
   */
  public void locationHintDTD(String namespace, Entity entity) throws SAXException {
    if (this.schemaModelHandler == null) {
      return;
    }
    SmSchema cachedSchema = this.internalProvider.getSchema(namespace);
    if (cachedSchema != null) {
      // Schema already exists in schema provider.
      return;
    }
    // A null entity fails here with NullPointerException.
    String systemId = entity.getSystemId();
    // Check that system id ! null or zero length.
    if (systemId != null && systemId.length() > 0) {
      try {
        InputSource source = null;
        if (this.entityResolver != null) {
          // Set provided entity resolver on parser.
          this.schemaParser.setEntityResolver(this.entityResolver);
          // Use provided entity resolver to allow customization.
          source = this.entityResolver.resolveEntity(entity.getPublicId(), systemId);
        }
        if (source == null) {
          // Default entity resolution.
          source = new InputSource(systemId);
          // The public id is carried over so the default source keeps both identifiers of the
          // entity.
          source.setPublicId(entity.getPublicId());
        }
        applyParserPolicies();
        // The namespace is passed to the parser, and no target namespace check follows for DTD
        // sources.
        SmSchema schemaModel = this.schemaParser.parseSchema(source, namespace);
        if (this.schemaModelHandler != null) {
          this.schemaModelHandler.putSchema(namespace, schemaModel);
        }
      }
      catch (IOException ioe) {
        reportIoError(ioe);
      }
      catch (SAXException saxe) {
        reportSaxError(saxe);
      }
      return;
    }
    throw new IllegalArgumentException("systemId is null or zero length");
  }

  /**
   * Loads a schema from an XDR source. Normative references to other schemas are resolved by
   * referring to the internal schema provider. No target namespace check is made.
   */
  public void locationHintXDR(String namespace, String locationURI) throws SAXException {
    if (this.schemaModelHandler == null) {
      return;
    }
    SmSchema cachedSchema = this.internalProvider.getSchema(namespace);
    if (cachedSchema != null) {
      // Schema already exists in schema provider.
      return;
    }
    // Check that locationHint ! null.
    if (locationURI != null) {
      try {
        InputSource source = null;
        if (this.entityResolver != null) {
          // Set provided entity resolver on parser.
          this.schemaParser.setEntityResolver(this.entityResolver);
          // Use provided entity resolver to allow customization.
          source = this.entityResolver.resolveEntity(null, locationURI);
        }
        if (source == null) {
          // Default entity resolution.
          source = new InputSource(locationURI);
        }
        applyParserPolicies();
        // Default XDR namespace to namespace set as arg.
        SmSchema schemaModel = this.schemaParser.parseSchema(source, namespace);
        if (this.schemaModelHandler != null) {
          this.schemaModelHandler.putSchema(namespace, schemaModel);
        }
      }
      catch (IOException ioe) {
        reportIoError(ioe);
      }
      catch (SAXException saxe) {
        reportSaxError(saxe);
      }
      return;
    }
    throw new IllegalArgumentException("locationURI is null");
  }

  /**
   * Loads a schema from a SOX source, falling back to the SOX schema path property when the
   * provided entity resolver does not resolve the location. Normative references to other schemas
   * are resolved by referring to the internal schema provider.
   */
  public void locationHintSOX(String namespace, String locationURI) throws SAXException {
    if (this.schemaModelHandler == null) {
      return;
    }
    SmSchema cachedSchema = this.internalProvider.getSchema(namespace);
    if (cachedSchema != null) {
      // Schema already exists in schema provider.
      return;
    }
    // Check that locationHint ! null.
    if (locationURI != null) {
      try {
        InputSource source = null;
        if (this.entityResolver != null) {
          // Use provided entity resolver to allow customization.
          source = this.entityResolver.resolveEntity(null, locationURI);
          // Set provided entity resolver on parser.
          this.schemaParser.setEntityResolver(this.entityResolver);
        }
        // The property provider and the SOX path are required only when the application resolver
        // is absent or returns null. A missing one throws a RuntimeException that the catch
        // clauses below do not handle.
        if (source == null) {
          if (this.propertyProvider == null) {
            throw new RuntimeException(
                "Property provider must be set before handling SOX location hints.");
          }
          String soxCatalogPath = (String) this.propertyProvider
              .getValue("com.tibco.xml.validation.SchemaMap.SOXSchemaPath");
          if (soxCatalogPath == null) {
            throw new RuntimeException("Policy \"com.tibco.xml.validation.SchemaMap.SOXSchemaPath\" must be set.");
          }
          EntityResolver soxResolver = new SOXResolver(soxCatalogPath, null);
          // Chain provided entity resolver with SOX resolver.
          if (this.entityResolver != null) {
            // The application resolver is passed first. With no application resolver, the SOX
            // resolver is used alone.
            soxResolver = new ChainedEntityResolver(this.entityResolver, soxResolver);
          }
          source = soxResolver.resolveEntity(null, locationURI);
          // If still no source, then report error.
          if (source == null) {
            // An unresolved SOX location is reported as file not found, nothing is parsed and
            // nothing is stored.
            reportIoError(new FileNotFoundException("SOX Schema not found for locationURI \""
                + locationURI + "\""));
            return;
          }
          // Set SOX entity resolver on parser.
          this.schemaParser.setEntityResolver(soxResolver);
        }
        applyParserPolicies();
        SmSchema schemaModel = this.schemaParser.parseSchema(source, namespace);
        if (this.schemaModelHandler != null) {
          this.schemaModelHandler.putSchema(namespace, schemaModel);
        }
      }
      catch (IOException ioe) {
        reportIoError(ioe);
      }
      catch (SAXException saxe) {
        reportSaxError(saxe);
      }
      return;
    }
    throw new IllegalArgumentException("locationURI is null");
  }

  /* __________________________________________________ EntityConsumer implementation */
  /**
   * Set the EntityResolver connection to the EntityProvider channel.
   *
   * @param resolver the EntityResolver for resolving references.
   * @see org.xml.sax.helpers.DefaultHandler#resolveEntity(String, String)
   */
  public void setEntityResolver(EntityResolver resolver) {
    this.entityResolver = resolver;
  }

  /* __________________________________________________ XmlRemarkSupplier implementation */

  /**
   * Set the Remark channel connection for receiving remarks.
   *
   * @param handler the XmlRemarkHandler for receiving remarks.
   */
  public void setXmlRemarkHandler(XmlRemarkHandler handler) {
    this.xmlRemarkHandler = handler;
    // The field serves reportError, and the converter serves errors raised by the parser. Both
    // must receive the handler.
    this.errorToRemark.setXmlRemarkHandler(handler);
  }

  /* __________________________________________________ SchemaModelSupplier implementation */
  /**
   * Set the SchemaModelHandler channel connection for storing schemas.
   */
  public void setSchemaModelHandler(SchemaModelHandler handler) {
    // Connect schema handler directly to parser.
    this.schemaParser.setSchemaModelHandler(handler);
    this.schemaModelHandler = handler;
  }

  /* __________________________________________________ SchemaModelConsumer implementation */
  /**
   * Set the SchemaModelProvider connection for the framework delegate.
   */
  public void setSchemaModelProvider(SchemaModelProvider provider) {
    // Save the external schema provider.
    this.externalProvider = provider;
  }

  /* __________________________________________________ PropertyConsumer implementation */
  /**
   * Set the PropertyProvider channel connection for obtaining property values.
   */
  public void setPropertyProvider(PropertyProvider provider) {
    this.propertyProvider = provider;
  }

  /* __________________________________________________ Fields */

  /** A String identifier of the currently processing document. */
  private String documentSystemId = null;

  private SchemaModelHandler schemaModelHandler = null;

  /** Model provider. */
  private SchemaModelProvider internalProvider = new DelegatingSchemaProvider();

  /** Delegate resource provider. */
  private SchemaModelProvider externalProvider = null;

  /** Remark channel. */
  private XmlRemarkHandler xmlRemarkHandler = null;

  /** Property channel. */
  private PropertyProvider propertyProvider = null;

  /** Error to Remark handler. */
  private final ErrorToXmlRemark errorToRemark = new ErrorToXmlRemark();

  /** Native schema parser. */
  private final SmParser schemaParser = new NewSchemaParserImpl();

  /** The entity resolver from the application. */
  private EntityResolver entityResolver = null;

  /**
   * The external provider is read on every call, so it may be connected at any time before the
   * first lookup. Without one, every lookup throws.
   */
  class DelegatingSchemaProvider implements SchemaModelProvider {
    public SmSchema getSchema(String location) {
      if (externalProvider == null) {
        throw new RuntimeException("Must connect a SchemaModelProvider to DefaultSchemaSupplier");
      }
      NoNamespace.isNoNamespaceURI(location);
      return externalProvider.getSchema(location);
    }
  };

  /* __________________________________________________ LocationHandler support */
  private void reportSaxError(SAXException saxe) throws SAXException {
    // A SAX exception that wraps an I/O failure is reported with the I/O codes. Otherwise the
    // wrapped exception, or the SAX exception itself if nothing is wrapped, gets the SAX parse
    // code.
    Exception innerException = saxe.getException();
    if (innerException == null) {
      innerException = saxe;
    }
    if (innerException instanceof IOException) {
      reportIoError((IOException) innerException);
    }
    else {
      reportError(innerException, ErrorCode.SAX_PARSE_EXCEPTION);
    }
  }

  private void reportIoError(IOException ioe) throws SAXException {
    // FileNotFoundException gets its own code, and every other IOException gets the general I/O
    // code.
    if (ioe instanceof FileNotFoundException) {
      reportError(ioe, ErrorCode.FILE_NOT_FOUND_EXCEPTION);
    }
    else {
      // Report the error.
      reportError(ioe, ErrorCode.IO_EXCEPTION);
    }
  }

  /**
   * Reports an error to the remark handler channel.
   */
  private void reportError(Exception e, String errorCode) throws SAXException {
    if (this.xmlRemarkHandler != null) {
      // Schema loading errors carry no position, so line and column are -1. The system id is that
      // of the current document, and it is null outside startDocument/endDocument.
      LocatorImpl locator = new LocatorImpl();
      locator.setSystemId(this.documentSystemId);
      locator.setLineNumber(-1);
      locator.setColumnNumber(-1);
      this.xmlRemarkHandler.error(null, locator, e, errorCode);
    }
    else {
      // No handler, always an error, therefore fatal.
      throw new SAXException(e);
    }
  }
}
