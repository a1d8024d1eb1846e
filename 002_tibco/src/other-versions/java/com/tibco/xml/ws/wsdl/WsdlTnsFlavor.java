/*
 * Parses files with the wsdl extension into documents for the namespace-document framework, and
 * names one bundled schema resource as a static resource. A failure in the parse step does not
 * propagate: it yields an empty WSDL document carrying the error, so callers check the returned
 * document's errors rather than catching exceptions.
 */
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

public class WsdlTnsFlavor implements TnsFlavor {
    
    @Override
    public String[] getExtensions() {
        return new String[]{"wsdl"};
    }
    
    @Override
    public TnsDocument parse(InputSource in, TnsFlavorContext context) {
        //convert ByteStream to CharacterStream before parsing

        if (in.getCharacterStream() == null) {
            // The caller's InputSource is changed in place: the byte stream is wrapped as a
            // character stream and then cleared, so only the character stream is offered to the
            // parser.
            in.setCharacterStream(new XMLStreamReader(in.getByteStream()));
            in.setByteStream(null);
        }

        WsWsdl doc;
        try {
            doc = DefaultFactory.newInstance().parse(in, context);
        }
        catch (WsException ex) {
            // Defaults are ERROR with line and column -1 for an unknown position; a SAX culprit
            // whose message begins with "WARNING" lowers the severity to WARNING.
            TnsErrorSeverity severity = TnsErrorSeverity.ERROR;
            int line = -1;
            int col = -1;
            //line and column are only taken when the culprit is a SAX parse exception
            if (ex.getCulprit() instanceof SAXParseException) {
                SAXParseException spex = (SAXParseException)ex.getCulprit();
                line = spex.getLineNumber();
                col = spex.getColumnNumber();
                if (spex.getMessage().startsWith("WARNING")) {
                    severity = TnsErrorSeverity.WARNING;
                }
            }

            // The empty document uses the WSDL 1.1 namespace URI, so the caller still receives a
            // WSDL document on failure.
            doc = new Wsdl("http://schemas.xmlsoap.org/wsdl/");
            doc.addError(severity, "com.tibco.xml.tns.messages.Tns", "tns_syntactic", new Object[]{ex}, line, col);
        }
        catch (Throwable ex) {
            // Any other failure, including runtime errors, is stored on the document as an
            // exception instead of being thrown.
            doc = new Wsdl("http://schemas.xmlsoap.org/wsdl/");
            ((TnsErrorContainerImpl)doc).addException(ex);
        }
        
        return doc;
    }

    @Override
    public String[] getStaticResources() {
        return new String[]{"com/tibco/xml/ws/wsdl/helpers/schemas/ws-i_profiles_basic_xsd"};
    }

}
