package com.tibco.xml.soap.helpers;

import com.tibco.io.IOHelper;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap12.SoapOperationBundle_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapAddress_12;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;
import com.tibco.xml.ws.wsdl.helpers.soap11.SoapOperationBundle;

import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Operations on WSDLs not found elsewhere.
 */
public class WsdlHelper {
     /**
      * Parses a WSDL named by a file name or URL. Returns null when neither attempt yields a WSDL,
      * or when any exception is thrown; in that case the stack trace is printed first.
      */
     public static WsWsdl getWsdl(String fileOrURI) {
        try {
            DefaultFactory wsFactory = DefaultFactory.newInstance();

            // First try the argument as a file name
            InputSource input = new InputSource(fileOrURI);
            // The system id gives the parser a base location for resolving relative references in
            // the document.
            input.setSystemId(fileOrURI);
            
            WsWsdl wsdl = wsFactory.parse(input);
            // A null result from the first parse means the argument is not a file name, so it is
            // retried as a URL. A malformed URL lands in the catch below and yields null.
            if (wsdl == null) {
                // not a filename arg, so treat as a url
                URL url = new URL(fileOrURI);
                input = new InputSource(url.openStream());
                // The URL's external form becomes the base for relative references, replacing the
                // raw argument.
                input.setSystemId(url.toExternalForm());
                wsdl = wsFactory.parse(input);
            }
            return wsdl;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Looks only at the first port of the first service. Returns -1 when that port has neither a
     * SOAP 1.1 nor a SOAP 1.2 address. A malformed location is rethrown wrapped in
     * RuntimeWrapException. A WSDL with no service or no port fails at next().
     */
    public static int getHttpPort(WsWsdl wsdl) {
        WsService service = (WsService) wsdl.getServices().next();
        WsPort port = (WsPort) service.getPorts().next();
        WsSoapAddress address = null;
        try {
            // The SOAP 1.1 address is tried first; the SOAP 1.2 address is consulted only when
            // there is no 1.1 address.
            address = WsSoapAddress.getFrom(port);
            if (address == null) {
                address = WsSoapAddress_12.getFrom(port);
            }
            if (address != null) {
                String loc = address.getLocation();
                URL url = new URL(loc);
                return com.tibco.io.IOHelper.getUrlPort(url);
            }
        } catch (MalformedURLException e) {
            //Here it means we have in the wsdl a malformed url.
            e.printStackTrace();
            throw new RuntimeWrapException(e);
        }
        return -1;
    }
    

    /**
     * Ask the bundle for the request name, asking a second time
     * if the first lookup gives none.
     * @param wsOpRef
     * @return
     */
    public static ExpandedName getSoapOperationRequestName(WsOperationReference wsOpRef) {
        ExpandedName request = SoapOperationBundle.getSoapOperationRequestName(wsOpRef);
        if(request == null) {
            request = SoapOperationBundle.getSoapOperationRequestName(wsOpRef);
        }
        return request;
    }


    /**
     * Ask the bundle for the response name.
     * @param wsOpRef
     * @return
     */
    public static ExpandedName getSoapOperationResponseName(WsOperationReference wsOpRef) {
        ExpandedName request = SoapOperationBundle.getSoapOperationResponseName(wsOpRef);
        return request;
    }


    /**
     * Get the operation description for a SOAP request.
     * @param wsdl
     * @param request
     * @return
     */
    public static SoapOperationBundle getOperationOfSoapRequest(WsWsdl wsdl, SoapMessage request) {
        // Only the first body block identifies the operation, so a request with no body blocks
        // fails here.
        XmlElement bodyBlock0 = (XmlElement) request.getSoapBodyBlocks().get(0);

        ExpandedName name = bodyBlock0.getXmlCursor().getName();
        String soapaction = request.getTransportContext().getSoapAction();
        // Matching uses both the first body element's qualified name and the SOAP action. Here
        // SOAP 1.1 is tried before 1.2, the reverse of findSoapOperation.
        SoapOperationBundle wsOpRef = SoapOperationBundle.getOperationOfSoapRequest(wsdl, name, soapaction);
        // If no wsOpRef then try the soap 1.2 bundle.
        if(wsOpRef == null) {
            wsOpRef = SoapOperationBundle_12.getOperationOfSoapRequest(wsdl, name, soapaction);
        }
        return wsOpRef;
    }
    
    /**
     * Find a SOAP1.2 or SOAP1.1 port+method.  
     * @param serviceName A local name looked for in the target namespace.
     * @param portName A local name looked for in the target namespace.
     * @param methodName A local name looked for in the target namespace.
     */
    public static SoapOperationBundle findSoapOperation (WsWsdl wsdl, String serviceName, String portName, String methodName) {
        
        // Every name is qualified with the WSDL's target namespace. With service and port names,
        // all three names are used; with no service name, only the method name is used. In each
        // case SOAP 1.2 is tried first and SOAP 1.1 only if that finds nothing. Returns null when
        // neither matches.
        SoapOperationBundle bundle = null;
        if (methodName != null) {
            if (serviceName != null) {
                if (portName != null) {
                    // Try to find SOAP 1.2
                    bundle = SoapOperationBundle_12.findSoapOperation(
                            wsdl,
                            ExpandedName.makeName(wsdl.getTargetNamespace(), serviceName),
                            ExpandedName.makeName(wsdl.getTargetNamespace(), portName),
                            ExpandedName.makeName(wsdl.getTargetNamespace(), methodName));
                    // If that fails then try to find SOAP 1.1
                    if (bundle == null) {
                        bundle = SoapOperationBundle.findSoapOperation(
                                wsdl,
                                ExpandedName.makeName(wsdl.getTargetNamespace(), serviceName),
                                ExpandedName.makeName(wsdl.getTargetNamespace(), portName),
                                ExpandedName.makeName(wsdl.getTargetNamespace(), methodName));
                    }
                } else {
                    // Try to find SOAP 1.2
                    bundle = SoapOperationBundle_12.findSoapOperation(
                            wsdl,
                            ExpandedName.makeName(wsdl.getTargetNamespace(), serviceName),
                            ExpandedName.makeName(wsdl.getTargetNamespace(), methodName));
                    // If that fails then try to find SOAP 1.1
                    if (bundle == null) {
                        bundle = SoapOperationBundle.findSoapOperation(
                                wsdl,
                                ExpandedName.makeName(wsdl.getTargetNamespace(), serviceName),
                                ExpandedName.makeName(wsdl.getTargetNamespace(), methodName));
                    }
                }
            } else {
                // Try to find SOAP 1.2
                bundle = SoapOperationBundle_12.findSoapOperation(
                        wsdl,
                        ExpandedName.makeName(wsdl.getTargetNamespace(), methodName));
                // If that fails then try to find SOAP 1.1
                if (bundle == null) {
                    bundle = SoapOperationBundle.findSoapOperation(
                            wsdl,
                            ExpandedName.makeName(wsdl.getTargetNamespace(), methodName));
                }
            }
        } else {
            // A method name is required; a null one fails before any lookup.
            throw new RuntimeException("No method name specified.");
        }
        return bundle;
    }


}
