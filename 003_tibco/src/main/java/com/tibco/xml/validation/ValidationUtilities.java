package com.tibco.xml.validation;

import com.tibco.sax.SaxSupport;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Utility methods to validate XML documents
 * and create validators and readers.
 * 
 */
public class ValidationUtilities {

    private ValidationUtilities() {}

    /**
     * Validate an XML document using the W3C XML Schema.
     * @param xml
     * @param schema
     * @param errorHandler
     * @throws SAXException
     * @throws ParserConfigurationException
     * @throws IOException
     * @throws SchemaException
     */
    public static void validateXML(InputSource xml, InputSource schema, ErrorHandler errorHandler)
        throws SAXException, ParserConfigurationException, IOException, SchemaException
    {
        // A new map is made per call, so the schema is loaded again every time. To check many
        // documents against one schema, build a SchemaMap once and use the overload that takes it.
        SchemaMap schemaMap = ValidationFactory.createSchemaMap();
        // A null handler falls back to printing on System.err. The same handler then receives both
        // schema-loading and document problems.
        if(errorHandler == null){
            errorHandler = new PrintWriterErrorHandler(System.err);
        }
        schemaMap.setErrorHandler(errorHandler);
        // If loading the schema throws, the document is never parsed.
        schemaMap.addSchema(schema);

        validateXML(xml, schemaMap, errorHandler);
    }

    /**
     * Validate an XML document using the W3C XML Schema.
     * @param xml
     * @param schemaMap
     * @param errorHandler can be null.
     * @throws SAXException
     * @throws ParserConfigurationException
     * @throws IOException
     */
    public static void validateXML(InputSource xml, SchemaMap schemaMap, ErrorHandler errorHandler)
        throws SAXException, ParserConfigurationException, IOException
    {
        XMLValidator validator = createValidator(schemaMap, errorHandler);
        validator.parse(xml) ;
    }

    

    /**
     * Namespace-aware by default.
     */
    public static XMLReader createDefaultXMLReader()
        throws SAXException, ParserConfigurationException
    {
        return createDefaultXMLReader(true);
    }
    
    public static XMLReader createDefaultXMLReader(boolean namespaceAware)
        throws SAXException, ParserConfigurationException
    {
        SAXParserFactory saxParserFactory = SaxSupport.getSAXFactory();
        // The parser's own validation is turned off; checking is done by the XMLValidator that
        // wraps this reader.
        saxParserFactory.setValidating(false);
        saxParserFactory.setNamespaceAware(namespaceAware);
        XMLReader parser = saxParserFactory.newSAXParser().getXMLReader();
        parser.setFeature("http://xml.org/sax/features/namespaces", namespaceAware);
        return parser;
    }
    
    public static XMLValidator createValidator(SchemaMap schemaMap, ErrorHandler errorHandler)
        throws SAXException, ParserConfigurationException
    {
        // Each validator gets its own new namespace-aware reader.
        XMLValidator validator = ValidationFactory.createValidator(createDefaultXMLReader());
        
        validator.setSchemaMap(schemaMap);
        // Same System.err fallback as in validateXML.
        if(errorHandler == null){
            errorHandler = new PrintWriterErrorHandler(System.err);
        }
        validator.setErrorHandler(errorHandler);
        return validator;
    }

} // end of class ValidationUtilities
