package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * A representation, for java, of the wsdl base Array type from which all soap
 *  array arrays are derived. 
 */
public class SoapEncodedArray extends SoapArray {

    /**
     * Simple constructor.
     * @param name the name to use for this object.
     * @param typeName the type name to use for this object.
     */
    protected SoapEncodedArray(ExpandedName name, String typeName) {
        // Both constructors only delegate to SoapArray. They are protected, so instances come from
        // subclasses or from this package.
        super(name, typeName);
    }

    /**
     * Creates an array with the specified data as its initial value.
     * @param name the name to use for this object.
     * @param items the initial array items
     * @param dimensions the initial array item dimensions.
     * @param itemRef the reference name for each item.
     * @param typeName the type name to use for this object.
     */
    protected SoapEncodedArray(ExpandedName name, Object[] items, 
            int[] dimensions, 
            ExpandedName itemRef,
            String typeName) {
        // Items, dimensions and itemRef are handed to SoapArray as given.
        super(name, items, dimensions, itemRef, typeName);
    }

}
