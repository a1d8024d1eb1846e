/*
 * Lets an existing XmlReflector read and write objects wrapped in SoapArrayItem. Most calls unwrap
 * the item to its boxed object and forward to the wrapped reflector. The SOAP array "position"
 * property is the exception: it is served from the item's own int[] positions. When a property is
 * created or set on an item with no boxed object yet, the boxed object is first built through
 * createRootObject. String values go through a TypeConverter looked up by the wrapped reflector's
 * root class, falling back to toString.
 */
package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * Callers must pass SoapArrayItem instances as the object or parent argument; every unwrapping
 * path casts to it.
 */
public class SoapArrayItemReflector implements XmlReflector {

    /**
     * Constructor for SoapArrayItemReflector.
     */
    public SoapArrayItemReflector(XmlReflector wrappedReflector) {
        super();
        // The wrapped reflector is required, since root queries and all non-position calls
        // dereference it.
        this.setWrappedReflector(wrappedReflector);
    }

    public ExpandedName getRootName() throws ConversionException {
        return getWrappedReflector().getRootName();
    }

    public Class getRootClass() throws ConversionException {
        return getWrappedReflector().getRootClass();
    }

    public XPathPatternExpr getRootPattern() {
        return getWrappedReflector().getRootPattern();
    }
        

    public Object createRootObject(ExpandedName name, Object parent) throws ConversionException {
        return getWrappedReflector().createRootObject(name, parent);
    }

    public ExpandedName[] getPropertyNames(Object object) throws ConversionException {
        // Property names are computed once, from the first object passed, and that array is then
        // returned for every later object.
        if (cachedPropertyNames == null) {
            SoapArrayItem soapArrayItem = (SoapArrayItem) object;
            Object item = soapArrayItem.getObject();
            ExpandedName getPropertyNames[] = getWrappedReflector().getPropertyNames(item);

            if (getPropertyNames != null) {
                // We need to add the position 'property' of the SoapArray
                cachedPropertyNames = new ExpandedName[getPropertyNames.length + 1];
                int i;
                for (i = 0; i < getPropertyNames.length; ++i) {
                    cachedPropertyNames[i] = getPropertyNames[i];
                }
                cachedPropertyNames[i] = ExpandedName.makeName(soapArrayItem.getEncodingVersionURI(), "position");
            }
            else {
                // When the wrapped reflector reports no names, the array holds only the position
                // name.
                cachedPropertyNames = new ExpandedName[1];
                // And just 'position'
                cachedPropertyNames[0] = ExpandedName.makeName(soapArrayItem.getEncodingVersionURI(), "position");
            }
        }
        return cachedPropertyNames;
    }

    public Class getPropertyClass(Object object, ExpandedName name) throws ConversionException {
        return getPropertyClass(object, name, 0);
    }

    public Class getPropertyClass(Object object, ExpandedName name, int index) throws ConversionException {
        Object boxedObject = null;
                
        Class cls = null;
        if (SoapArray.isSoapArrayPositionName(name)) {
            // Positions are stored as an int array on the item, so the property class is int[]
            // whatever the index.
            cls = int[].class;
        }
        else {
            SoapArrayItem soapArrayItem = (SoapArrayItem) object;        
            boxedObject = soapArrayItem.getObject();
            cls = getWrappedReflector().getPropertyClass(boxedObject, name, index);
        }
        return cls;
    }

    public XmlReflector getPropertyReflector(
        XmlReflectorProvider provider,
        XmlCursor context, 
        Object parent,
        ExpandedName name,
        int index)
        throws ConversionException {
 
        XmlReflector reflector = null;       

        // For the position name no reflector is returned (null), because positions are plain int[]
        // data rather than a reflected structure.
        if (!SoapArray.isSoapArrayPositionName(name)) {
            SoapArrayItem soapArrayItem = (SoapArrayItem) parent;
                    
            Object boxedObject = soapArrayItem.getObject();
            reflector = getWrappedReflector().getPropertyReflector(provider, context, boxedObject, name, index);
        }
        return reflector;
    }

    public Object createProperty(
        XmlReflectorProvider provider,
        XmlCursor context, 
        Object object,
        ExpandedName name,
        int index)
        throws ConversionException {
        Object boxedObject = null;
                
        Object property;
        // The existing positions array of the item is returned as the property, not a new one.
        if (SoapArray.isSoapArrayPositionName(name)) {
        	SoapArrayItem soapArrayItem = (SoapArrayItem) object;
            property = soapArrayItem.getPositions();
        }
        else {
            SoapArrayItem soapArrayItem = (SoapArrayItem) object;
            boxedObject = soapArrayItem.getObject();
            
            // The boxed object is built on demand so the wrapped reflector always receives a
            // non-null target; its root object is named after the item.
            if (boxedObject == null) {
                soapArrayItem.setObject(createRootObject(soapArrayItem.getName(), object));
            }
            property = getWrappedReflector().createProperty(provider, context, soapArrayItem.getObject(), name, index);
        }
        return property;
    }

    public Object getProperty(Object object, ExpandedName name, int index) throws ConversionException {
        Object positions;
        Object boxedObject = null;
        // The position name is checked before the instanceof test, so a position request on any
        // other type fails at the cast rather than with the message below.
        if (SoapArray.isSoapArrayPositionName(name)) {
            positions = ((SoapArrayItem)object).getPositions();
        }
        else if (object instanceof SoapArrayItem) {
            SoapArrayItem soapArrayItem = (SoapArrayItem) object;
            boxedObject = soapArrayItem.getObject();
            positions = getWrappedReflector().getProperty(boxedObject, name, index);
        }
        else {
            // Any object that is not a SoapArrayItem, including null, is rejected with an
            // unchecked exception naming its class.
            String cls = (object==null) ? "Null class" : object.getClass().getName();
            throw new RuntimeException(cls+" is illegal class type; use SoapArrayItem.");
        }
        return positions;
    }
    

    public Object setProperty(Object object, ExpandedName name, int index, Object property) throws ConversionException {
        if (SoapArray.isSoapArrayPositionName(name)) {
            SoapArrayItem soapArrayItem = (SoapArrayItem) object;
            // The property must be an int[]; any other type causes a ClassCastException.
            soapArrayItem.setPositions((int[])property);
        }
        else {
            SoapArrayItem soapArrayItem = (SoapArrayItem) object;            
            Object boxedObject = soapArrayItem.getObject();
            // This makes sure the boxed object exists before setProperty is forwarded to the
            // wrapped reflector.
            if (boxedObject == null) {
                soapArrayItem.setObject(createRootObject(soapArrayItem.getName(), object));
            }

            if (boxedObject == null) {
                XSDLConstants.ENAME_ATTR_TYPE.equals(name);
            }

            getWrappedReflector().setProperty(soapArrayItem.getObject(), name, index, property);
        }
        // The item itself is returned, not the boxed object, so callers keep holding the wrapper.
        return object;
    }

    /**
     * Ids are not tracked: getIdValue always returns null and setIdValue ignores its input.
     */
    public String getIdValue(Object object) {
        return null;
    }

    public void setIdValue(Object object, String id) {
    }

    public String getStringValue(Object object, int index) throws ConversionException {
        return getStringValue(null,object, index);
    }

    public String getStringValue(TypeConverterProvider provider, Object object, int index) throws ConversionException {
        String value = null;

        SoapArrayItem soapArrayItem = (SoapArrayItem) object;
        Object boxedObject = soapArrayItem.getObject();
        // With no provider, no converter is looked up and the result comes from toString alone.
        if (provider != null) {
            Class cls = getRootClass();
            // The converter is looked up only by the wrapped reflector's root class; the other
            // lookup keys are left null.
            TypeConverter converter = DefaultConverterRegistry.getTypeConverter(provider, null, null, null, null, cls);
            if (converter != null) {
                value = converter.convertToString(boxedObject);
            }
        }
        // A null result from the converter also falls back to toString, and an empty item yields
        // null.
        if (value == null && boxedObject != null) {
            value = boxedObject.toString();
        }
        return value;
    }

    public void setStringValue(Object object, int index, String value) throws ConversionException {
        setStringValue(null, object, index, value);
    }

    public void setStringValue(TypeConverterProvider provider, Object parent, int index, String value)
        throws ConversionException {
                      
         // With no provider or no matching converter, the raw string itself becomes the boxed
         // object.
         Object boxedObject = value;
         if (provider != null) {
             Class cls = getRootClass();
             TypeConverter converter = DefaultConverterRegistry.getTypeConverter(provider, null, null, null, null, cls);
             if (converter != null) {
                 // The value is trimmed before conversion, so it must be non-null whenever a
                 // converter is found.
                 boxedObject = converter.convertSimpleType(value.trim());
             }
         }
        SoapArrayItem item = (SoapArrayItem) parent;
        // The converted value replaces any boxed object the item already had.
        item.setObject(boxedObject);

    }

    /**
     * Sets the wrappedReflector.
     * @param wrappedReflector The wrappedReflector to set
     */
    protected void setWrappedReflector(XmlReflector wrappedReflector) {
        this.wrappedReflector = wrappedReflector;
    }

    /**
     * Returns the wrappedReflector.
     * @return XmlReflector
     */
    protected XmlReflector getWrappedReflector() {
        return wrappedReflector;
    }
    
    /**
     * This field is set by the constructor, and it is the target of every forwarded call.
     */
    private XmlReflector wrappedReflector = null;

    /**
     * This field is null until the first getPropertyNames call fills it.
     */
    private ExpandedName [] cachedPropertyNames = null;
    
    public XmlReflector getPropertyReflector(XmlReflectorProvider provider, Object parent, ExpandedName name, int index)
        throws ConversionException {
        // This overload has no cursor, so it forwards with a null XmlCursor.
        return getPropertyReflector(provider,(XmlCursor)null, parent, name, index);
    }

    public Object createProperty(XmlReflectorProvider provider, Object object, ExpandedName name, int index)
        throws ConversionException {

        // This overload likewise forwards with a null cursor, and lazy creation of the boxed
        // object still applies.
        return createProperty(provider, (XmlCursor)null, object, name, index);
    }

}
