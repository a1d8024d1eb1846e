package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.JavaToXmlConverter;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.XmlSimpleTypeToJavaConverter;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * XmlReflector that wraps another XmlReflector to dump the contents of a SoapArrayItem
 * which consists of both the entire object, which is itself the data/array/container
 * as well as an integer array which is converted to a "position" attribute.
 *
 */
public class SoapArrayItemReflector implements XmlReflector {

    /**
     * The wrapped XmlReflector.
     */
    private XmlReflector wrappedReflector = null;

    /**
     * Cached property names array
     */
    private ExpandedName[] propertyNames = null;

    /**
     * Construct an reflector for SoapArrayItem
     * @param wrappedReflector the reflector to wrap
     */
    public SoapArrayItemReflector(XmlReflector wrappedReflector) {
        setWrappedReflector(wrappedReflector);
    }

    /**
     * Get the node name for this object
     * @return the node name for this object
     * @throws ConversionException thrown on conversion error
     * @see com.tibco.xml.conversion.XmlReflector#getRootName()
     */
    public ExpandedName getRootName() throws ConversionException {
        return getWrappedReflector().getRootName();
    }

    /**
     * Get the class type of this object
     * @return the class type of this object
     * @throws ConversionException thrown on conversion error
     * @see com.tibco.xml.conversion.XmlReflector#getRootClass()
     */
    public Class getRootClass() throws ConversionException {
        return getWrappedReflector().getRootClass();
    }

    /**
     * Get the XPath pattern for this object
     * @return the XPath pattern for this object
     * @see com.tibco.xml.conversion.XmlReflector#getRootPattern()
     */
    public XPathPatternExpr getRootPattern() {
        return getWrappedReflector().getRootPattern();
    }

    /**
     * Create a new root object through the wrapped reflector
     * @param name the name of the node
     * @param parent the parent node
     * @return the new root object
     * @throws ConversionException thrown on conversion exception
     * @see com.tibco.xml.conversion.XmlReflector#createRootObject(com.tibco.xml.data.primitive.ExpandedName,
     *      java.lang.Object)
     */
    public Object createRootObject(ExpandedName name, Object parent) throws ConversionException {
        return getWrappedReflector().createRootObject(name, parent);
    }

    /**
     * Get the list of ExpandedNames for a SoapArrayItem
     * @param av the SoapArrayItem
     * @return the ExpandedNames
     * @throws ConversionException throws ConversionException
     */
    public ExpandedName[] getPropertyNames(Object av) throws ConversionException {
        // Names are computed once, from the first item passed in, and cached. Every later call
        // returns that same array whatever av is, so the first item's wrapped names and encoding
        // URI apply to all items.
        if (propertyNames == null) {
            SoapArrayItem saItem = (SoapArrayItem) av;
            Object arrayObj = saItem.getObject();
            ExpandedName[] wrappedNames = getWrappedReflector().getPropertyNames(arrayObj);
            // i is declared outside the loop so that after copying it indexes the extra last slot.
            // For example, 3 wrapped names give a length-4 array with "position" at index 3, and a
            // null result gives a length-1 array with "position" at index 0.
            int i = 0;
            if (wrappedNames != null) {
                propertyNames = new ExpandedName[wrappedNames.length + 1];
                for (; i < wrappedNames.length; i++) {
                    propertyNames[i] = wrappedNames[i];
                }
            } else {
                propertyNames = new ExpandedName[1];
            }
            // The position name is placed in the namespace of the item's own encoding version URI.
            propertyNames[i] = ExpandedName.makeName(saItem.getEncodingVersionURI(), "position");
        }
        return propertyNames;
    }

    /**
     * Get the class of the specified property
     * @param av the SoapArrayItem parent object
     * @param name the property requested
     * @return the class of the specified property
     * @throws ConversionException thrown on conversion error
     */
    public Class getPropertyClass(Object av, ExpandedName name) throws ConversionException {
        return getPropertyClass(av, name, 0);
    }

    private static Class intArrayClass;
    
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error rather than a checked exception, so callers
            // need no handler.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Get the class of the specified property
     * @param av the SoapArrayItem parent object
     * @param name the property requested
     * @return the class of the specified property
     * @throws ConversionException thrown on conversion error
     */
    public Class getPropertyClass(Object av, ExpandedName name, int type) throws ConversionException {
        Class propertyClass = null;
        // The position pseudo-property is answered here as int[] and never reaches the wrapped
        // reflector. Every other name is asked of the wrapped data object.
        if (SoapArray.isSoapArrayPositionName(name)) {
            // "[I" is the JVM name of int[]. It is looked up on first use and kept in the static
            // field; concurrent first calls all store the same Class object.
            propertyClass = (intArrayClass != null) ? intArrayClass : (intArrayClass = classForName("[I"));
        } else {
            Object arrayObj = ((SoapArrayItem) av).getObject();
            propertyClass = getWrappedReflector().getPropertyClass(arrayObj, name, type);
        }
        return propertyClass;
    }

    /**
     * Get the property reflector for the specified property
     * @param rp the XmlReflectorProvider
     * @param par the XmlCursor
     * @param av the SoapArrayItem parent object
     * @param name the property requested
     * @param type property type
     * @return the XmlReflector for the specified property
     * @throws ConversionException thrown on conversion error
     */
    public XmlReflector getPropertyReflector(XmlReflectorProvider rp, XmlCursor par, Object av,
            ExpandedName name, int type) throws ConversionException {
        XmlReflector propertyReflector = null;
        // Position has no reflector of its own, so null is returned for it.
        if (!SoapArray.isSoapArrayPositionName(name)) {
            Object arrayObj = ((SoapArrayItem) av).getObject();
            propertyReflector = getWrappedReflector().getPropertyReflector(rp, par, arrayObj, name, type);
        }
        return propertyReflector;
    }

    /**
     * Get the property reflector for the specified property
     * @param rp the XmlReflectorProvider
     * @param av the SoapArrayItem parent object
     * @param name the property requested
     * @param type property type
     * @return the XmlReflector for the specified property
     * @throws ConversionException thrown on conversion error
     */
    public XmlReflector getPropertyReflector(XmlReflectorProvider rp, Object av,
            ExpandedName name, int type) throws ConversionException {
        return getPropertyReflector(rp, null, av, name, type);
    }

    /**
     * Create a new property for the specified property
     * @param rp the XmlReflectorProvider
     * @param par the XmlCursor
     * @param av the parent object
     * @param name the property to create
     * @param type property type
     * @return the new property object
     * @throws ConversionException thrown on conversion error
     * @see com.tibco.xml.conversion.XmlReflector#createProperty(com.tibco.xml.conversion.XmlReflectorProvider,
     *      com.tibco.xml.data.cursor.XmlCursor, java.lang.Object,
     *      com.tibco.xml.data.primitive.ExpandedName, int)
     */
    public Object createProperty(XmlReflectorProvider rp, XmlCursor par, Object av, ExpandedName name, int type) throws ConversionException {
        Object retVal = null;
        // Positions are returned straight from the item; nothing is created for them.
        if (SoapArray.isSoapArrayPositionName(name)) {
            retVal = ((SoapArrayItem) av).getPositions();
        } else {
            SoapArrayItem saItem = (SoapArrayItem) av;
            // An item without a data object gets one built through the wrapped reflector's
            // createRootObject, under the item's name, before the property is added to it.
            if (saItem.getObject() == null)
                saItem.setObject(createRootObject(saItem.getName(), av));
            retVal = getWrappedReflector().createProperty(rp, par, saItem.getObject(), name, type);
        }
        return retVal;
    }

    /**
     * Create a new property for the specified property
     * @param rp the XmlReflectorProvider
     * @param av the parent object
     * @param name the property requested
     * @param type property type
     * @return the new property object
     * @throws ConversionException thrown on conversion error
     */
    public Object createProperty(XmlReflectorProvider rp, Object av, ExpandedName name, int type) throws ConversionException {
        return createProperty(rp, null, av, name, type);
    }

    /**
     * Get the value of the specified property from the SoapArrayItem
     * @param av the SoapArrayItem parent object
     * @param name the name of the property
     * @param type the property type
     * @return value of the specified property
     * @throws ConversionException thrown on conversion error
     */
    public Object getProperty(Object av, ExpandedName name, int type) throws ConversionException {
        Object returnValue = null;
        // The position check comes before the type check, so a position lookup on something other
        // than a SoapArrayItem fails with ClassCastException rather than the message below.
        if (SoapArray.isSoapArrayPositionName(name)) {
            returnValue = ((SoapArrayItem) av).getPositions();
        } else if (av instanceof SoapArrayItem) {
            Object arrayObj = ((SoapArrayItem) av).getObject();
            returnValue = getWrappedReflector().getProperty(arrayObj, name, type);
        } else
            throw new RuntimeException(av==null?"Null class":av.getClass().getName()+" is illegal class type; use SoapArrayItem.");
        return returnValue;
    }

    /**
     * Set the value of the specified property from the parent object
     * @param av the parent object
     * @param name the name of the property
     * @param type the property type
     * @param property the value of the property to set
     * @return the parent SoapArrayItem
     * @throws ConversionException thrown on conversion error
     */
    public Object setProperty(Object av, ExpandedName name, int type, Object property)
            throws ConversionException {
        if (SoapArray.isSoapArrayPositionName(name)) {
            SoapArrayItem saItem = (SoapArrayItem) av;
            // property must be an int[] or null; anything else throws ClassCastException.
            saItem.setPositions((int[]) property);
        } else {
            SoapArrayItem saItem = (SoapArrayItem) av;
            Object obj = saItem.getObject();
            if (obj == null) {
                saItem.setObject(obj = createRootObject(saItem.getName(), av));
            }
            if (obj == null && XSDLConstants.ENAME_ATTR_TYPE.equals(name)) {
            }
            getWrappedReflector().setProperty(obj, name, type, property);
        }
        // The item itself is returned, not the wrapped object, so callers keep working with the
        // SoapArrayItem.
        return av;
    }

    /**
     * Get the ID string value for the specified object
     * @param av the object
     * @return always null
     */
    public String getIdValue(Object av) {
        // This reflector keeps no ID: reads always give null and setIdValue ignores its input.
        return null;
    }

    /**
     * Set the ID string value for the specified object
     * @param av the object
     * @param val the id value
     */
    public void setIdValue(Object av, String val) {
    // do nothing
    }

    /**
     * Get the string value for the specified object
     * @param av the object
     * @param type simple type, such as ELEMENT, ATTRIBUTE, etc...
     * @return the string value
     * @throws ConversionException thrown on conversion error
     */
    public String getStringValue(Object av, int type) throws ConversionException {
        // A null provider skips converter lookup, so the result is the object's toString, or null
        // for a null object.
        return getStringValue(null, av, type);
    }

    /**
     * Get the string value for the specified object
     * @param tcp the TypeConverterProvider
     * @param av the object
     * @param type simple type, such as ELEMENT, ATTRIBUTE, etc...
     * @return the string value
     * @throws ConversionException thrown on conversion error
     */
    public String getStringValue(TypeConverterProvider tcp, Object av, int type)
            throws ConversionException {
        // The string form is that of the wrapped data object. A converter for the root class is
        // tried first when a provider is given; toString is the fallback when it yields null.
        Object arrayObj = ((SoapArrayItem) av).getObject();
        String value = null;
        if (tcp != null) {
            JavaToXmlConverter conv;
            // Only the provider and the root class select the converter; all other criteria are
            // passed as null.
            conv = DefaultConverterRegistry.getTypeConverter(tcp, null, null, null, null, getRootClass());
            if (conv != null) {
                value = conv.convertToString(arrayObj);
            }
        }
        if (value == null && arrayObj != null) {
            value = arrayObj.toString();
        }
        return value;
    }

    /**
     * Set the string value for the specified object
     * @param av the object
     * @param type simple type, such as ELEMENT, ATTRIBUTE, etc...
     * @param val the value to set
     * @throws ConversionException thrown on conversion error
     */
    public void setStringValue(Object av, int type, String val) throws ConversionException {
        // Without a provider the string is stored on the item as is.
        setStringValue(null, av, type, val);
    }

    /**
     * Set the string value for the specified object
     * @param tcp the TypeConverterProvider
     * @param av the object
     * @param type simple type, such as ELEMENT, ATTRIBUTE, etc...
     * @param val the value to set
     * @throws ConversionException thrown on conversion error
     */
    public void setStringValue(TypeConverterProvider tcp, Object av, int type, String val)
            throws ConversionException {
        // Without a provider or a matching converter, the raw string itself becomes the item's
        // object.
        Object objVal = val;
        if (tcp != null) {
            XmlSimpleTypeToJavaConverter conv;
            conv = DefaultConverterRegistry.getTypeConverter(tcp, null, null, null, null, getRootClass());
            if (conv != null) {
                // Whitespace is trimmed only on the converter path, and val must be non-null here
                // or trim throws NullPointerException.
                objVal = conv.convertSimpleType(val.trim());
            }
        }
        ((SoapArrayItem) av).setObject(objVal);
    }

    /**
     * Set the wrapped reflector
     * @param reflector the wrapped reflector
     */
    protected void setWrappedReflector(XmlReflector reflector) {
        wrappedReflector = reflector;
    }

    /**
     * Get the wrapped reflector
     * @return the wrapped reflector
     */
    protected XmlReflector getWrappedReflector() {
        return wrappedReflector;
    }

}
