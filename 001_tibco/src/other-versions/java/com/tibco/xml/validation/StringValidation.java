/*
 * Validates schema text and instance XML given as strings against one static schema map shared by
 * all calls. Each warning or error reported during the call is printed into a fresh string buffer,
 * and that text is returned.
 */
package com.tibco.xml.validation;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.xml.sax.InputSource;

/**
 * Validates schemas and XML documents given as strings.
 * 
 */
public class StringValidation
{
  /**
   * Schemas added by cacheSchema stay here and are used by later validateXML calls.
   */
  protected static SchemaMap schemas = ValidationFactory.createSchemaMap();

  /**
   * Add a schema for XML validation.
   */
  public static String cacheSchema(String xml) throws Exception
  {
    StringWriter writer = new StringWriter();
    PrintWriterErrorHandler handler = new PrintWriterErrorHandler(new PrintWriter(writer));
    schemas.setErrorHandler(handler);
    schemas.addSchema(new InputSource(new StringReader(xml)));
    // An empty result means nothing was printed; fatal errors are rethrown by the handler, not
    // written here.
    return writer.toString();
  }

  /**
   * Validates the given XML.
   */
  public static String validateXML(String xml) throws Exception
  {
    StringWriter writer = new StringWriter();
    PrintWriterErrorHandler handler = new PrintWriterErrorHandler(new PrintWriter(writer));
    ValidationUtilities.validateXML(new InputSource(new StringReader(xml)), schemas, handler);
    // The handler shows warnings as well as errors.
    return writer.toString();
  }
  
  /* not constructible */
  private StringValidation() { }
}
