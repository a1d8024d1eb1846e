/*
 * Holds the per-exchange transport settings: the driver, the target address, the SOAP action, a
 * map of transport fields and an entity store. All three constructors funnel into the one taking a
 * TransportUri, so a string or URL is converted once up front. getUrl converts the URI back on
 * demand. The entity store is created lazily on first request unless one was set beforehand.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntityStore;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A basic implementation for the TransportContext
 */
public class DefaultTransportContext implements TransportContext {

    public DefaultTransportContext(TransportDriver driver, String url)
            throws MalformedURLException {
        // Parsing is left to TransportUri; the declared MalformedURLException lets a bad string
        // fail construction before any field is assigned.
        this(driver, new TransportUri(url));
    }

    public DefaultTransportContext(TransportDriver driver, URL url) {
        this(driver, new TransportUri(url));
    }

    public DefaultTransportContext(TransportDriver driver, TransportUri uri) {
        m_driver = driver;
        m_uri = uri;
    }

    public URL getUrl() {
        if (getTransportUri() == null)
            return null;
        try {
            // Rebuilt from the URI's string form on every call, so each caller gets a new URL; a
            // form java.net.URL rejects is rethrown unchecked as RuntimeWrapException.
            URL url = new URL(getTransportUri().toString());
            return url;
        } catch (MalformedURLException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public TransportUri getTransportUri() {
        return m_uri;
    }

    public String getSoapAction() {
        return m_soapAction;
    }

    public void setSoapAction(String soapAction) {
        if (soapAction != null) {
            // Strips one pair of surrounding double quotes, so "\"urn:op\"" is stored as urn:op; a
            // value quoted on only one side is kept as given, and null passes straight through.
            if (soapAction.startsWith("\"") && soapAction.endsWith("\"")) {
                soapAction = soapAction.substring(1, soapAction.length() - 1);
            }
        }
        m_soapAction = soapAction;
    }

    public TransportDriver getDriver() {
        return m_driver;
    }

    public Map getFieldMap() {
        return m_fieldMap;
    }

    public TransportEntityStore getEntityStore() {
        // Created on first call, so a store supplied through setEntityStore before then wins;
        // setting null makes the next call create a fresh DefaultEntityStore.
        if (m_entityStore == null) {
            m_entityStore = new DefaultEntityStore();
        }
        return m_entityStore;
    }

    public void setEntityStore(TransportEntityStore et) {
        m_entityStore = et;
    }

    /**
     * getFieldMap returns this map itself rather than a copy, so callers add transport fields by
     * mutating it directly.
     */
    protected Map m_fieldMap = new HashMap();
    protected TransportDriver m_driver;
    protected TransportUri m_uri;
    protected String m_soapAction;
    protected TransportEntityStore m_entityStore;
}
