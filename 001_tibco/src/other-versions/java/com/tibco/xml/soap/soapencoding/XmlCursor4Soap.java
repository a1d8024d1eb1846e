/*
 * Adapts the Java-object XML cursor to SOAP encoding. Each property lookup, property count and
 * string conversion goes to SoapArrayReflector or SoapArrayItemReflector when the reflector is one
 * of those types; otherwise it falls back to the inherited XmlCursor4Java behaviour. Element
 * generation is handed to XmlInstanceFactory4Soap along with the SoapConversionContext stored
 * here, so SOAP encoding attributes such as SOAP-ENC href and the SOAP 1.2 encodingStyle can be
 * written. Property names that the reference manager reports as ids get no reflector. Both
 * constructors store the context only after the superclass constructor returns.
 */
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

public class XmlCursor4Soap extends XmlCursor4Java {

    /**
     * @see com.tibco.xml.conversion.helpers.XmlCursor4Java#generateElement(com.tibco.xml.schema.SmVisitorHost)
     */
    protected void generateElement(SmVisitorHost topDecl, XmlInstanceChoices choices,
            XmlContentHandler contentHandler, SchemaModelProvider schemaModelProvider) throws SmException {
        // The static helper builds a new XmlInstanceFactory4Soap with maximum depth 1 on each
        // call, so only this element and its own attributes are emitted. The context supplies the
        // SOAP version and encoding schema that the factory reads.
        XmlInstanceFactory4Soap.generateElement(
                getContext(), 
                topDecl,
                choices,
                contentHandler,
                schemaModelProvider);
    }

    /**
     * @see com.tibco.xml.conversion.helpers.XmlCursor4Java#generateElementFromType(com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.ExpandedName)
     */
    protected void generateElementFromType(SmType type, ExpandedName elementName, 
            XmlInstanceChoices choices, XmlContentHandler contentHandler, 
            SchemaModelProvider schemaModelProvider) throws SmException {
        // Starts the element straight from a type with no element declaration, so the factory
        // checks this type and its base types for a SOAP encoding namespace.
        XmlInstanceFactory4Soap.generateElementFromType(
                getContext(), 
                type, 
                elementName,  
                choices, 
                contentHandler, 
                schemaModelProvider);
    }

    /**
     * @see com.tibco.xml.conversion.helpers.XmlCursor4Java#getPropertyNames(com.tibco.xml.conversion.XmlReflector, java.lang.Object)
     */
    protected ExpandedName[] getPropertyNames(XmlReflector xmlReflector, Object parentObject) throws ConversionException
    {
        ExpandedName[] names = null;
        // Array reflectors get the cursor itself and compute their own names. Every other
        // reflector uses the inherited lookup.
        if (xmlReflector instanceof SoapArrayReflector) {
            SoapArrayReflector soapArrayReflector = (SoapArrayReflector)xmlReflector;
            names = soapArrayReflector.getPropertyNames(
                   getTypeConverterProvider(),
                   this, parentObject);
        } else {
            names = super.getPropertyNames(xmlReflector, parentObject);
        }
        return names;
    }

    /**
     * @see com.tibco.xml.conversion.helpers.XmlCursor4Java#getPropertyReflector(com.tibco.xml.conversion.XmlReflector, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
     */
    protected XmlReflector getPropertyReflector(XmlReflector reflector,
            Object parentObject, ExpandedName propName, int index)
            throws ConversionException {
        XmlReflector propReflector = null;
        // An id name gets a null reflector, so it is not walked as an object property. With a
        // SoapEncodingReferenceManager this matches a local name "id", compared without case, that
        // has no namespace or either SOAP encoding namespace.
        if (getReferenceManager().isId(propName)) {
            propReflector = null;
        } else if (reflector instanceof SoapArrayReflector) {
            SoapArrayReflector soapArrayReflector = (SoapArrayReflector)reflector;
            // The cursor is passed in two argument positions, as in getProperty, and the providers
            // are passed too so the array reflector can resolve item reflectors itself.
            propReflector = soapArrayReflector.getPropertyReflector(
                    getXmlReflectorProvider(), getTypeConverterProvider(),
                    this, getSchemaModelProvider(),
                    this, parentObject, propName, index);
        } else {
            propReflector = super.getPropertyReflector(reflector, parentObject, propName, index);
        }
        return propReflector;
    }

    /**
     * @see com.tibco.xml.conversion.helpers.XmlCursor4Java#getProperty(com.tibco.xml.conversion.XmlReflector, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
     */
    protected Object getProperty(XmlReflector reflector, Object parentObject,
            ExpandedName propName, int index) throws ConversionException {
        Object property = null;
        if (reflector instanceof SoapArrayReflector) {
            // Array items are fetched through the array reflector by index, the same lookup that
            // getPropertyCount probes.
            property = ((SoapArrayReflector) reflector).getProperty(
                    getXmlReflectorProvider(), getTypeConverterProvider(),
                    this, this,
                    parentObject, propName, index);
        } else {
            property = super.getProperty(reflector, parentObject, propName, index);
        }
        return property;
    }

    /**
     * @see com.tibco.xml.conversion.helpers.XmlCursor4Java#setProperty(com.tibco.xml.conversion.XmlReflector, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int, java.lang.Object)
     */
    protected Object setProperty(XmlReflector reflector, Object parentObject,
            ExpandedName propName, int index, Object value)
            throws ConversionException {
        Object oldValue = null;
        if (reflector instanceof SoapArrayReflector) {
            // Whatever the array reflector reports as the replaced value is returned unchanged to
            // the caller.
            oldValue = ((SoapArrayReflector) reflector).
                     setProperty(this, parentObject, propName, index, value);
        } else {
            oldValue = super.setProperty(reflector, parentObject, propName, index, value);
        }
        return oldValue;
    }

    /**
     * @see com.tibco.xml.conversion.helpers.XmlCursor4Java#setStringValue(com.tibco.xml.conversion.XmlReflector, java.lang.Object, int, java.lang.String)
     */
    protected void setStringValue(XmlReflector reflector, Object val,
            int indexValue, String value) throws ConversionException {
        // Checks for the item reflector, not the array reflector, because string values belong to
        // single array items; conversion goes through the type converter provider.
        if (reflector instanceof SoapArrayItemReflector) {
            ((SoapArrayItemReflector)reflector).
                   setStringValue(getTypeConverterProvider(), val, indexValue, value);
        } else {
            super.setStringValue(reflector, val, indexValue, value);
        }
    }

    /**
     * @see com.tibco.xml.conversion.helpers.XmlCursor4Java#getStringValue(com.tibco.xml.conversion.XmlReflector, java.lang.Object, int)
     */
    protected String getStringValue(XmlReflector reflector, Object val,
            int indexValue) throws ConversionException {
        String strValue = null;
        if (reflector instanceof SoapArrayItemReflector) {
            strValue = ((SoapArrayItemReflector)reflector).getStringValue(getTypeConverterProvider(), val, indexValue);
        } else {
            strValue = super.getStringValue(reflector, val, indexValue);
        }
        return strValue;
    }

    /**
     * Special processing for reflectors in this implementation.
     * @see com.tibco.xml.conversion.helpers.XmlCursor4Java#getPropertyCount(com.tibco.xml.conversion.XmlReflector, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName)
     */
    protected int getPropertyCount(XmlReflector reflector, Object valueObj,
            ExpandedName propName) {
        int iStartIndex = 0;
        int iCount = 0;
        boolean bContinue = true; 
        // The cast is unconditional: a reflector that is not a SoapArrayReflector throws
        // ClassCastException, because this method has no fallback to the superclass.
        SoapArrayReflector arrayReflector = 
            (SoapArrayReflector) reflector;
        // Probes indices 0, 1, 2 and so on, since the post-increment makes the first probe 0,
        // until one returns null. Example: non-null items at 0 and 1 and null at 2 give a count of
        // 2. A null at index 0 gives 0, and items after the first null are never counted.
        while (bContinue) {
            // Count properties until the first index that has no value
            Object propValue = 
                arrayReflector.getProperty(
                        getXmlReflectorProvider(), 
                        getTypeConverterProvider(), 
                        this,
                        this,
                        valueObj, 
                        propName, 
                        iStartIndex++);
            if (null != propValue) {
                iCount++;
            } else {
                bContinue = false;
            }
        }
        return iCount;
    }

    /**
     * SoapArrayItems are an implementation class so we need to return the
     * actual object.
     * @see com.tibco.xml.conversion.helpers.XmlCursor4Java#getUnwrappedObject(java.lang.Object)
     */
    public Object getUnwrappedObject(Object item) {
        Object unwrapped = item; 
        // A SoapArrayItem is replaced by the object it wraps. Any other value, including null,
        // which fails instanceof, is returned as given.
        if (item instanceof SoapArrayItem) {
            SoapArrayItem arrayItem = (SoapArrayItem) item;
            unwrapped = arrayItem.getObject();
        }
        return unwrapped;
    }

    /**
     * Read by both generate methods to build the SOAP instance factory. It stays null until a
     * constructor calls setContext.
     */
    private SoapConversionContext context = null;

    /**
     * @return the context
     */
    public SoapConversionContext getContext() {
        return context;
    }

    /**
     * @param context the context to set
     */
    public void setContext(SoapConversionContext context) {
        this.context = context;
    }

    public XmlCursor4Soap(Object rootObject,
            XmlReflector rootReflector,
            ExpandedName elementName,
            SmType elementType,
            SchemaModelProvider schemaModelProvider,
            ReferenceManager referenceManager,
            NamespaceResolver namespaceResolver,
            PrefixHintProvider phProvider,
            TypeConverterProvider typeConverterProvider,
            XmlReflectorProvider reflectorProvider,
            SoapConversionContext context) {
        // The root object, element name and type go to the superclass, which keeps its own copies
        // of the providers and reference manager; the context is stored separately below.
        super(rootObject,
                rootReflector,
                elementName,
                elementType,
                schemaModelProvider,
                referenceManager,
                namespaceResolver,
                phProvider,
                typeConverterProvider,
                reflectorProvider);
        setContext(context);
    }

    /**
     * Takes a document type instead of a root object and element, matching the two-argument
     * createCursor in SoapConversionContext.
     */
    public XmlCursor4Soap(XmlReflector xmlReflector,
            SmType documentType,
            SchemaModelProvider schemaModelProvider,
            ReferenceManager referenceManager,
            NamespaceResolver namespaceResolver,
            TypeConverterProvider typeConverterProvider,
            XmlReflectorProvider reflectorProvider,
            SoapConversionContext context) {
        super(xmlReflector,
                documentType,
                schemaModelProvider,
                referenceManager,
                namespaceResolver,
                typeConverterProvider,
                reflectorProvider);
        // As in the other constructor, the context is set only after the superclass has been
        // initialised.
        setContext(context);
    }

}
