package com.tibco.xml.schema.dtd.declparse;

import com.tibco.io.ReusableInputStreamSource;

import java.io.IOException;

import org.xml.sax.InputSource;

/**
 * A DtdParser is used to parse a DTD, generating events through a DtdDeclHandler as components of the DTD are found.
 * @see DtdDeclHandler
 */
public interface DtdParser
{
  /**
   * Parses the given XML source (input stream or reader), invoking the declaration handler as each
   * DTD component is found.
   *     
   * @param declHandler Receiver of Schema component definitions.
   * @param source A input stream and the system/public ids may also be provided.
   * 
   * @throws IOException An IO exception from the parser,
   *            possibly from a byte stream or character stream
   *            supplied by the application.
   */
  public void parse (DtdDeclHandler declHandler, InputSource source)
    throws IOException;


  /**
   * Parses the given reusable input stream source, invoking the declaration handler as each
   * DTD component is found.
   *      
   * @param declHandler Receiver of Schema component definitions.
   * @param inputSource A reusable input stream source.
   * 
   * @throws IOException An IO exception from the parser, thrown when parsing from a stream. 
   */
  public void parse (DtdDeclHandler declHandler, ReusableInputStreamSource inputSource)
    throws IOException;

}
