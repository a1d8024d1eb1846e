package com.tibco.xml.conversion;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.schema.SmType;

/**
 * Two ways to read XML. Either pull with convert from a cursor, or push events into the handler
 * from getStreamHandler and then pass that same handler to getConvertedObject. For any other
 * handler, getConvertedObject returns null.
 */
public interface XmlToJavaConverter extends ConverterDescriptor {

    /**
     * Converts the XmlCursor to a Java object.
     *
     * @param startNode the XmlCursor position to convert from.
     * @param smType the Semantic type associated with this cursor.
     * @param context the ConversionContext
     * @return the resulting Java object.
     */
    Object convert(
                   XmlCursor startNode,
                   SmType smType,
                   ConversionContext context) throws ConversionException;


    /**
     * If this is a SAX handler.
     */
    XmlStreamHandler getStreamHandler(
                         ConversionContext context,
                         SmType smType);

    /**
     * Gets the object being converted, if it is a sax stream handler,
     * otherwise returns null.
     */
    Object getConvertedObject(XmlStreamHandler streamHandler);
}
