/*
 * Adapts one servlet request/response pair to the transport context interface, exposing the
 * request URL, a header map and a lazily created entity store. The header map is handed in by
 * whoever creates the context and is used directly rather than copied, so values put through
 * setSoapAction appear in getFieldMap. ServletTransportDriver later writes that same map out as
 * response headers. getUrl and getTransportUri are both built from one rebuilt string: the request
 * URL plus its query string.
 */
package com.tibco.xml.soap.impl.servlet;

import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntityStore;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultEntityStore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * TransportContext backed by a servlet request/response pair.
 */
public class ServletTransportContext implements TransportContext {
    private HttpServletRequest request;
    private HttpServletResponse response;
    private TransportDriver driver;
    /**
     * Header name to value map from the constructor, held by reference, so every holder of the map
     * sees changes made here.
     */
    private Map headers;
    private TransportEntityStore entityStore;

    /**
     * Package-private; in the code shown, instances come from ServletTransportFactory for an
     * incoming request and from ServletTransportDriver.createReplyContext for a reply, which
     * passes a fresh empty map.
     */
    ServletTransportContext(
            HttpServletRequest request,
            HttpServletResponse response,
            TransportDriver driver,
            Map headers) {
        this.request = request;
        this.response = response;
        this.driver = driver;
        this.headers = headers;
    }

    public Map getFieldMap() {
        return headers;
    }

    public TransportDriver getDriver() {
        return driver;
    }

    public void reportDummyError() {
        try {
            throw new RuntimeException("dummy");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getRequestUrlWithQuery() {
        StringBuffer buf = request.getRequestURL();
        if (request.getQueryString() != null) {
            buf.append('?').append(request.getQueryString());
        }
        return buf.toString();
    }

    public URL getUrl() {
        try {
            return new URL(getRequestUrlWithQuery());
        } catch (MalformedURLException e) {
            throw new RuntimeException("Malformed URL -- should not\thappen" + e);
        }
    }

    public TransportUri getTransportUri() {
        try {
            return new TransportUri(getRequestUrlWithQuery());
        } catch (MalformedURLException e) {
            throw new RuntimeException("Malformed URL -- should not\thappen" + e);
        }
    }

    /**
     * The lowercase key "soapaction" is tried first. Otherwise the header name is matched
     * ignoring case.
     */
    public String getSoapAction() {
        return ServletContext.getSoapAction(headers);
    }

    /**
     * Stores under the lowercase key that getSoapAction tries first, so a later get returns this
     * value. On a reply context, the driver also sends this entry as a response header.
     */
    public void setSoapAction(String soapAction) {
        headers.put("soapaction", soapAction);
    }

    /**
     * @return the servlet request
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * @return the servlet response
     */
    public HttpServletResponse getResponse() {
        return response;
    }

    /**
     * Created on the first call if none was set. A later setEntityStore replaces it, and setting
     * null makes the next call create a new default store.
     */
    public TransportEntityStore getEntityStore() {
        if (entityStore == null) {
            // supply a default one.
            entityStore = new DefaultEntityStore();
        }
        return entityStore;
    }

    public void setEntityStore(TransportEntityStore entityStore) {
        this.entityStore = entityStore;
    }
}
