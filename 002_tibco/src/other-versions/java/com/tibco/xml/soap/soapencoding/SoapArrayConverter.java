/*
 * A type converter for SOAP-encoded arrays, in SOAP 1.1 or 1.2 encoding, that maps between plain
 * Java Object[] trees and SoapArray. The SoapArrayReflector handed to the superclass does the XML
 * work on SoapArray objects. This class wraps Object[] input into a SoapArray before writing to a
 * cursor, and unwraps the SoapArray read back into a nested Object[]. The static loaders register
 * one converter per encoding namespace with the given conversion and reflector handlers.
 */
package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.conversion.ConversionContext;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.helpers.ComplexTypeConverter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * Type Converter for Soap arrays
 * 
 */
public class SoapArrayConverter extends ComplexTypeConverter {
    public static void loadSoapArrayConverters(TypeConverterHandler conversionHandler, XmlReflectorHandler reflectorHandler, SchemaModelProvider schemaModelProvider) {
        loadSoapArrayConverters(conversionHandler, reflectorHandler, schemaModelProvider, "http://schemas.xmlsoap.org/soap/encoding/");
    }

    /**
     * A null namespace registers both the 1.1 and 1.2 converters. A matching namespace (compared
     * case-insensitively) registers one, and any other namespace registers none. A
     * ConversionException stops registration without being reported, and converters added before
     * it stay registered.
     */
    public static void loadSoapArrayConverters(TypeConverterHandler conversionHandler, XmlReflectorHandler reflectorHandler, SchemaModelProvider schemaModelProvider, String encodingNamespace) {
        try {
            if (conversionHandler != null && reflectorHandler != null) {

                if (encodingNamespace == null || "http://schemas.xmlsoap.org/soap/encoding/".equalsIgnoreCase(encodingNamespace)) {
                    SoapArrayConverter converter = new SoapArrayConverter(schemaModelProvider, "http://schemas.xmlsoap.org/soap/encoding/");
                    reflectorHandler.addReflector(converter.getReflector());
                    conversionHandler.addConverter((TypeConverter) converter, converter.getExpandedName(), (XPathPatternExpr) null, converter.getJavaType());
                }

                if (encodingNamespace == null || "http://www.w3.org/2003/05/soap-encoding".equalsIgnoreCase(encodingNamespace)) {
                    SoapArrayConverter converter = new SoapArrayConverter(schemaModelProvider, "http://www.w3.org/2003/05/soap-encoding");
                    reflectorHandler.addReflector(converter.getReflector());
                    conversionHandler.addConverter((TypeConverter) converter, converter.getExpandedName(), (XPathPatternExpr) null, converter.getJavaType());
                }
            }
        } catch (ConversionException e) {
        }
    }

    public SoapArrayConverter(SchemaModelProvider schemaModelProvider, String encodingVersionURI) throws ConversionException {
        // Reading and writing of the array structure are handled by the reflector built for this
        // encoding namespace.
        super(new SoapArrayReflector(encodingVersionURI));
        setEncodingVersionURI(encodingVersionURI);
    }

    public XmlCursor convertToCursor(Object object, ExpandedName targetName, SmType smType, ConversionContext context, PrefixHintProvider prefixHintProvider) {
        SoapArray soapArray = null;
        // A plain Object[] is wrapped with zero offsets, and its item type name is taken from the
        // schema type through the SOAP 1.1 WSDL helper.
        if (object instanceof Object[]) {
            ExpandedName itemTypeName = com.tibco.xml.ws.wsdl.helpers.soap11.SoapArray.getSoapArrayTypeExpandedName(smType);
            soapArray = SoapArray.createSoapArray(targetName, (Object[])object, null, itemTypeName, getEncodingVersionURI());
        } else if (object instanceof SoapArray) {
            soapArray = (SoapArray)object;
        } else 
            throw new IllegalArgumentException("SoapArrayConverter: invalid class type: " + (object == null ? "NULL" :  object.getClass() + "."));
	    return super.convertToCursor(soapArray, targetName, smType, context, prefixHintProvider);
	}

    public Object getConvertedObject(XmlStreamHandler streamHandler) {
        Object[] result = null;
        SoapArray soapArray = (SoapArray)super.getConvertedObject(streamHandler);
        if (soapArray != null) {
            // Returns nested Object[] rows with SoapArrayItem leaves unwrapped. Input with no
            // items or a zero dimension yields null.
            result = soapArray.getItemArray();
        }
        return result; 
    }

    public Object convert(XmlCursor cursor, SmType expectedType, ConversionContext context) {
        Object[] result = null;
        SoapArray soapArray = (SoapArray)super.convert(cursor, expectedType, context);
        if (soapArray != null) {
            // Like getConvertedObject, this turns the SoapArray built by the superclass into its
            // plain item array, or null when nothing was read.
            result = soapArray.getItemArray();
        }
        return result; 
    }

    public String getEncodingVersionURI() {
        return encodingVersionURI;
    }

    public void setEncodingVersionURI(String encodingVersionURI) {
        this.encodingVersionURI = encodingVersionURI;
    }
    /**
     * Chooses which SOAP encoding namespace wrapped arrays are created in. It is set once by the
     * constructor.
     */
    private String encodingVersionURI = null;
}
