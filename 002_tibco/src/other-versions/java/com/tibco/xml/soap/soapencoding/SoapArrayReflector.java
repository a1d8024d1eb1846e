package com.tibco.xml.soap.soapencoding;

import com.tibco.util.StringUtilities;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.helpers.ComplexTypeReflector;
import com.tibco.xml.conversion.helpers.ContentBuilder;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.conversion.helpers.XmlCursorExprContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPattern;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * An XmlReflector for SoapArrays.
 *
 */
public class SoapArrayReflector
extends ComplexTypeReflector {

    // The Java class representing the array item.
    private Class itemClass = null;

    // The encoding name.
    private ExpandedName encodingName = null;

    // The encoding version URI.
    private String encodingVersionURI
    = "http://schemas.xmlsoap.org/soap/encoding/";

    /**
     * The constructor.
     */
    public SoapArrayReflector() {
        this("http://schemas.xmlsoap.org/soap/encoding/");
    }

    /**
     * The constructor.
     *
     * @param encodingVersionURI the encoding URI.
     * @param encodingName the encoding Name.
     * @param c the Java type of the Soap Array.
     */
    public SoapArrayReflector(String encodingVersionURI, ExpandedName encodingName, Class c) {
        super(encodingName,
        null,
        c);
        // The URI stored here decides, in every later call, which pair of built-in attribute names
        // applies and how their values are read and written.
        setEncodingVersionURI(encodingVersionURI);

        // If the encoding is for 1.2 then the root object is a SoapArray_12.

        if ("http://www.w3.org/2003/05/soap-encoding".equals(encodingVersionURI)) {
            // Only the SOAP 1.2 encoding URI switches the root class; any other URI keeps the
            // class passed in.
            setRootClass(SoapArray_12.class);
        }
    }

    /**
     * The constructor.
     *
     * @param encodingVersionURI the encoding version URI.
     */
    public SoapArrayReflector(String encodingVersionURI) {
        this(encodingVersionURI, ExpandedName.makeName(encodingVersionURI, "Array"), SoapArray.class);
    }

    /**
     * Creates a SoapArray
     * @see com.tibco.xml.conversion.XmlReflector#createRootObject()
     */
    public Object createRootObject(ExpandedName name, Object arg) {
        // A null name falls back to the "Array" element in the current encoding namespace.
        ExpandedName n =
            name != null ? name : ExpandedName.makeName(getEncodingVersionURI(), "Array");
        return SoapArray.createSoapArray(n, getEncodingVersionURI());
    }

    /**
     * Gets the property class for the first occurrence.
     *
     * @see com.tibco.xml.conversion.XmlReflector#getPropertyClass(java.lang.Object, com.tibco.xml.data.primitive.ExpandedName)
     */
    public Class getPropertyClass(Object o, ExpandedName name) {
        return getPropertyClass(o, name, 0);
    }

    /**
     * Gets the property class.
     * @see com.tibco.xml.conversion.XmlReflector#getPropertyClass(java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
     */
    public Class getPropertyClass(Object o, ExpandedName name, int index) {
        checkClass(o);

        Class returnValue = null;

        // We rely on getPropertyNames.
        ExpandedName[] propertyArray = getPropertyNames(null, null, o);
        // Indexes 0 and 1 are always the two built-in encoding attributes, because
        // getPropertyNames puts them first.
        int propertyIndex = getPropertyIndex(propertyArray, name);

        switch (propertyIndex) {
            case 0:
            case 1:
                // The built-in attributes carry text values; every other property is an array
                // member wrapped in a SoapArrayItem.
                returnValue = String.class;
                break;
            default:
                returnValue = soapItemClass;
            break;
        }

        return returnValue;
    }

    public ExpandedName[] getPropertyNames(Object o) {
        return getPropertyNames(null, null, o);
    }

    /**
     * Returns the built-in property names followed by the array's own property names.
     * @see com.tibco.xml.conversion.XmlReflector#getPropertyNames(java.lang.Object)
     */
    public ExpandedName[] getPropertyNames(TypeConverterProvider tconvp, NamespaceResolver nsres, Object o) {
        // The object must be a SoapArray; any other type fails here with a ClassCastException.
        SoapArray soapArray = (SoapArray)o;
        ExpandedName[] returnValue = null;
        ExpandedName[] builtinNames = null;

        // Create list of built-in property names for this soap encoding version.

        if ("http://www.w3.org/2003/05/soap-encoding".equals(getEncodingVersionURI())) {
            // The order inside each constant array matters: the index-based switches elsewhere
            // read slot 0 as arrayType/arraySize and slot 1 as offset/itemType.
            builtinNames = PROP_NAMES_SOAP_12;
        } else {
            builtinNames = PROP_NAMES_SOAP_11;
        }

        // Get the names of all of the user-defined properties of the SoapArray.

        ExpandedName[] userDefinedNames = soapArray.getPropertyNames(tconvp, nsres);

        // Copy all of the names into an array to be used as the result of this function.

        int numNames = builtinNames.length + userDefinedNames.length;
        // The built-in names come first, then the array's own names. For example, a SOAP 1.1 array
        // with own names {a, b} gives [arrayType, offset, a, b].
        returnValue = new ExpandedName[numNames];
        int namesIndex = 0;
        for (int i = 0; i < builtinNames.length; i++, namesIndex++) {
            returnValue[namesIndex] = builtinNames[i];
        }
        for (int i = 0; i < userDefinedNames.length; i++, namesIndex++) {
            returnValue[namesIndex] = userDefinedNames[i];
        }

        return returnValue;
    }

    /**
     * @see com.tibco.xml.conversion.XmlReflector#getPropertyReflector(com.tibco.xml.conversion.XmlReflectorProvider, com.tibco.xml.data.cursor.XmlCursor, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
     */
    public XmlReflector getPropertyReflector(XmlReflectorProvider rprov, XmlCursor cur,
    Object o, ExpandedName name, int index) {
      return null;
    }

    /**
     * @see com.tibco.xml.conversion.XmlReflector#getPropertyReflector(com.tibco.xml.conversion.XmlReflectorProvider, com.tibco.xml.conversion.TypeConverterProvider, com.tibco.xml.data.primitive.NamespaceResolver, com.tibco.xml.schema.channel.SchemaModelProvider, com.tibco.xml.data.cursor.XmlCursor, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
     */
    public XmlReflector getPropertyReflector(XmlReflectorProvider rprov, TypeConverterProvider tconvp,
    NamespaceResolver nsres, SchemaModelProvider schemamp, XmlCursor cur, Object o, ExpandedName name, int index)
    throws ConversionException {

        SoapArrayItemReflector returnValue = null;

        // We rely on getPropertyNames.

        ExpandedName[] propertyArray = getPropertyNames(tconvp, nsres, o);

        int propertyIndex = getPropertyIndex(propertyArray, name);

        // The two built-in attributes are plain text and have no child reflector, so they yield
        // null.
        switch (propertyIndex) {
        case 0:
        case 1:
            returnValue = null;
            break;

        default:
            {
            SoapArray soapArr = (SoapArray)o;
            Class itemClass = null;
            XmlReflector refl = null;

            // Try to determine the itemClass from the SoapArray item at the position specified
            // by the specified index.

            SoapArrayItem soapItem = soapArr.getSoapItem(index);
            // The runtime class of the actual member value takes priority over any declared item
            // type.
            if (soapItem != null) {
                if (soapItem.getObject() != null) {
                    Object objValue = soapItem.getObject();
                    if (objValue != null) {
                        itemClass = objValue.getClass();
                    }
                }
            }

            // If the itemClass couldn't be determined from the array item value (which can be
            // null), then, if possible, try to get the itemClass from the itemTypeName of the
            // array and the TypeConverterProvider.

            if (itemClass == null) {
                // Without a member value, the array's declared item type is used. A schema type
                // found for its namespace is resolved through the schema; otherwise the name goes
                // straight to the TypeConverterProvider.
                ExpandedName itemTypeName = soapArr.getItemTypeName();
                if (itemTypeName != null) {
                // Check if it is an XML schema type.
                    SmSchema s = schemamp.getSchema(itemTypeName.getNamespaceURI());
                    TypeConverter tc = null;
                    if (s != null) {
                        tc = DefaultConverterRegistry.getTypeConverter(tconvp, null, SmSupport.getType(s, itemTypeName.getLocalName()), new DefaultExprFocus(cur, 1, 1) , new XmlCursorExprContext(cur), null);
                    } else {
                        tc = tconvp.getTypeConverter(itemTypeName, new DefaultExprFocus(cur, 1, 1) , new XmlCursorExprContext(cur), null);
                    }

                    // A converter that is itself a reflector is used as is; a plain converter only
                    // supplies the Java class to reflect on.
                    if (tc instanceof XmlReflector) {
                        refl = (XmlReflector)tc;
                    } else if (tc != null) {
                        itemClass = tc.getJavaType();
                    } else {
                        // A declared item type that no provider recognises is fatal for this
                        // member rather than silently left untyped.
                        throw new RuntimeException("Unknown type declared for SOAP array member: " + itemTypeName);
                    }
                }
            }

            // If we have an item class but no reflector yet, look one up from the providers,
            // falling back to an introspective reflector.

            if (refl == null && itemClass != null) {
                // Lookup order: reflector provider, then a type converter that is a reflector,
                // then an introspective reflector. The last step means any known item class ends
                // with a reflector.
                if (rprov != null) {
                    refl = rprov.getReflector(name, new DefaultExprFocus(cur, 1, 1), new XmlCursorExprContext(cur), itemClass);
                }
                if (refl == null && tconvp != null) {
                    TypeConverter tc = tconvp.getTypeConverter(null, new DefaultExprFocus(cur, 1, 1), new XmlCursorExprContext(cur), itemClass);
                    if (tc instanceof XmlReflector) {
                        refl = (XmlReflector)tc;
                    }
                }
                if (refl == null) {
                    refl = new IntrospectiveXmlReflector(name, (XPathPattern)null, itemClass);
                }
            }

            if (refl != null) {
                // The reflector is wrapped so that callers always get a SoapArrayItemReflector for
                // array members.
                returnValue = new SoapArrayItemReflector(refl);
            }
        }
        break;
        }

        return returnValue;
    }

    /**
     * @see com.tibco.xml.conversion.XmlReflector#createProperty(com.tibco.xml.conversion.XmlReflectorProvider, com.tibco.xml.data.cursor.XmlCursor, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
     */
    public Object createProperty(XmlReflectorProvider rprov, XmlCursor cur, Object o, ExpandedName name, int index) {

        Object returnValue = null;

        // We rely on getPropertyNames.

        ExpandedName[] propertyArray = getPropertyNames(null, null, o);

        int propertyIndex = getPropertyIndex(propertyArray, name);

        switch (propertyIndex) {
        case 0:
        case 1:
            // Built-in attributes are not created; the call is passed on to the plain getProperty.
            returnValue = getProperty(o, name, index);
            break;

        default:
            {
            // Create a new SoapArrayItem at the given index.

            SoapArrayItem newItem = null;
            SoapArray soapArr = (SoapArray)o;

            // A new empty member, named after the property, is placed at the index and returned so
            // the caller can fill it in.
            newItem = new SoapArrayItem(name,
            soapArr.getEncodingVersionURI());

            soapArr.setSoapItem(newItem, index);
            returnValue = newItem;
        }
        break;
        }

        return returnValue;
    }

    /**
     * @see com.tibco.xml.conversion.XmlReflector#getProperty(java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
     */
    public Object getProperty(Object o, ExpandedName name, int index) {
        return null;
    }

    /**
     * Gets a property of the specified name.
     * @see com.tibco.xml.conversion.XmlReflector#getProperty(com.tibco.xml.conversion.XmlReflectorProvider, com.tibco.xml.conversion.TypeConverterProvider, com.tibco.xml.data.primitive.NamespaceResolver, com.tibco.xml.data.cursor.XmlCursor, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
     */
    public Object getProperty(XmlReflectorProvider rprov, TypeConverterProvider tconvp, NamespaceResolver nsres, XmlCursor cur,
    Object o, ExpandedName name, int idx) {
        Object returnValue = null;
        SoapArray soapArr = (SoapArray)o;

        // If a wildcard is specified for the property name then return the SoapArrayItem
        // for this index location.
        if (name == null || name.equals(ContentBuilder.WILDCARD_NAME)) {
            // A null or wildcard name addresses members by position alone, with no attribute
            // handling.
            returnValue = soapArr.getSoapItem(idx);
        } else {
            // We rely on getPropertyNames.

            ExpandedName[] propertyArray = getPropertyNames(tconvp, nsres, o);

            int propertyIndex = getPropertyIndex(propertyArray, name);

            switch (propertyIndex) {
            case 0:
                // The encoding attributes occur once, so only index 0 yields a value.
                if (idx == 0) {
                    // SOAP 1.2 arraySize is written as space-separated sizes with "*" for unknown
                    // sizes, e.g. {2, unknown} gives "2 *". SOAP 1.1 writes the full arrayType
                    // string.
                    if ("http://www.w3.org/2003/05/soap-encoding".equals(soapArr.getEncodingVersionURI())) {
                    // Handle SOAP 1.2 arraySize attribute.
                        returnValue = joinDimensions(soapArr.getDimensions(), " ", "*", false);
                    } else {
                    // Handle SOAP 1.1 arrayType attribute.
                        returnValue = formatArrayType(soapArr, cur, nsres, tconvp);
                    }
                }
            break;

            case 1:
                if (idx == 0) {
                    if ("http://www.w3.org/2003/05/soap-encoding".equals(soapArr.getEncodingVersionURI())) {
                    // Handle SOAP 1.2 itemType attribute.
                        if (idx == 0) {
                            // SOAP 1.1 offset is never written back, so that branch yields null.
                            returnValue = formatItemType(soapArr, cur, nsres, tconvp);
                        }
                    } else {
                    // Handle SOAP 1.1 offset attribute.
                        returnValue = null;
                    }
                }
            break;

            default:
                {
                boolean skipThisAttr = false;

                // Ignore the attributes that we wrote out or referenced elsewhere.

                if (idx == 0) {
                    // At index 0, reference and identity attributes (href, id, ref) are skipped:
                    // no-namespace names and the matching names in the SOAP 1.1 or 1.2 encoding
                    // namespace. At higher indexes nothing is skipped.
                    String uri = name.getNamespaceURI();
                    if (uri == null) {
                        String localPart = name.getLocalName();
                        if ("href".equals(localPart)
                        || "id".equals(localPart)
                        || "ref".equals(localPart)) {
                            skipThisAttr = true;
                        }
                    } else if ("http://schemas.xmlsoap.org/soap/encoding/".equals(uri)) {
                        String localPart = name.getLocalName();
                        if ("href".equals(localPart)
                        || "id".equals(localPart)) {
                            skipThisAttr = true;
                        }
                    } else if ("http://www.w3.org/2003/05/soap-encoding".equals(uri)) {
                        String localPart = name.getLocalName();
                        if ("ref".equals(localPart)
                        || "id".equals(localPart)) {
                            skipThisAttr = true;
                        }
                    }
                }

                // Every name that is not skipped is served from the member list by index.
                if (!skipThisAttr) {
                    returnValue = soapArr.getSoapItem(idx);
                }
            }
        break;
            }
        }

        return returnValue;
    }

    /**
     * Sets a property value by name.
     * @see com.tibco.xml.conversion.XmlReflector#setProperty(java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int, java.lang.Object)
     */
    public Object setProperty(Object o, ExpandedName name, int index, Object value) {
        return setProperty(null, o, name, index, value);
    }

    /**
     * Sets the property by name.
     * @see com.tibco.xml.conversion.XmlReflector#setProperty(com.tibco.xml.data.primitive.NamespaceResolver, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int, java.lang.Object)
     */
    public Object setProperty(NamespaceResolver nsres, Object o, ExpandedName name, int index, Object value) {

        SoapArray soapArr = (SoapArray)o;

        // If a wildcard is specified for the property name then set the SoapArrayItem
        // for this index location.

        if (name == null || name.equals(ContentBuilder.WILDCARD_NAME)) {
            // With a null or wildcard name, the value must already be a SoapArrayItem.
            soapArr.setSoapItem((SoapArrayItem)value, index);
        } else {
            // We rely on getPropertyNames.

            ExpandedName[] propertyArray = getPropertyNames(null, nsres, o);

            int propertyIndex = getPropertyIndex(propertyArray, name);

            switch (propertyIndex) {
            case 0:
                {
                    // A null SOAP 1.2 arraySize means one dimension of unknown size. Otherwise the
                    // text is split on spaces and line breaks, with "*" marking an unknown size.
                    if ("http://www.w3.org/2003/05/soap-encoding".equals(soapArr.getEncodingVersionURI())) {
                    // SOAP 1.2 arraySize attribute.
                        if (value == null) {
                            soapArr.setDimensions(new int[] { unknownSize });
                        } else {
                            soapArr.setDimensions(parseDimensions((String)value, " \r\n"));
                        }
                    } else {
                    // SOAP 1.1 arrayType attribute. General rank string type of pattern.

                        ArrayTypeValue atv = new ArrayTypeValue();
                        // Only the last bracket group of arrayType becomes the array's dimensions.
                        // The earlier rank groups and any offset are not stored on the array.
                        parseArrayType((String)value, atv);
                        soapArr.setDimensions(atv.mi_sizeDimensions);

                        // NOTE: ArrayTypeValue doesn't record offset of array.

                        ExpandedName itemTypeName = null;
                        try {
                            // The arrayType prefix must resolve through nsres; an unknown prefix
                            // is fatal.
                            itemTypeName =
                                ExpandedName.makeName(nsres.getNamespaceURIForPrefix(atv.mi_prefix), atv.mi_localName);
                        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                            // The message quotes the unresolved prefix.
                            throw new RuntimeException("Unable to resolve arrayType prefix, \"" + atv.mi_prefix + "\"");
                        }

                        soapArr.setItemTypeName(itemTypeName);
                    }
                }
            break;

            case 1:
                // The SOAP 1.2 itemType value is a prefixed QName resolved through nsres; a null
                // value leaves the item type unchanged.
                if ("http://www.w3.org/2003/05/soap-encoding".equals(soapArr.getEncodingVersionURI())) {
                // SOAP 1.2 itemType attribute.
                    if (value != null) {
                    // value should be a string giving the QName of the item type.

                        QName itemTypeQName = new QName((String)value);
                        ExpandedName itemTypeName = itemTypeQName.getExpandedName(nsres);
                        soapArr.setItemTypeName(itemTypeName);
                    }
                } else {
                // SOAP 1.1 offset attribute.

                    int[] offsetVals = parseOffsets((String)value);
                    // Offsets parsed from "[2]" give {2}; an empty "[]" gives {0}.
                    soapArr.setOffsets(offsetVals);
                }
            break;

            default:
                {
                // The xsi:type attribute is consumed here and never stored as a member.
                if (XSDL.ENAME_ATTR_TYPE.equals(name)) {
                // The xsi:type attribute is not stored.
                // Just fall through for now.

                System.out.println("SoapArrayReflectorl.setProperty: fall through for xsi:type attribute.");
            } else {

                SoapArrayItem itemValue = null;

                // Values that are not yet SoapArrayItems are wrapped, and the property name
                // becomes the member name.
                if (value instanceof SoapArrayItem) {
                    itemValue = (SoapArrayItem)value;
                } else {
                    // Wrap the value in a new SoapArrayItem.

                    itemValue = new SoapArrayItem(value, null, soapArr.getEncodingVersionURI());
                    itemValue.setName(name);
                }

                soapArr.setSoapItem(itemValue, index);
            }
        }
        break;
            }
        }

        // The array itself is returned, not the value that was set.
        return o;
    }

    public String getEncodingVersionURI() {
        return encodingVersionURI;
    }

    /**
     * Sets the encoding version URI.
     *
     * @param versionURI
     */
    public void setEncodingVersionURI(String versionURI) {
        encodingVersionURI = versionURI;
    }

    private String formatArrayType(SoapArray soapArray,
    XmlCursor cur,
    NamespaceResolver nsres,
    TypeConverterProvider tconvp) {
        // SOAP 1.1 arrayType is the item type, then one empty rank group per nested level, then
        // the outer sizes. For example, an outer size {2} whose first member is a one-dimensional
        // array gives "xsd:int[][2]".
        StringBuffer arrayTypeValue = new StringBuffer();

        // First, create the item-type portion of the array type qname.
        arrayTypeValue.append(formatItemType(soapArray, cur, nsres, tconvp));

        // Now add the rank dimensions (except the last array dimension).
        arrayTypeValue.append(formatNestedDimensions(soapArray));

        // Now add the last array nesting dimension.
        arrayTypeValue.append(joinDimensions(soapArray.getDimensions(), ", ", "", true));

        return arrayTypeValue.toString();
    }

    /**
     * Creates the item-type name.
     *
     * @param array
     * @param cur
     * @param nsres
     * @param tconvp
     * @return String
     */
    private String formatItemType(SoapArray array, XmlCursor cur, NamespaceResolver nsres, TypeConverterProvider tconvp) {
        StringBuffer returnValue = new StringBuffer();

        // Get the prefix for the namespace of the array item type name.

        if (array.getItemTypeName() != null && nsres != null) {
        // Use the specified item type name (since it's a qname valued attribute we
        // might need to alter the namespace prefix.   Form:   prefix:localPart

            ExpandedName itemTypeName = array.getItemTypeName();
            // If the namespace has no prefix, only the prefix is dropped; the finally block still
            // appends the local name.
            String itemTypePrefixString = "";
            try {
                itemTypePrefixString = nsres.getPrefixForNamespaceURI(itemTypeName.getNamespaceURI());
                returnValue.append(itemTypePrefixString).append(prefixSeparator);

            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException nsnfe) {
            // Forget the prefix if it can't be resolved.
            } finally {
            // Always append the local name.
                    returnValue.append(itemTypeName.getLocalName());
            }
        } else {
        // Since we didn't have information to create an ItemType from the itemTypeName then try and form a
        // type name based on the value of the first item.  This item might be a nested array so we loop until
        // we find an item which isn't.

            SoapArrayItem subItem = array.getSoapItem(0);
            // With no usable item type name, the code walks down the first member of each nested
            // array to the innermost non-array member.
            while (subItem != null && subItem.getObject() instanceof SoapArray) {
            // Since we have a nested array, get the first item.

                subItem = ((SoapArray)subItem.getObject()).getSoapItem(0);
            }

            // Use the SoapArrayItem name if it has one, otherwise look up a registered
            // type name for the member object.

            String itemTypePrefixString = null;
            String itemTypeLocalPart = null;
            try {
                if (subItem != null && subItem.getName() != null) {
                    itemTypeLocalPart = subItem.getName().getLocalName();
                    // This variable holds a namespace URI until it is turned into a prefix further
                    // down.
                    itemTypePrefixString = subItem.getName().getNamespaceURI();
                } else {
                // Try to find a registered type for this array item class.

                    Object itemValue = subItem != null ? subItem.getObject() : null;
                    if (itemValue != null) {
                        Class itemJavaClass = itemValue.getClass();
                        TypeConverter typeConv =
                            tconvp.getTypeConverter(null, new DefaultExprFocus(cur, 1, 1) , new XmlCursorExprContext(cur), itemJavaClass);

                        if (typeConv != null) {
                            ExpandedName typeEName = typeConv.getExpandedName();

                            // Now we have the ExpandedName for this registered item.

                            itemTypePrefixString = typeEName.getNamespaceURI();
                            itemTypeLocalPart = typeEName.getLocalName();
                        }
                    }
                }

                if (itemTypePrefixString != null) {
                    // Converts the namespace URI gathered above into a prefix. If the lookup
                    // fails, the name is written without a prefix.
                    itemTypePrefixString = nsres.getPrefixForNamespaceURI(itemTypePrefixString);
                    returnValue.append(itemTypePrefixString).append(prefixSeparator);
                }
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException nsnfe) {
            // Forget the prefix if it can't be resolved.
            } finally {
                returnValue.append(itemTypeLocalPart);
            }
        }

        return returnValue.toString();
    }

    /**
     * Creates the dimension string for any nested SoapArrays.
     *
     * @param array
     * @return String
     */
    private String formatNestedDimensions(SoapArray array) {
        // Recurses through the first member of each nesting level and adds one rank group per
        // level.
        StringBuffer returnValue = new StringBuffer();
        SoapArrayItem firstItem = array.getSoapItem(0);
        Object item = firstItem != null ? firstItem.getObject() : null;
        if (item instanceof SoapArray) {
            int[] dims = ((SoapArray)item).getDimensions();
            returnValue.append(formatRank(dims));
            returnValue.append(formatNestedDimensions((SoapArray)item));
        }
        return returnValue.toString();
    }

    /**
     * Returns array rank text.
     *
     * @param dims
     * @return String
     */
    private String formatRank(int[] dims) {
        // Only the rank is written, never the sizes. For example, a two-dimensional nested array
        // gives "[, ]", because unknownDimensionText is empty.
        StringBuffer sb = new StringBuffer();
        sb.append(openBracket);
        for (int i = 0; i < dims.length; i++) {
            sb.append(unknownDimensionText);
            if (i < dims.length - 1) {
                sb.append(", ");
            }
        }
        sb.append(closeBracket);
        return sb.toString();
    }


    /**
     * Joins dimensions.
     *
     * @param dims
     * @return String
     */
    private String joinDimensions(int[] dims,
    String delim,
    String unknownDimension,
    boolean includeBrackets) {
        // For example, dims {3, unknown} give "3 *" with (" ", "*", false) and "[3, ]" with (", ",
        // "", true).
        StringBuffer sb = new StringBuffer();

        // SOAP array size string builder.

        if (includeBrackets) {
            sb.append(openBracket);
        }

        for (int i = 0; i < dims.length; i++) {
            if (dims[i] == unknownSize) {
                sb.append(unknownDimension);
            } else {
                sb.append(Integer.toString(dims[i]));
            }
            if (i < dims.length - 1) {
                sb.append(delim);
            }
        }
        if (includeBrackets) {
            sb.append(closeBracket);
        }
        return sb.toString();
    }


    /**
     * Constants
     */
    public static final ExpandedName[] PROP_NAMES_SOAP_11 = new ExpandedName[] {
        ExpandedName.makeName("http://schemas.xmlsoap.org/soap/encoding/", "arrayType"),
        ExpandedName.makeName("http://schemas.xmlsoap.org/soap/encoding/", "offset")
    };

    public static final ExpandedName[] PROP_NAMES_SOAP_12 = new ExpandedName[] {
        ExpandedName.makeName("http://www.w3.org/2003/05/soap-encoding", "arraySize"),
        ExpandedName.makeName("http://www.w3.org/2003/05/soap-encoding", "itemType")
    };

    /*
     * Class rep of SoapArrayItem which just wraps whatever type we get in the
     * array.
     */
    private static final Class soapItemClass = (new SoapArrayItem(null, null)).getClass();

    /*
     * ArrayTypeValue structure.
     */

    protected class ArrayTypeValue {

        //
        // data
        //

        public String mi_prefix = null;
        public String mi_localName = null;
        public int[] mi_sizeDimensions = null;
        public List mi_rankDimensionsList = new ArrayList();
    }

    /*
     * Parses a SOAP encoded arrayType attribute value.
     *
     * <xsd:complexType name="Array">
     *      <xsd:sequence>
     *          <xsd:any minOccurs="0" maxOccurs="unbounded"/>
     *      </xsd:sequence>
     *      <xsd:attribute ref="SOAP-ENC:arrayType"/>
     *      <xsd:attribute ref="SOAP-ENC:offset"/>
     *  </xsd:complexType>
     *
     *
     * arrayTypeValue ::= element_QName [ dim [dim]* ]
     * dim ::= [size_list+]
     * size_list ::= [dimension[,space]*]
     * dimension ::= \d+
     *
     * rank - "[]", "[][]", "[2][]"
     */
    private void parseArrayType(String arrayTypeValue, ArrayTypeValue atypeValue) {
        // Example: "xsd:int[2,3]" gives prefix "xsd", local name "int" and size dimensions {2, 3}.
        // Without a colon the prefix stays null and the local name starts at position 0.
        int colonPos = arrayTypeValue.indexOf(prefixSeparator);
        if (colonPos > 0) {
            atypeValue.mi_prefix = arrayTypeValue.substring(0, colonPos);
        }

        int firstOpenPos = arrayTypeValue.indexOf(openBracket);
        // A missing bracket, or a colon after the first bracket, fails this test and is fatal.
        if (firstOpenPos > colonPos) {
            atypeValue.mi_localName = arrayTypeValue.substring(colonPos + 1, firstOpenPos);

            // Parse the nested rank string for the field dimensions and size.

            parseRankDimensions(arrayTypeValue.substring(firstOpenPos), atypeValue);
        } else {
            throw new RuntimeException("invalid arraytypevalue = " + arrayTypeValue + "; colon at position " + colonPos
            + " must appear before first left bracket.");
        }
    }

    /**
     * Gets the offsets array.
     *
     * @param offsetValue
     * @return int[]
     */
    private int[] parseOffsets(String offsetValue) {
        //
        // offsetValue :== [ '[' size_list ']' ]+
        // size_list  :== dimension [,dimension]*
        //

        // Break the string into the brackets and then each of the the comma separated items.
        offsetValue = StringUtilities.removeWhitespace(offsetValue, true);

        // The bracket characters are returned as tokens, so "[2]" yields "[", "2", "]".
        StringTokenizer st = new StringTokenizer(offsetValue, "[]", true);
        // One slot is reserved per bracket pair plus one per comma, so "[2]" gives length 1.
        int numOffsets = 0;
        for (int i = 0; i < offsetValue.length(); i++) {
            char c = offsetValue.charAt(i);
            if (c == openBracket || c == ',') {
                ++numOffsets;
            }
        }
        int[] offsets = new int[numOffsets];
        int offsets_i = 0;

        boolean zeroNeeded = false;
        int numberTokensProcessed = 0;
        String lexeme = null;
        StringTokenizer dimtokenizer = null;
        int arraySize = 0;
        while (st.hasMoreTokens()) {
            lexeme = st.nextToken();
            ++numberTokensProcessed;

            if (openBracket == lexeme.charAt(0)) {
                zeroNeeded = true;
                continue;
            } else if (closeBracket == lexeme.charAt(0)) {
                if (zeroNeeded) {
                    // An empty "[]" still contributes a zero offset.
                    offsets[offsets_i++] = 0;
                }
                zeroNeeded = false;
                continue;
            }

            zeroNeeded = false;

            dimtokenizer = new StringTokenizer(lexeme, ",", false);
            arraySize = dimtokenizer.countTokens();
            if (arraySize > 0) {
                while (dimtokenizer.hasMoreTokens()) {
                    lexeme = dimtokenizer.nextToken();
                    offsets[offsets_i++] = Integer.parseInt(lexeme);
                }
            } else {
                // A group made up only of commas also contributes a zero offset.
                offsets[offsets_i++] = 0;
            }
        }

        return offsets;
    }

    /**
     * Parses the nested rank string for the array dimensions and the sized array component.
     *
     * @param arrayRankString
     * @param atypeValue
     */
    private void parseRankDimensions(String arrayRankString, ArrayTypeValue atypeValue) {
        //
        // rankstring :== rank+;
        // rank, or nesting dimensionality, dimension :== '[' size_list ']'
        // size_list  :== dimension [,dimension]*
        //

        // Break the string into the dimension rank between the brackets and the last bracketed set.

        arrayRankString = StringUtilities.removeWhitespace(arrayRankString, true);

        // Whitespace is stripped first, so "[2, 3]" and "[2,3]" parse the same way.
        StringTokenizer st = new StringTokenizer(arrayRankString, "[]", true);
        // Token counts tell which bracket group is last. Example: "[][3]" tokenizes as "[", "]",
        // "[", "3", "]", five tokens in all.
        int totalTokens = st.countTokens();
        int numberTokensProcessed = 0;
        String lexeme = null;
        StringTokenizer sizetokenizer = null;
        int arraySize = 0;
        int[] arraySizeReps = null;

        boolean arrayDimensionNeeded = false;
        while (st.hasMoreTokens()) {
            lexeme = st.nextToken();
            ++numberTokensProcessed;

            if (openBracket == lexeme.charAt(0)) {
                arrayDimensionNeeded = true;
                continue;
            } else if (closeBracket == lexeme.charAt(0)) {
                if (arrayDimensionNeeded) {
                // arraySize should be 0.
                    arraySizeReps = new int[1];
                    arraySizeReps[0] = unknownSize;

                    // If the last then reset the mi_sizeDimensions.
                    if (numberTokensProcessed == totalTokens) {
                        // An empty final group "[]" closes on the very last token and sets the
                        // size dimensions to one unknown size. An empty earlier group goes to the
                        // rank list as {unknown}.
                        atypeValue.mi_sizeDimensions = arraySizeReps;
                    } else {
                        atypeValue.mi_rankDimensionsList.add(arraySizeReps);
                    }
                }
                arrayDimensionNeeded = false;
                continue;
            }

            arrayDimensionNeeded = false;

            // lexeme should now have the array size(s).
            sizetokenizer = new StringTokenizer(lexeme, ",", false);
            arraySize = sizetokenizer.countTokens();
            arraySizeReps = null;
            if (arraySize > 0) {
                arraySizeReps = new int[arraySize];
                arraySize = 0;
                while (sizetokenizer.hasMoreTokens()) {
                    lexeme = sizetokenizer.nextToken();
                    arraySizeReps[arraySize] = Integer.parseInt(lexeme);
                    ++arraySize;
                }
            } else {
            // Has empty size_list "[]"

                arraySizeReps = new int[1];
                arraySizeReps[0] = unknownSize;
            }

            // If the last then reset the mi_sizeDimensions else add to the list the next nr array.

            if (numberTokensProcessed == totalTokens - 1) {
                // A size list that is the next-to-last token belongs to the final group, so in
                // "[][3]" it gives size dimensions {3}. Earlier lists are added to the rank list.
                atypeValue.mi_sizeDimensions = arraySizeReps;
            } else {
                atypeValue.mi_rankDimensionsList.add(arraySizeReps);
            }
        }
    }

    /**
     * Parses the size dimension array per the 1.2 'arraySize'.
     *
     * @param stringWithDims
     * @param separatorChars
     */
    private int[] parseDimensions(String stringWithDims, String separatorChars) {
        int[] returnValue = null;

        // Example: "3 *" gives {3, unknown}. An empty string gives one dimension of unknown size.
        StringTokenizer dimtokenizer = new StringTokenizer(stringWithDims, separatorChars, false);
        int arraySize = dimtokenizer.countTokens();
        if (arraySize > 0) {
            returnValue = new int[arraySize];
            arraySize = 0;
            String lexeme = "";
            while (dimtokenizer.hasMoreTokens()) {
                lexeme = dimtokenizer.nextToken();
                if ("*".equals(lexeme)) {
                    returnValue[arraySize] = unknownSize;
                } else {
                    returnValue[arraySize] = Integer.parseInt(lexeme);
                }
                ++arraySize;
            }
        } else {
        // No dimensions given: one dimension of unknown size.

            returnValue = new int[1];
            returnValue[0] = unknownSize;
        }

        return returnValue;
    }

    private String describeArrayType(ArrayTypeValue atypeValue) {
        StringBuffer desc = new StringBuffer();
        desc.append("SoapArrayReflector: prefix = \"").append(atypeValue.mi_prefix).append("\";").append(" name = \"").append(atypeValue.mi_localName).append("\"");
        desc.append("\n     rank = ");
        int[] dims;
        for (Iterator rankIter = atypeValue.mi_rankDimensionsList.iterator(); rankIter.hasNext();) {
            dims = (int[])rankIter.next();
            desc.append(openBracket);
            for (int i = 0; i < dims.length; i++) {
                desc.append(dims[i] == unknownSize ? unknownDimensionText : Integer.toString(dims[i]));
                if (i < dims.length - 1) {
                    desc.append(" ,");
                }
            }
            desc.append(closeBracket);
            if (rankIter.hasNext()) {
                desc.append(",");
            }
        }

        desc.append("\n     size = ");
        desc.append(openBracket);
        for (int i = 0; i < atypeValue.mi_sizeDimensions.length; i++) {
            desc.append(atypeValue.mi_sizeDimensions[i] == unknownSize ? unknownDimensionText : Integer.toString(atypeValue.mi_sizeDimensions[i]));
            if (i < atypeValue.mi_sizeDimensions.length - 1) {
                    desc.append(" ,");
            }
        }
        desc.append(closeBracket).append("\n");

        return desc.toString();
    }
    /*
    *  Member data.
    */

    private static char prefixSeparator = ':';
    private static char openBracket = '[';
    private static char closeBracket = ']';
    private static String unknownDimensionText = "";
    /**
     * Sentinel for a dimension of unknown size. joinDimensions writes the caller's text in its
     * place, such as "*" for SOAP 1.2 or empty text in SOAP 1.1 brackets.
     */
    private static int unknownSize = -999;

}
