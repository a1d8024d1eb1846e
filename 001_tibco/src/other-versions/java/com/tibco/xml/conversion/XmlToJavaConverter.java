package com.tibco.xml.conversion;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.schema.SmType;

/**
 *
 * The interface that an XML to Java converter must implement to convert an XML
 * structure represented by an XmlCursor into an instance of type
 * getJavaType().
 */
public interface XmlToJavaConverter extends ConverterBase {
	
	/**
	 * Convert an XmlCursor into a Java object.
	 * 
	 * @param aCursor
	 *            The input cursor. This should point to the element to be
	 *            converted.
	 * @param aType
	 *            the schema type of the input
	 * @param aContext
	 *            the conversion context.
	 * @return An Object representing output object.
	 */
    public Object convert(XmlCursor aCursor, SmType aType, ConversionContext aContext)
    throws ConversionException;

    
    /**
     * Returns an XmlStreamHandler for input of aType. getConvertedObject takes such a handler and
     * returns the resulting object.
     */
    public XmlStreamHandler getStreamHandler(ConversionContext aContext, SmType aType) ;

    public Object getConvertedObject(XmlStreamHandler aHandler);
    
    
}
