/*
 * Declares a pool that hands out HTTP connections by address and takes them back.
 */
package com.tibco.xml.soap.impl.transport;

import org.apache.commons.httpclient.HttpConnection;

public interface HttpConnectionPool {
    public HttpConnection acquireConnection (String address);
    public void returnConnection (HttpConnection connection);
}
