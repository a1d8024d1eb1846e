package com.tibco.xml.soap.kit;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.ObjectSoaplet;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.Soaplet;
import com.tibco.xml.soap.api.SoapletApplication;
import com.tibco.xml.soap.helpers.ClientSocketFactory;
import com.tibco.xml.soap.helpers.SecureClientSocketFactory;
import com.tibco.xml.soap.helpers.ServerSocketFactory;
import com.tibco.xml.soap.helpers.WsdlHelper;
import com.tibco.xml.soap.impl.DefaultSoapApplication;
import com.tibco.xml.soap.impl.DefaultSoapDriver;
import com.tibco.xml.soap.impl.transport.HttpTransportDriver;
import com.tibco.xml.soap.impl.transport.JakartaHttpTransportDriver;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;

/**
 * Top level class for SOAP over HTTP applications, using the Jakarta
 * Commons HttpClient. Soaplet registrations go to a single soaplet
 * application registered for any URL and any SOAP action.
 */
public class JakartaHttpSoapDriver extends DefaultSoapDriver implements SoapletApplication {
	protected SoapletApplication soapletApplication;
	
    protected JakartaHttpTransportDriver httpDriver;

    /**
     * Not read when a message is processed; getRoleSet hands out the soaplet application's set.
     */
    protected Set roles = Collections.synchronizedSet(new HashSet());
    
	/**
	 * Declared as HttpTransportDriver, so JakartaHttpTransportDriver is one of its subtypes.
	 */
	public HttpTransportDriver getHttpDriver() {
		return httpDriver;
	}

	public int getPort() {
		return httpDriver.getPort();
	}

	public Set getRoleSet() {
		return soapletApplication.getRoleSet();
	}
	
	public void processMessage(SoapDriver driver, SoapMessage soapMessage) {
		// These constructors never register this object as an application; messages go to
		// soapletApplication instead.
		throw new RuntimeException("no a real soap application");
	}

    public void registerSoaplet(ExpandedName elementName, Soaplet soaplet) {
    	// All soaplet registrations are forwarded to the one application registered for any URL
    	// and any SOAP action, so they apply to every request path.
    	soapletApplication.registerSoaplet(elementName, soaplet);
    }

    public void registerSoaplet(String filterId, Soaplet soaplet) {
    	soapletApplication.registerSoaplet(filterId, soaplet);
    }
    
    public void registerSoaplet(ExpandedName elementName, ObjectSoaplet soaplet) {
    	soapletApplication.registerSoaplet(elementName, soaplet);
    }

    public void registerSoaplet(String filterId, ObjectSoaplet soaplet) {
    	soapletApplication.registerSoaplet(filterId, soaplet);
    }
    
    public void unregisterSoaplet(ExpandedName elementName) {
    	soapletApplication.unregisterSoaplet(elementName);
    }

    public void unregisterSoaplet(String filterId) {
    	soapletApplication.unregisterSoaplet(filterId);
    }
    
    public void registerSoapletAction(String soapAction, Soaplet soaplet) {
    	soapletApplication.registerSoapletAction(soapAction, soaplet);
    }

    public void registerSoapletAction(String soapAction, ObjectSoaplet soaplet) {
    	soapletApplication.registerSoapletAction(soapAction, soaplet);
    }
    
    public void unregisterSoapletAction(String soapAction) {
    	soapletApplication.unregisterSoapletAction(soapAction);
    }

    /**
	 * No-arg constructor; uses port 0 and the default server socket factory.
	 */
	public JakartaHttpSoapDriver() {
		this(0, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param port
	 *            the port at which the SOAP driver should listen
	 */
	public JakartaHttpSoapDriver(int port) {
		this(port, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param port
	 *            the port at which the SOAP driver should listen
	 * @param serverSocketFactory
	 *            the factory with which to create server sockets
	 */
	public JakartaHttpSoapDriver(int port, ServerSocketFactory serverSocketFactory) {
		super();

        // Each driver gets its own HttpClient. This variant takes no client socket factory and
        // always registers under "http".
        HttpClient jakartaHttpClient = new HttpClient();
        httpDriver = new JakartaHttpTransportDriver(jakartaHttpClient, port, serverSocketFactory);

		registerTransportDriver(httpDriver, "http");
		
        // The soaplet methods above dereference this field. It is set before any constructor
        // returns.
        soapletApplication = new DefaultSoapApplication(this);
        registerApplication(SoapDriver.ANY_URL, SoapDriver.ANY_SOAP_ACTION, soapletApplication);
	}

	/**
	 * Constructor.
	 * 
	 * @param wsdl
	 *            the WSDL from which the HTTP port is taken
	 */
	public JakartaHttpSoapDriver(WsWsdl wsdl) {
	    this(wsdl, null, null);
	}

    /**
     * Constructor. A secure client socket factory selects the "https"
     * protocol, any other factory "http".
     * 
     * @param wsdl
     *            the WSDL from which the HTTP port is taken
     * @param clientSocketFactory
     *            decides the protocol; it is not passed to the transport driver
     * @param serverSocketFactory
     *            the factory with which to create server sockets
     */
    public JakartaHttpSoapDriver(WsWsdl wsdl, ClientSocketFactory clientSocketFactory, ServerSocketFactory serverSocketFactory) {
        super();

        HttpClient jakartaHttpClient = new HttpClient();
        // clientSocketFactory is not passed on; it only picks the protocol below, and a null
        // factory means "http".
        httpDriver = new JakartaHttpTransportDriver(jakartaHttpClient, WsdlHelper.getHttpPort(wsdl), serverSocketFactory);

        if (clientSocketFactory instanceof SecureClientSocketFactory) {
            httpDriver.setProtocolName("https");
            registerTransportDriver(httpDriver, "https");
        } else {
            httpDriver.setProtocolName("http");
            registerTransportDriver(httpDriver, "http");
        }
        
        // The same single catch-all application as in the port constructor.
        soapletApplication = new DefaultSoapApplication(this);
        registerApplication(SoapDriver.ANY_URL, SoapDriver.ANY_SOAP_ACTION, soapletApplication);
    }
}
