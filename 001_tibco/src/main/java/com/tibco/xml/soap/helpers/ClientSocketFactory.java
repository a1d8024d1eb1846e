package com.tibco.xml.soap.helpers;

import com.tibco.xml.soap.api.transport.TransportContext;

import java.io.IOException;
import java.net.Socket;

/**
 * Defines the interface for creating new client Sockets.
 * 
 * @see TransportContext
 */
public interface ClientSocketFactory {
    /**
     * Creates a new client Socket connecting to the given host at the given port.
     * 
     * @param host The host name to connect to.
     * @param port The port number to use.
     * @param tc The transport context.
     * @return The created Socket.
     * @throws IOException
     */
    public Socket newClientSocket(String host, int port, TransportContext tc) throws IOException;
}
