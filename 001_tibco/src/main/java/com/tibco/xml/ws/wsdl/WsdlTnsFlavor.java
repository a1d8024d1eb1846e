package com.tibco.xml.ws.wsdl;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFlavor;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;
import com.tibco.xml.ws.wsdl.impl.Wsdl;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class WsdlTnsFlavor implements TnsFlavor
 {
  // implementation methods ---------------------------------------------------

  public String[] getExtensions()
   {
    return new String[] {"wsdl"};
   }

  @Override
  public TnsDocument parse(InputSource source, TnsFlavorContext ctxt)
   {
    // wrap a byte stream so the parser works on a character stream
    WsWsdl wsdl;
    // When only a byte stream is given, it is wrapped in an XMLStreamReader and then cleared, so
    // only the character stream remains set.
    if (source.getCharacterStream() == null)
     {
      source.setCharacterStream(new XMLStreamReader(source.getByteStream()));
      source.setByteStream(null);
     }
    try
     {
      // delegate parsing to the default factory
      wsdl = DefaultFactory.newInstance().parse(source, ctxt);
     }
    catch (WsException ex)
     {
      // report the failure as a syntactic error on an empty wsdl
      TnsErrorSeverity severity = TnsErrorSeverity.ERROR;
      // -1 marks an unknown position when the cause carries no location.
      int lineno = -1, colno = -1;
      if (ex.getCulprit() instanceof SAXParseException)
       {
        SAXParseException cause = (SAXParseException) ex.getCulprit();
        lineno = cause.getLineNumber();
        colno = cause.getColumnNumber();
        // A SAX message starting with WARNING is reported as a warning instead of an error.
        if (cause.getMessage().startsWith("WARNING"))
         {
          severity = TnsErrorSeverity.WARNING;
         }
       }
      // On failure, an empty Wsdl holding the error is returned, so parse never returns null.
      wsdl = new Wsdl("http://schemas.xmlsoap.org/wsdl/");
      wsdl.addError(severity, "com.tibco.xml.tns.messages.Tns", "tns_syntactic", new Object[] {ex}, lineno, colno);
     }
    catch (Throwable ex)
     {
      // Any other throwable is recorded on an empty document instead of propagating.
      wsdl = new Wsdl("http://schemas.xmlsoap.org/wsdl/");
      ((TnsErrorContainerImpl) wsdl).addException(ex);
     }
    return wsdl;
   }

  /**
   * Gets the static resources required by this flavor.
   * @return String Array of Required Static Resources for this TnsFlavor
   */
  public String[] getStaticResources()
   {
    return new String[] {"com/tibco/xml/ws/wsdl/helpers/schemas/ws-i_profiles_basic_xsd"};
   }

 }
