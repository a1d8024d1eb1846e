package com.tibco.xml.validation;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.xml.sax.InputSource;

/**
 * Utility for validating XML String.
 * 
 */
public class StringValidation
{
    /**
     * One map is shared by every caller of this class. Schemas added by cacheSchema stay available
     * to all later validateXML calls.
     */
    protected static SchemaMap schemas = ValidationFactory.createSchemaMap();
    
    private StringValidation() {}
    
    /**
     * Add the schema to the internal schema map.
     * @param schemaStr
     * @return The error message(s), if any; otherwise empty string.
     * @throws Exception
     */
    public static String cacheSchema(String schemaStr)
        throws Exception
    {
        StringWriter writer = new StringWriter();
        PrintWriterErrorHandler pweh = new PrintWriterErrorHandler(new PrintWriter(writer));
        // Each call replaces the map's handler, so schema problems go to this call's writer only.
        schemas.setErrorHandler(pweh);
        schemas.addSchema(new InputSource(new StringReader(schemaStr)));
        return writer.toString();
    }
    
    /**
     * Returns the collected warnings and errors, or an empty string if none were reported. Fatal
     * errors are not collected; the handler rethrows them.
     */
    public static String validateXML(String xml)
        throws Exception
    {
        StringWriter writer = new StringWriter();
        PrintWriterErrorHandler pweh = new PrintWriterErrorHandler(new PrintWriter(writer));
        InputSource in = new InputSource(new StringReader(xml));
        ValidationUtilities.validateXML(in, schemas, pweh);
        return writer.toString();
    }
}
