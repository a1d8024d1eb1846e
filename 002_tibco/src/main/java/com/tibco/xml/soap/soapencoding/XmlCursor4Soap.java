package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.helpers.XmlCursor4Java;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.factory.XmlInstanceChoices;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitorHost;
import com.tibco.xml.schema.channel.SchemaModelProvider;

/**
 * Java cursor that applies SOAP encoding rules: element generation is
 * delegated to XmlInstanceFactory4Soap and SOAP arrays are handled through
 * SoapArrayReflector and SoapArrayItemReflector.
 */
public class XmlCursor4Soap extends XmlCursor4Java {
    
    /**
     * Constructor called by the SoapConversionContext to create a cursor over
     * a Java element.
     */
    public XmlCursor4Soap( Object javaElement, XmlReflector declaredReflector, ExpandedName elementName,
            SmType elementTypeDecl, SchemaModelProvider schemaMP, ReferenceManager referenceManager,
            NamespaceResolver nsr, PrefixHintProvider php, TypeConverterProvider tcp, XmlReflectorProvider xrp,
            SoapConversionContext context ) {
        
        // The context is stored after the superclass is built. getContext returns null until then.
        super( javaElement, declaredReflector, elementName, elementTypeDecl, schemaMP, referenceManager, nsr, php, tcp,
                xrp );
        // Both generate methods hand this context to XmlInstanceFactory4Soap.
        setContext( context );
    }
    
    /**
     * Constructor called by the SoapConversionContext to create a cursor for a
     * declared type.
     */
    public XmlCursor4Soap( XmlReflector declaredReflector, SmType declaredType, SchemaModelProvider schemaMP,
            ReferenceManager referenceManager, NamespaceResolver nsr, TypeConverterProvider tcp,
            XmlReflectorProvider xrp, SoapConversionContext context ) {
        
        super( declaredReflector, declaredType, schemaMP, referenceManager, nsr, tcp, xrp );
        setContext( context );
    }
    
    
    /**
     * Override to include array handle, array items and other special
     * processing needed for soap encoding.
     * 
     * @param vmt
     * @param instanceHint
     * @param channel
     * @param schemaModelProvider
     * @throws SmException
     */
    protected void generateElement( SmVisitorHost vmt, XmlInstanceChoices instanceHint, XmlContentHandler channel,
            SchemaModelProvider schemaModelProvider ) throws SmException {
        // Generation is delegated to a static factory, which receives the context explicitly.
        XmlInstanceFactory4Soap.generateElement( getContext(), vmt, instanceHint, channel, schemaModelProvider );
    }
    
    /**
     * Override to include array handle, array items and other special
     * processing needed for soap encoding.
     * 
     * @param elementType
     * @param name
     *            the name to write out for the node
     * @param instanceHint
     * @param channel
     * @param schemaModelProvider
     * @throws SmException
     */
    protected void generateElementFromType( SmType elementType, ExpandedName name, XmlInstanceChoices instanceHint,
            XmlContentHandler channel, SchemaModelProvider schemaModelProvider ) throws SmException {
        XmlInstanceFactory4Soap.generateElementFromType( getContext(), elementType, name, instanceHint, channel,
                schemaModelProvider );
    }
    
    /**
     * Get the names for properties of this Java object.
     * 
     * @param reflector
     *                the reflector to fetch the propertyNames for.
     * @param javaElement
     *                The Java Object whose property names is needed
     * 
     * @return ExpandedName[] - Array of ExpandedName objects for each
     *         property.
     * @throws ConversionException
     */
    protected ExpandedName[] getPropertyNames( XmlReflector reflector, Object javaElement )
            throws ConversionException {
        
        ExpandedName[] propertyNames = ( ExpandedName[] ) null;
        
        // Only SoapArrayReflector gets array-specific property names. Every other reflector uses
        // the default behaviour.
        if( reflector instanceof SoapArrayReflector ) {
            propertyNames = ( ( SoapArrayReflector ) reflector ).getPropertyNames( getTypeConverterProvider(),
                    this, javaElement );
        } else
            propertyNames = super.getPropertyNames( reflector, javaElement );
        
        return propertyNames;
    }
    
    /**
     * Get the reflector for a property of a Java object.
     * 
     * @param reflector1
     *                the reflector to fetch the property reflector from.
     * @param javaElement
     *                The Java Object that has properties
     * @param name
     *                The name of the property
     * @param min
     *                The minimum number of occurrances of this property
     * @return XmlReflector for the Java Object property, or null for an id
     *         attribute.
     * @throws ConversionException
     */
    protected XmlReflector getPropertyReflector( XmlReflector reflector1, Object javaElement, ExpandedName name, int min ) throws ConversionException {
        
        XmlReflector reflector = null;
        
        ReferenceManager rmp = getReferenceManager();
        // The id check runs before any reflector dispatch. An id name yields null even for array
        // reflectors, so callers must handle a null reflector.
        if( rmp.isId( name ) ) {
            // id attributes have no property reflector
            return null;
        }
        
        if( reflector1 instanceof SoapArrayReflector ) {
            // This cursor is passed in two parameter positions of the array reflector call.
            reflector = ( ( SoapArrayReflector ) reflector1 ).getPropertyReflector(
            		getXmlReflectorProvider(), getTypeConverterProvider(), this, getSchemaModelProvider(), this, javaElement, name, min);
        } else
            reflector = super.getPropertyReflector( reflector1, javaElement, name, min );
        
        return reflector;
    }
    
    /**
     * Get a property of a Java object.
     * 
     * @param reflector
     *                the reflector for the property
     * @param javaElement
     *                The Java Object that has the property
     * @param desiredPropertyName
     *                The name of the property
     * @param index
     *                The index of the value to get (if the DPI is a list. This
     *                is filled in by the instance factory)
     * @return Object value of the Java Object property.
     * @throws ConversionException
     */
    protected Object getProperty( XmlReflector reflector, Object javaElement, ExpandedName desiredPropertyName,
            int index ) throws ConversionException {
        Object property = null;
        
        if( reflector instanceof SoapArrayReflector ) {
            // For arrays the index selects the item to read.
            property = ( ( SoapArrayReflector ) reflector ).getProperty(
            		getXmlReflectorProvider(), getTypeConverterProvider(), this, this, javaElement, desiredPropertyName, index);
        } else
            property = super.getProperty( reflector, javaElement, desiredPropertyName, index );
        
        return property;
    }
    
    protected Object setProperty( XmlReflector reflector1, Object javaElement, ExpandedName propertyName, int index, Object propertyValue ) throws ConversionException {
        
        if( reflector1 instanceof SoapArrayReflector ) {
           // The value returned by the array reflector is returned to the caller as is.
           return ((SoapArrayReflector)reflector1).setProperty(this, javaElement, propertyName, index, propertyValue);
        } else {
            return super.setProperty( reflector1, javaElement, propertyName, index, propertyValue );
        }
    }
    
    protected void setStringValue( XmlReflector reflector, Object javaElement, int min, String value )
            throws ConversionException {
        // String values dispatch on SoapArrayItemReflector, whereas property access dispatches on
        // SoapArrayReflector.
        if( reflector instanceof SoapArrayItemReflector) {
            ( ( SoapArrayItemReflector ) reflector ).setStringValue(getTypeConverterProvider(), javaElement, min, value);
        } else {
            super.setStringValue(reflector, javaElement, min, value);
        }
    }

    protected String getStringValue( XmlReflector reflector, Object javaElement, int min )
            throws ConversionException {
        if( reflector instanceof SoapArrayItemReflector)
        {
            return ( ( SoapArrayItemReflector ) reflector ).getStringValue(getTypeConverterProvider(), javaElement, min);
        }
        return super.getStringValue(reflector, javaElement, min);
    }

    
    /**
     * Counts the array properties by reading them until the first null.
     *
     * @param reflector
     * @param javaObj
     * @param name
     * @return the number of non-null properties
     */
    protected int getPropertyCount( XmlReflector reflector, Object javaObj, ExpandedName name ) {
        // The reflector must be a SoapArrayReflector, since it is cast without a check.
        boolean flag = true;
        int counter = 0;
        
        int index = 0;
        // Reads from index 0 upward and stops at the first null. For items a, b, null, d the count
        // is 2.
        while( flag ) {
            Object o = ( ( SoapArrayReflector ) reflector ).getProperty(
            		getXmlReflectorProvider(), getTypeConverterProvider(), this, this, javaObj, name, index++);
            if( o != null )
                ++counter;
            else
                flag = false;
        }
        return counter;
    }
    
    
    /**
     * @param javaElement -
     *                The object instance representing the current JAVA object
     *                we are writing
     * @return The current JavaElement or the unwrapped item in case it is a
     *         SoapArrayItem
     */
    public Object getUnwrappedObject( Object javaElement ) {
        Object result = javaElement;
        // Unwraps a single level only. Any other object is returned unchanged.
        if ( javaElement instanceof SoapArrayItem ) {
            result = ( (SoapArrayItem) javaElement ).getObject();
        }
        return result;
    }
    /**
     * @return Returns the context.
     */
    public SoapConversionContext getContext() {
        return context;
    }
    
    /**
     * @param context
     *            The context to set.
     */
    public void setContext( SoapConversionContext context ) {
        this.context = context;
    }
    
    /**
     * Null until setContext is called.
     */
    private SoapConversionContext context = null;
}
