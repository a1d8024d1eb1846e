package com.tibco.xml.soap.kit;

import com.tibco.xml.soap.helpers.ClientSocketFactory;
import com.tibco.xml.soap.helpers.SecureClientSocketFactory;
import com.tibco.xml.soap.helpers.ServerSocketFactory;
import com.tibco.xml.soap.helpers.WsdlHelper;
import com.tibco.xml.soap.impl.DefaultSoapDriver;
import com.tibco.xml.soap.impl.DefaultSoapletDriver;
import com.tibco.xml.soap.impl.transport.HttpTransportDriver;
import com.tibco.xml.ws.wsdl.WsWsdl;

/**
 * Top level class for SOAP over HTTP applications.
 */
public class HttpSoapDriver extends DefaultSoapletDriver {

	protected HttpTransportDriver m_httpDriver;

	public HttpTransportDriver getHttpDriver() {
		return m_httpDriver;
	}

	public int getPort() {
		return m_httpDriver.getPort();
	}

	/**
	 * No-arg constructor; uses port 0 and default socket factories.
	 */
	public HttpSoapDriver() {
		this(0, null, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param port
	 *            the port at which the SOAP driver should listen
	 */
	public HttpSoapDriver(int port) {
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
	public HttpSoapDriver(int port, ClientSocketFactory clientSocketFactory, ServerSocketFactory serverSocketFactory) {
		// Transport drivers are registered on m_driver below, not on this object itself.
		super(new DefaultSoapDriver());

		m_httpDriver = new HttpTransportDriver(port, clientSocketFactory, serverSocketFactory);

		// Registered under the key "http"; unlike the WSDL constructor, this one sets no protocol
		// name on the transport driver.
		m_driver.registerTransportDriver(m_httpDriver, "http");
	}

	/**
	 * Constructor.
	 * 
	 * @param wsdl
	 *            the WSDL from which the HTTP port is taken
	 */
	public HttpSoapDriver(WsWsdl wsdl) {
	    this(wsdl, null, null);
	}

    /**
     * Constructor. A secure client socket factory selects the "https"
     * protocol, any other factory "http".
     * 
     * @param wsdl
     *            the WSDL from which the HTTP port is taken
     * @param clientSocketFactory
     *            the factory with which to create client sockets
     * @param serverSocketFactory
     *            the factory with which to create server sockets
     */
    public HttpSoapDriver(WsWsdl wsdl, ClientSocketFactory clientSocketFactory, ServerSocketFactory serverSocketFactory) {
        super(new DefaultSoapDriver());

        // The port comes from the WSDL, and the client socket factory also decides the protocol
        // below.
        m_httpDriver = new HttpTransportDriver(WsdlHelper.getHttpPort(wsdl), clientSocketFactory, serverSocketFactory);

        // A null factory fails the instanceof test, so no factory means "http". The protocol name
        // and the registration key always get the same value.
        if (clientSocketFactory instanceof SecureClientSocketFactory) {
            m_httpDriver.setProtocolName("https");
            m_driver.registerTransportDriver(m_httpDriver, "https");
        } else {
            m_httpDriver.setProtocolName("http");
            m_driver.registerTransportDriver(m_httpDriver, "http");
        }
    }
}
