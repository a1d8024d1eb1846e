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
 * Simple HTTP driver which uses
 * Apache Commons HttpClient for transport
 * 
 */
public class JakartaHttpSoapDriver extends DefaultSoapDriver
        implements SoapletApplication {

    /**
     * Constructs a new SoapDriver on port 0 over HTTP. Default
     * socket factories.
     */
    public JakartaHttpSoapDriver() {
        this(0, null);
    }

    /**
     * Constructs a new SoapDriver running on the specified port over HTTP.
     *
     * @param port The port number to listen on.
     */
    public JakartaHttpSoapDriver(int port) {
        this(port, null);
    }

    /**
     * Constructs a new SoapDriver running on the specified port over HTTP.
     *
     * @param port The port number to listen on.
     * @param serverSocketFactory The factory to use for creating server
     * sockets.
     */
    public JakartaHttpSoapDriver(int port,
                           ServerSocketFactory serverSocketFactory) {
        // Each driver builds its own HttpClient; it is not shared with other driver instances.
        HttpClient httpClient = new HttpClient();

        m_httpDriver =
                new JakartaHttpTransportDriver
                (httpClient, port, serverSocketFactory);
        // This constructor always registers under the "http" scheme; only the WSDL constructor can
        // choose "https".
        registerTransportDriver(m_httpDriver, "http");

        m_defaultApplication = new DefaultSoapApplication(this);
        // The default application receives every URL and every SOAP action, and all
        // registerSoaplet and unregisterSoaplet methods below forward to it.
        registerApplication(ANY_URL, ANY_SOAP_ACTION, m_defaultApplication);
    }

    /**
     * Add a driver for a WSDL.
     *
     * @param wsdl
     */
    public JakartaHttpSoapDriver(WsWsdl wsdl) {
        this(wsdl, null, null);
    }

    /**
     * Add a driver for a WSDL.
     *
     * @param wsdl
     */
    public JakartaHttpSoapDriver(WsWsdl wsdl,
                           ClientSocketFactory clientSocketFactory,
                           ServerSocketFactory serverSocketFactory) {
        HttpClient httpClient = new HttpClient();

        // The listening port is taken from the WSDL's HTTP port, not from a constructor argument.
        m_httpDriver =
                new JakartaHttpTransportDriver
                (httpClient,
                        WsdlHelper.getHttpPort(wsdl), serverSocketFactory);

        // The protocol name and the registration key follow the client factory's type. A
        // SecureClientSocketFactory selects https, and any other factory, including null, selects
        // http.
        if (clientSocketFactory instanceof SecureClientSocketFactory) {
            m_httpDriver.setProtocolName("https");
            registerTransportDriver(m_httpDriver, "https");
        } else {
            m_httpDriver.setProtocolName("http");
            registerTransportDriver(m_httpDriver, "http");
        }

        m_defaultApplication = new DefaultSoapApplication(this);
        registerApplication(ANY_URL, ANY_SOAP_ACTION, m_defaultApplication);
    }

    public HttpTransportDriver getHttpDriver() {
        return m_httpDriver;
    }

    /**
     * Returns the port number of the HTTP transport driver.
     *
     * @return The port number.
     */
    public int getPort() {
        return m_httpDriver.getPort();
    }

    public Set getRoleSet() {
        return m_roleSet;
    }

    /**
     * Messages are dispatched to the registered default application, not to this object, so a
     * direct call always throws.
     */
    public void processMessage(SoapDriver driver, SoapMessage message) {
        throw new RuntimeException("no a real soap application");
    }

    public void registerSoaplet(ExpandedName name, Soaplet soaplet) {
        m_defaultApplication.registerSoaplet(name, soaplet);
    }

    public void registerSoaplet(String name, Soaplet soaplet) {
        m_defaultApplication.registerSoaplet(name, soaplet);
    }

    public void registerSoaplet(ExpandedName name, ObjectSoaplet soaplet) {
        m_defaultApplication.registerSoaplet(name, soaplet);
    }

    public void registerSoaplet(String name, ObjectSoaplet soaplet) {
        m_defaultApplication.registerSoaplet(name, soaplet);
    }

    public void unregisterSoaplet(ExpandedName name) {
        m_defaultApplication.unregisterSoaplet(name);
    }

    public void unregisterSoaplet(String name) {
        m_defaultApplication.unregisterSoaplet(name);
    }

    public void registerSoapletAction(String action, Soaplet soaplet) {
        m_defaultApplication.registerSoapletAction(action, soaplet);
    }

    public void registerSoapletAction(String action, ObjectSoaplet soaplet) {
        m_defaultApplication.registerSoapletAction(action, soaplet);
    }

    public void unregisterSoapletAction(String action) {
        m_defaultApplication.unregisterSoapletAction(action);
    }

    protected JakartaHttpTransportDriver m_httpDriver;
    protected SoapletApplication m_defaultApplication;
    /**
     * The set is synchronized, and getRoleSet hands out this same instance, so changes made by
     * callers are seen here.
     */
    protected Set m_roleSet = Collections.synchronizedSet(new HashSet());

}
