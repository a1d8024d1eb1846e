package com.tibco.xml.soap.kit;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.ObjectSoaplet;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.Soaplet;
import com.tibco.xml.soap.api.SoapletApplication;
import com.tibco.xml.soap.helpers.ClientSocketFactory;
import com.tibco.xml.soap.helpers.ServerSocketFactory;
import com.tibco.xml.soap.helpers.WsdlHelper;
import com.tibco.xml.soap.impl.DefaultSoapApplication;
import com.tibco.xml.soap.impl.DefaultSoapDriver;
import com.tibco.xml.soap.impl.transport.HttpTransportDriver;
import com.tibco.xml.ws.wsdl.WsWsdl;

/**
 * Top level class for SOAP over HTTP applications, with one soaplet
 * application per URL.
 */
public class HttpSoapDriver2 extends DefaultSoapDriver {

	protected HttpTransportDriver m_httpDriver;

	public HttpTransportDriver getHttpDriver() {
		return m_httpDriver;
	}

	public int getPort() {
		return m_httpDriver.getPort();
	}

    /**
     * Returns the soaplet application registered for the URL, creating and
     * registering one if there is none yet.
     */
    public SoapletApplication getSoapletAppication(String url) {
        // Looks up by URL with a null SOAP action. If some other kind of application is registered
        // at this URL, the cast throws ClassCastException.
        SoapletApplication app = (SoapletApplication)getSoapApplication(url, null);
        if (app == null) {
            // Created on first use and registered for any SOAP action, so later calls for the same
            // URL find this same application.
            app = new DefaultSoapApplication(this);
            registerApplication(url, SoapDriver.ANY_SOAP_ACTION, app);
        }
        return app;
    }
    
    public void registerSoaplet(String url, ExpandedName elementName, Soaplet soaplet) {
        getSoapletAppication(url).registerSoaplet(elementName, soaplet);
    }

    public void registerSoaplet(String url, String filterId, Soaplet soaplet) {
        getSoapletAppication(url).registerSoaplet(filterId, soaplet);
    }
    
    public void registerSoaplet(String url, ExpandedName elementName, ObjectSoaplet soaplet) {
        getSoapletAppication(url).registerSoaplet(elementName, soaplet);
    }

    public void registerSoaplet(String url, String filterId, ObjectSoaplet soaplet) {
        getSoapletAppication(url).registerSoaplet(filterId, soaplet);
    }
    
    /**
     * Like every per-URL method here, this creates and registers an empty application when the URL
     * has none yet, even when only unregistering.
     */
    public void unregisterSoaplet(String url, ExpandedName elementName) {
        getSoapletAppication(url).unregisterSoaplet(elementName);
    }

    public void unregisterSoaplet(String url, String filterId) {
        getSoapletAppication(url).unregisterSoaplet(filterId);
    }
    
    public void registerSoapletAction(String url, String soapAction, Soaplet soaplet) {
        getSoapletAppication(url).registerSoapletAction(soapAction, soaplet);
    }

    public void registerSoapletAction(String url, String soapAction, ObjectSoaplet soaplet) {
        getSoapletAppication(url).registerSoapletAction(soapAction, soaplet);
    }
    
    public void unregisterSoapletAction(String url, String soapAction) {
        getSoapletAppication(url).unregisterSoapletAction(soapAction);
    }

    /**
	 * No-arg constructor; uses port 0 and default socket factories.
	 */
	public HttpSoapDriver2() {
		this(0, null, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param port
	 *            the port at which the SOAP driver should listen
	 */
	public HttpSoapDriver2(int port) {
		this(port, null, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param port
	 *            the port at which the SOAP driver should listen
	 * @param clientSocketFactory
	 *            the factory with which to create client sockets
	 * @param serverSocketFactory
	 *            the factory with which to create server sockets
	 */
	public HttpSoapDriver2(int port, ClientSocketFactory clientSocketFactory, ServerSocketFactory serverSocketFactory) {
		// There is no explicit super call, so the no-arg DefaultSoapDriver constructor runs. The
		// transport driver is registered on this object itself.
		m_httpDriver = new HttpTransportDriver(port, clientSocketFactory, serverSocketFactory);

		registerTransportDriver(m_httpDriver, "http");
	}

	/**
	 * Constructor.
	 * 
	 * @param wsdl
	 *            the WSDL from which the HTTP port is taken
	 */
	public HttpSoapDriver2(WsWsdl wsdl) {
	    this(wsdl, null, null);
	}

    /**
     * Constructor.
     * 
     * @param wsdl
     *            the WSDL from which the HTTP port is taken
     * @param clientSocketFactory
     *            the factory with which to create client sockets
     * @param serverSocketFactory
     *            the factory with which to create server sockets
     */
    public HttpSoapDriver2(WsWsdl wsdl, ClientSocketFactory clientSocketFactory, ServerSocketFactory serverSocketFactory) {
        m_httpDriver = new HttpTransportDriver(WsdlHelper.getHttpPort(wsdl), clientSocketFactory, serverSocketFactory);

        // Registered under "http" whatever client socket factory is given, and no protocol name is
        // set here.
        registerTransportDriver(m_httpDriver, "http");
    }
}
