package com.tibco.xml.conversion;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;

/**
 * The interface that a java to XML converter must implement to convert Java object of
 * type getJavaType() into an XML structure, represented by an XmlCursor.
 */
public interface JavaToXmlConverter
    extends ConverterBase {

    /**
     * Convert a Java object into an XmlCursor.
     * 
     * @param anObject     The object to be converted.
     * @param anExpName    An ExpandedName representing the root element into which
     *        the object should be converted.
     * @param aType        the schema type of the result
     * @param aContext     contains namespaces ad typeURI
     * @param aPrefixHintProvider used to retrieve prefixes
     * @return an XmlCursor representing the XML data.
     */
    public XmlCursor convertToCursor(Object anObject,
                                     ExpandedName anExpName,
                                     SmType aType,
                                     ConversionContext aContext,
                                     PrefixHintProvider aPrefixHintProvider);

    /**
     * Convert a Java object into a Java string.
     * 
     * @param anObject     The object to be converted.
     * @throws ConversionException
     * 
     */
    public String convertToString(Object anObject)
      throws ConversionException;

    /**
     * Convert a Java object into a typed value.
     * 
     * @param anObject     The object to be converted.
     * @throws ConversionException
     * 
     */
    public XmlTypedValue convertToTypedValue(Object anObject)
      throws ConversionException;
    
}
