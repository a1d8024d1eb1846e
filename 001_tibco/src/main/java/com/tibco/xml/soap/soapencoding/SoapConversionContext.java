package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.helpers.DefaultConversionContext;
import com.tibco.xml.conversion.helpers.XmlCursor4Java;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.ws.wsdl.helpers.NativeSchemaProvider;

/**
 * Conversion context for SOAP encoding. Cursors it creates are XmlCursor4Soap, and its reference
 * manager recognizes the SOAP-ENC id, href and ref attributes. The version string holds a SOAP
 * envelope namespace URI, not a version number.
 */
public class SoapConversionContext extends DefaultConversionContext { 

  public static final String HREF_RESOLVER_ID = "com.tibco.xml.api.data.HrefCursorResolver"; 
  
  /**
   * One provider is shared by every context. It is created lazily inside the synchronized
   * loadSchema, so concurrent first calls cannot create two.
   */
  private static NativeSchemaProvider nativeSchemaProvider = null;
  
  public void setTypeConverterProvider(TypeConverterProvider typeConverterProvider) {
      super.setTypeConverterProvider(typeConverterProvider);
  }

  public ReferenceManager getReferenceManager() {
      // Created on first use, unless the inherited field was already set. Later calls return the
      // same manager.
      if (m_referenceManager == null) {
          m_referenceManager = new SoapEncodingReferenceManager();
      }
      return m_referenceManager;
  }

  // Need to override so we can return an XmlCursor4Soap.
  /* (non-Javadoc)
   * @see com.tibco.xml.conversion.helpers.DefaultConversionContext#createCursor(java.lang.Object, com.tibco.xml.conversion.XmlReflector, com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmType, com.tibco.xml.conversion.PrefixHintProvider)
   */
  public XmlCursor4Java createCursor(Object object, XmlReflector xmlReflector, ExpandedName elementName, SmType elementType, PrefixHintProvider phProvider) {
      // The context itself goes to the cursor so that XmlInstanceFactory4Soap can read the SOAP
      // version and load the encoding schema.
      return new XmlCursor4Soap(object, xmlReflector, elementName, elementType, getSchemaModelProvider(), getReferenceManager(), 
              getNamespaceResolver(), phProvider, getTypeConverterProvider(), getReflectorProvider(), 
              this);
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.conversion.helpers.DefaultConversionContext#createCursor(com.tibco.xml.conversion.XmlReflector, com.tibco.xml.schema.SmType)
   */
  public XmlCursor4Java createCursor(XmlReflector xmlReflector, SmType documentType) {
      return new XmlCursor4Soap(xmlReflector, documentType, getSchemaModelProvider(), getReferenceManager(), 
              getNamespaceResolver(), getTypeConverterProvider(), getReflectorProvider(), 
              this);
  }

  public static final String SOAP_ENCODING_SCHEMA_RESOURCE = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEncoding_1_1_xsd.property";
  private String version;
  public String getVersion() {
      return version;
  }

  public void setVersion(String version) {
      this.version = version;
  }

  /**
   * The soap encoding schema is exposed through the so-called "SOAP-ENC" namespace, so we
   * need to be able to load the corresponing schema
   * 
   * @return SmSchema representing the "SOAP-ENC" schema for the SOAP version of this context.
   */
  public SmSchema getSoapEncodingSchema() {
      // Only the SOAP 1.2 envelope namespace selects the 1.2 encoding namespace. Any other
      // version, including null, gets the SOAP 1.1 encoding namespace.
      String namespace = null;
      if ("http://www.w3.org/2003/05/soap-envelope".equals(getVersion()))
          namespace = "http://www.w3.org/2003/05/soap-encoding";
      else
          namespace = "http://schemas.xmlsoap.org/soap/encoding/";
      
      return loadSchema(namespace);
  }

  /**
   * Static and synchronized, so the provider's creation and every lookup run under the class lock.
   * Callers such as XmlInstanceFactory4Soap check the result for null.
   */
  private static synchronized SmSchema loadSchema(String namespace) {
      // Try to load the schema using the standard mechanism
      if (nativeSchemaProvider == null) {
          nativeSchemaProvider = new NativeSchemaProvider();
      }
      SmSchema schema = nativeSchemaProvider.getSchema(namespace);
      return schema;
  }
  
  /**
   * Creates a SoapConversionContext. 
   * Sets the TypeConverterProvider by calling the superclass with null.
   * 
   * @param namespaceResolver <code>NamespaceResolver</code> for the context
   * @param schemaModelProvider <code>SchemaModelProvider</code> for the context
   * @param soapVersion the version of SOAP to use for the context.
   */
  public SoapConversionContext(SchemaModelProvider schemaModelProvider,
          NamespaceResolver namespaceResolver,
          String soapVersion) {
      // Delegates with no type converter or reflector provider. The setVersion below repeats what
      // the delegated constructor already did.
      this(schemaModelProvider, namespaceResolver, null, null, soapVersion);
      setVersion(soapVersion);
  }
  
  public SoapConversionContext(SchemaModelProvider schemaModelProvider,
          NamespaceResolver namespaceResolver,
          TypeConverterProvider typeConverterProvider,
          XmlReflectorProvider reflectorProvider,
          String soapVersion) {
      super(schemaModelProvider, namespaceResolver, typeConverterProvider, reflectorProvider);
      setVersion(soapVersion);
  }


}
