package com.tibco.xml.soap.impl.transport;

import org.apache.commons.httpclient.HttpConnection;

/**
 * An interface for supporting connection pooling of HttpClient connections,
 * acquired by a string key and released when no longer needed.
 */
public interface HttpConnectionFactory {
/**
 * Every connection acquired here is expected to be handed back through releaseConnection when
 * done.
 */
public HttpConnection acquireConnection(String key);
public void releaseConnection(HttpConnection connection);
}
