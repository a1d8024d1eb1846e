/*
 * Converts between Java arrays and SOAP-encoded arrays for the conversion framework. The static
 * loaders build one converter per encoding URI, then register its reflector and the converter
 * itself with the given handlers. On output, a plain Object[] is wrapped into a SoapArray, or
 * passed through if it already is one, before the superclass builds the cursor. On input, the
 * superclass yields a SoapArray, which getItemArray turns back into a nested Object[], so both
 * read paths hand back plain arrays.
 */
package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.conversion.ConversionContext;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.helpers.ComplexTypeConverter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

public class SoapArrayConverter extends ComplexTypeConverter {

    private String encodingVersionURI = null;

    /**
     * The reflector is built for the same encoding URI as the converter, so reading and writing
     * work with one encoding.
     */
    public SoapArrayConverter(SchemaModelProvider newProvider, String encodingVersionURI) throws ConversionException {
        super(new SoapArrayReflector(encodingVersionURI));
        this.setEncodingVersionURI(encodingVersionURI);
    }

    /**
     * Defaults to the SOAP 1.1 encoding URI, so only the SOAP 1.1 converter is registered.
     */
    public static void loadSoapArrayConverters(TypeConverterHandler converterHandler,
            XmlReflectorHandler reflector, SchemaModelProvider schemaModelProvider) {

        loadSoapArrayConverters(converterHandler, reflector, schemaModelProvider, "http://schemas.xmlsoap.org/soap/encoding/");
    }

    /**
     * @param converterHandler
     * @param reflector
     * @param schemaModelProvider
     * @param encodingVersionURI can be null, then will load all
     */
	public static void loadSoapArrayConverters(TypeConverterHandler converterHandler,
	        XmlReflectorHandler reflector, SchemaModelProvider schemaModelProvider, String encodingVersionURI) {
	    // Unless both handlers are given, nothing is registered and no error is raised.
	    if (converterHandler != null && reflector != null) {
	        // Both registrations share one try block, so a ConversionException from the first
	        // constructor also skips the second registration.
	        try {
	            // A null URI registers both encodings. The comparison ignores case, and any other
	            // URI registers nothing.
	            if (encodingVersionURI == null
	                    || "http://schemas.xmlsoap.org/soap/encoding/".equalsIgnoreCase(encodingVersionURI)) {
	                ComplexTypeConverter converter = new SoapArrayConverter(schemaModelProvider, "http://schemas.xmlsoap.org/soap/encoding/");
                    reflector.addReflector(converter.getReflector());
                    // Each converter is keyed by its own expanded name and Java type, with no
                    // XPath pattern.
                    converterHandler.addConverter(converter, converter.getExpandedName(), (XPathPatternExpr)null, converter.getJavaType());
	            }
	            if (encodingVersionURI == null
	                    || "http://www.w3.org/2003/05/soap-encoding".equalsIgnoreCase(encodingVersionURI)) {
	                ComplexTypeConverter converter = new SoapArrayConverter(schemaModelProvider, "http://www.w3.org/2003/05/soap-encoding");
	                reflector.addReflector(converter.getReflector());
	                converterHandler.addConverter(converter, converter.getExpandedName(), (XPathPatternExpr)null, converter.getJavaType());
	            }
            } catch (ConversionException e) {
                //Ignored: the converters are simply not registered.
            }
	    } 
    }

	public XmlCursor convertToCursor(Object obj, ExpandedName name,
			                SmType type, ConversionContext context,
			                PrefixHintProvider phProvider) {
    	
		SoapArray soapArray = null;
    	if (obj instanceof Object[]) {
    	    // The item type comes from the schema type through the SOAP 1.1 WSDL helper. Offsets
    	    // are passed as null, so SoapArray fills them with zeros when first asked. With the
    	    // SOAP 1.2 encoding URI, createSoapArray returns a SoapEncodedArray.
    	    ExpandedName itemTypeName = com.tibco.xml.ws.wsdl.helpers.soap11.SoapArray.getSoapArrayTypeExpandedName(type);
            soapArray = SoapArray.createSoapArray(name, (Object[])obj, null, itemTypeName, this.getEncodingVersionURI());
    	} else if (obj instanceof SoapArray) {
    		soapArray = (SoapArray)obj;
    	} else {
            // Anything else is rejected, null included, and a null value is reported as NULL in
            // the message.
            throw new IllegalArgumentException("SoapArrayConverter: invalid class type: " + (obj == null ? "NULL" : obj.getClass() + "."));
    	}
		return super.convertToCursor(soapArray, name, type, context,
				                              phProvider);
	}

	public Object getConvertedObject(XmlStreamHandler handler) {
	        Object result = null;
		SoapArray soapArray = (SoapArray) super.getConvertedObject(handler);
		if (soapArray != null) {
		    // getItemArray copies the nested items and unwraps each SoapArrayItem to its value. An
		    // empty array comes back as null, because no items are ever created for a zero
		    // dimension.
		    result = soapArray.getItemArray();
		}
        return result;
	}
	
	public Object convert(XmlCursor source, SmType rootType,
            ConversionContext context) {
	        Object result = null;
	    Object sa = super.convert(source, rootType, context);
	    if (sa != null) {
	        // Unwraps the same way as getConvertedObject, so both read paths return the same
	        // shape.
	        result = ((SoapArray) sa).getItemArray();
	    }
		return result;
	}

    public String getEncodingVersionURI() {
        return encodingVersionURI;
    }

    
    public void setEncodingVersionURI(String encodingVersionURI) {
        this.encodingVersionURI = encodingVersionURI;
    }
}
