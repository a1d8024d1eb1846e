package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.URL;

import org.apache.commons.httpclient.HostConfiguration;

/**
 * A TransportContext for an HTTP request
 */
public class JakartaTransportContext extends DefaultTransportContext {

    /**
     * Built once per context and reused by every request sent with this context.
     */
    private HostConfiguration hostConfiguration;

    /**
     * @return the {@link HostConfiguration} for the request
     */
    public HostConfiguration getHostConfiguration() {
        return hostConfiguration;
    }

    /**
     * @param url the URL to post to
     */
    public JakartaTransportContext(TransportDriver transport, URL url, HostConfiguration config) {
        // Wraps the URL and delegates, so both constructors end up in the same state.
        this(transport, new TransportUri(url), config);
    }
    
    public JakartaTransportContext(TransportDriver transport, TransportUri url, HostConfiguration config) {
        super(transport, url);
        this.hostConfiguration = config;
    }
}
