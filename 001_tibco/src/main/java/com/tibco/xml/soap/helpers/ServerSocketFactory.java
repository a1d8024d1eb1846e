/*
 * Abstraction for creating server sockets, either on a port alone or bound to one local address.
 */
package com.tibco.xml.soap.helpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public interface ServerSocketFactory {
    public ServerSocket newServerSocket(int port) throws IOException;

    public ServerSocket newServerSocket(int port,
            InetAddress address) throws IOException;
}
