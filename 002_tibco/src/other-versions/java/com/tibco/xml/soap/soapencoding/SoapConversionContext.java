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
 * Conversion context that creates SOAP encoding aware cursors and reference
 * managers.
 */
public class SoapConversionContext extends DefaultConversionContext {
    
    /**
     * Constructor for the SoapConversionContext object
     * 
     * @param schemaMP the schema model provider
     * @param NSR the namespace resolver
     * @param version the SOAP envelope namespace
     */
    public SoapConversionContext( SchemaModelProvider schemaMP, NamespaceResolver NSR, String version ) {
        // Passes no type converter provider or reflector provider to the full constructor.
        this( schemaMP, NSR, null, null, version );
        setVersion( version );
    }
    
    /**
     * Constructor for the SoapConversionContext object
     * 
     * @param schemaMP the schema model provider
     * @param NSR the namespace resolver
     * @param tcp the type converter provider
     * @param xrp the reflector provider
     * @param version the SOAP envelope namespace
     */
    public SoapConversionContext( SchemaModelProvider schemaMP, NamespaceResolver NSR,
            TypeConverterProvider tcp, XmlReflectorProvider xrp, String version ) {
        super( schemaMP, NSR, tcp, xrp );
        setVersion( version );
    }
    
    /**
     * @param tcp
     *            The TypeConverterProvider to set.
     */
    public void setTypeConverterProvider( TypeConverterProvider tcp ) {
        super.setTypeConverterProvider( tcp );
    }
    
    /**
     * Created on first request and then reused, so every cursor made by this context shares one
     * reference manager. A manager that is already set is kept.
     */
    public ReferenceManager getReferenceManager() {
        if( m_referenceManager == null ) {
            m_referenceManager = new SoapEncodingReferenceManager();
        }
        return m_referenceManager;
    }
    
    /**
     * The cursor gets this context so that element generation can reach the SOAP version.
     */
    public XmlCursor4Java createCursor( Object javaElement, XmlReflector declaredReflector,
            ExpandedName elementName, SmType elementTypeDecl, PrefixHintProvider php ) {
        return new XmlCursor4Soap( javaElement, declaredReflector, elementName, elementTypeDecl,
                getSchemaModelProvider(), getReferenceManager(), getNamespaceResolver(), php,
                getTypeConverterProvider(), getReflectorProvider(), this );
    }
    
    public XmlCursor4Java createCursor( XmlReflector declaredReflector, SmType declaredType ) {
        return new XmlCursor4Soap( declaredReflector, declaredType, getSchemaModelProvider(),
                getReferenceManager(), getNamespaceResolver(), getTypeConverterProvider(),
                getReflectorProvider(), this );
    }
    
    /**
     * @return Returns the version.
     */
    public String getVersion() {
        return version;
    }
    
    /**
     * @param version
     *            The version to set.
     */
    public void setVersion( String version ) {
        this.version = version;
    }
    /**
     * Looks up the SOAP encoding schema matching this context's SOAP version
     * from a shared native schema provider.
     */
    public SmSchema getSoapEncodingSchema() {
        SmSchema soapSchema = null;
        String namespaceURI = null;
        // Only the SOAP 1.2 envelope namespace selects the SOAP 1.2 encoding schema. Any other
        // version, including null, falls back to the SOAP 1.1 encoding namespace.
        if( "http://www.w3.org/2003/05/soap-envelope".equals( getVersion() ) ) {
            namespaceURI = "http://www.w3.org/2003/05/soap-encoding";
        } else {
            namespaceURI = "http://schemas.xmlsoap.org/soap/encoding/";
        }
        soapSchema = getSchemaForNamespace( namespaceURI );
        return soapSchema;
    }
    
    /**
     * One provider is shared by every context in the JVM. It is created on the first schema
     * lookup.
     */
    private static NativeSchemaProvider schemaProvider = null;
    public static final String SOAP_ENCODING_SCHEMA_RESOURCE = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEncoding_1_1_xsd.property";
    /**
     * Static synchronized, so concurrent first lookups create only one provider.
     */
    private static synchronized SmSchema getSchemaForNamespace( String namespace ) {
        if( schemaProvider == null ) {
            schemaProvider = new NativeSchemaProvider();
        }
        return schemaProvider.getSchema( namespace );
    }
    private String version;
    public static final String HREF_RESOLVER_ID = "com.tibco.xml.api.data.HrefCursorResolver";

}
