/*
 * Opens plain TCP client sockets, either directly or through a proxy. The proxy setting comes from
 * the transport context's field map under the ProxyAuthorization class-name key, or failing that
 * from the factory's own field. The kind of ProxyAuthorization decides which proxy class is built,
 * and a ProxySocket then connects through that proxy to the target host and port.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.share.proxy.AnonymousProxy;
import com.tibco.share.proxy.EncryptedPasswordProxy;
import com.tibco.share.proxy.HttpProxy;
import com.tibco.share.proxy.NoPasswordProxy;
import com.tibco.share.proxy.PlainPasswordProxy;
import com.tibco.share.proxy.ProxyAuthorization;
import com.tibco.share.proxy.ProxyBase;
import com.tibco.share.proxy.ProxySocket;
import com.tibco.share.proxy.Socks5Proxy;
import com.tibco.xml.soap.api.transport.TransportContext;

import java.io.IOException;
import java.net.Socket;

 /**
 * ClientSocketFactory implementation for connection without SSL Socket.
 * i.e. Insecure.
 */
public class InsecureClientSocketFactory implements ClientSocketFactory {
    
	/**
	 * Fallback proxy setting, used only when the transport context supplies none.
	 */
	private ProxyAuthorization proxyAuthorization = null;

    public Socket newClientSocket(String host, int port, TransportContext aTransportContext) throws IOException {
        Socket clientSocket = null;
        Object proxyAuthField = aTransportContext.getFieldMap().get("com.tibco.share.proxy.ProxyAuthorization");
        if (proxyAuthField == null) {
            proxyAuthField = getProxyAuthorization();
        } 
        // Any value that is not a ProxyAuthorization, including null, leads to a direct Socket.
        if (proxyAuthField instanceof ProxyAuthorization) {
          ProxyAuthorization proxyAuthorization = (ProxyAuthorization)proxyAuthField;
          ProxyBase proxy = null;
          try {
            // EncryptedPasswordProxy maps to HttpProxy with credentials and the encrypted flag,
            // NoPasswordProxy to AnonymousProxy, and PlainPasswordProxy to Socks5Proxy. If none
            // match, proxy stays null and is still passed to ProxySocket.
            if (proxyAuthorization instanceof EncryptedPasswordProxy) {
              proxy = new HttpProxy(proxyAuthorization.getHost(), proxyAuthorization.getPort(), proxyAuthorization.getUsername(), proxyAuthorization.getPassword(), proxyAuthorization.isEncrypted(), null);
            } else if (proxyAuthField instanceof NoPasswordProxy) {
              proxy = new AnonymousProxy(proxyAuthorization.getHost(), proxyAuthorization.getPort());
            } else if (proxyAuthField instanceof PlainPasswordProxy) {
              proxy = new Socks5Proxy(proxyAuthorization.getHost(), proxyAuthorization.getPort(), proxyAuthorization.getUsername(), proxyAuthorization.getPassword(), proxyAuthorization.isEncrypted());
            }
            clientSocket = new ProxySocket(host, port, null, 0, proxy);
          } catch (IOException e) {
              System.out.println(getClass().getName()+": exception: "+e.getMessage());
              e.printStackTrace();
              throw e;
          } catch (Exception e) {
              System.out.println(getClass().getName()+": exception: "+e.getMessage());
              e.printStackTrace();
          }
        } else {
          clientSocket = new Socket(host, port);
        }
        return clientSocket;
    }
    
    protected ProxyAuthorization getProxyAuthorization() {
        return proxyAuthorization;
    }

    protected void setProxyAuthorization(ProxyAuthorization proxyAuthorization) {
        this.proxyAuthorization = proxyAuthorization;
    }
    
    public InsecureClientSocketFactory() {
        // NOOP
    }
  
    public InsecureClientSocketFactory(ProxyAuthorization proxyAuthorization) {
        setProxyAuthorization(proxyAuthorization);
    }

  
}
