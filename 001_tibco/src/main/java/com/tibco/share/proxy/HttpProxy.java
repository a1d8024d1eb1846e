/*
 * Opens a tunnel through an HTTP proxy using the CONNECT method on an already opened socket. The
 * constructor builds an optional Basic Proxy-Authorization header line once. Each connect sends
 * "CONNECT host:port HTTP/1.0", that header and a blank line. It then reads the proxy's reply
 * header and throws IOException unless it is an HTTP status line containing " 200 ".
 * fromSystemProperties builds an instance from the httpProxy* system properties and accepts only
 * the Basic scheme.
 */
package com.tibco.share.proxy;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class HttpProxy extends ProxyBase {

    
    public final static byte[] CRLF                  = "\r\n".getBytes(); 
    public final static byte[] CONNECT_PREFIX        = "CONNECT ".getBytes();
    /**
     * Ends the request line with its own CRLF, so the header lines that follow start on a new
     * line.
     */
    public final static byte[] HTTP_VERSION_SUFFIX   = " HTTP/1.0\r\n".getBytes();
    
    static String              PROXY_AUTH_HEADER     = "Proxy-Authorization";
    
    public static String       BASIC_SCHEME          = "Basic";
    public static String       DIGEST_SCHEME         = "Digest";

    
    
    
    /**
     * Complete header line including its CRLF, or null when no user name was given; built once and
     * sent on every connect.
     */
    private byte[]       credentials;
       
    private byte[] getCredentials() {
        return credentials;
    }


    /**
    * Reads the HTTP proxy settings from the system properties. Returns null if no 
    * proxy host is set or if processing the settings fails.
    * 
    * @return the proxy, or null
    */
    protected static ProxyBase fromSystemProperties() {
        
        // Without a host no proxy is configured, and null is returned.
        String host = System.getProperty("httpProxyHost");
        
        if ( host == null ) {
            return null;
        }

        try {
            // The scheme defaults to Basic and is compared ignoring case; Digest or any other
            // value throws, which the catch below turns into a null result.
            String authMethod = System.getProperty("httpProxyAuthMethod", BASIC_SCHEME);
            
            if ( authMethod.equalsIgnoreCase( BASIC_SCHEME )) {
                // The encrypted flag is true only for the text "true" in any case; anything else,
                // including a missing property, gives false.
                return new HttpProxy(host,
                                ProxyBase.parsePort(System.getProperty("httpProxyPort")),
                                System.getProperty("httpProxyUser"),
                                System.getProperty("httpProxyPassword"),
                                new Boolean( System.getProperty("httpProxyIsPwdEncrypted", "false") ).booleanValue(),
                                authMethod
                                );
            } else if ( authMethod.equalsIgnoreCase( DIGEST_SCHEME )) {
                throw new RuntimeException("Http-Proxy authentication method Digest - not implemented");
            } else {
                throw new RuntimeException("Unknown Http-Proxy authentication method " + authMethod );
            }
        }
        catch ( Exception e ) {
            // Any failure, including one from port parsing or credential building, is printed to
            // standard output and the method returns null.
            System.out.println("? Gathering Http-Proxy info failed. Ignore all Http-Proxy setting.");
            String msg = e.getMessage();
            System.out.println( "? " + e.getClass().getName() + ( msg != null ? " - " + msg : "" ));
        }
            
        return null;
    }

    
    
        
    private void connectThroughProxy( Socket aSocket, 
                    byte[] host, int port ) throws IOException {

        // Buffered so the whole request leaves in one flush.
        OutputStream out = new BufferedOutputStream( aSocket.getOutputStream());
            
        out.write(CONNECT_PREFIX);
        out.write(host);
        out.write( (":"+port).getBytes() );
        out.write(HTTP_VERSION_SUFFIX);
        
        byte[] credentials = getCredentials();
        if ( credentials != null ) {
            out.write(credentials);
        }
        
        // The empty line ends the request header, and the flush must happen before the reply is
        // read or the proxy never sees the request.
        out.write(CRLF);
        
        out.flush();

        
        // read the response line
        InputStream input = aSocket.getInputStream();
        String responseLine = new String(SocketReader.readHeader( input ));
        
        // E.g. "HTTP/1.0 200 Connection established" passes, while "HTTP/1.1 407 Proxy
        // Authentication Required" fails because " 200 " is absent.
        if (  (!responseLine.startsWith("HTTP/") && !responseLine.startsWith("http/"))
              || responseLine.indexOf(" 200 ") <= 0 ) {
            // something is wrong
            int   iCR = responseLine.indexOf((char) 13);
            int   iLF = responseLine.indexOf((char) 10);
            
            // Picks the earlier of CR and LF that is present; e.g. iCR -1 and iLF 20 gives 20.
            // Only the first line is then kept for the message.
            int   pos = iCR < iLF ? (iCR > -1 ? iCR : iLF) : (iLF > -1 ? iLF : iCR);
            
            if ( pos > -1 ) {
                responseLine = responseLine.substring(0, pos);
            }
            throw new IOException("Unable to connect to remote server "
                                + new String(host)
                                + ":" + port 
                                + " through HTTP proxy server "
                                + getProxyHost() + ":" + getProxyPort()
                                + " - " + responseLine );
        }
       
        
    }



    /**
    * Create a connection (a working socket) to the remote host and port through the proxy
    * 
    * @param aSocket
    * @param host
    * @param port
    * @throws IOException
    */
    protected void connect(Socket aSocket, InetAddress host, int port ) throws IOException {
        // getHostAddress gives the numeric address text, so the proxy receives an address rather
        // than a name.
        connectThroughProxy( aSocket, host.getHostAddress().getBytes(), port );
    }

    

    
    
    
    /**
    * Create a connection (a working socket) to the remote host and port through the proxy
    * 
    * @param aSocket
    * @param host
    * @param port
    * @throws IOException
    */
    protected void connect(Socket aSocket, String host, int port ) throws IOException {
        connectThroughProxy( aSocket, host.getBytes(), port );
        
    }
    
    

    
    
    /**
    * Build the Basic Proxy-Authorization header line (in byte array). Returns null
    * if no user name is given.
    * 
    * @param username
    * @param password
    * @param pwdIsEncrypted
    * @return the header line, or null
    * @throws Exception
    */
    private static byte[] buildAuthHeader(String username, String password, boolean pwdIsEncrypted ) throws Exception {

        // With no user name no header is built and requests go out without credentials.
        if ( username == null ) {
            return null;
        }

        // Basic credentials are "user:password"; a null password yields "user:".
        StringBuffer p = new StringBuffer();
        p.append(username);
        p.append(":");

        if ( password != null ) {
            if ( pwdIsEncrypted ) {
                char[] clear = PasswordCodec.decrypt( password );
                p.append(clear);

                // The decrypted characters are overwritten with zeros once they have been
                // appended.
                for ( int i = 0; i < clear.length; i++ ) {
                    clear[i] = 0;
                }
            }
            else {
                p.append(password);
            }
        }
        
        StringBuffer header = new StringBuffer();
        
        header.append(PROXY_AUTH_HEADER);
        header.append(": ");
        header.append( BASIC_SCHEME );
        header.append(" ");
        // The user:password bytes, in the platform default charset, go through
        // PasswordCodec.encodeBase64 to form the credential token.
        String encoded = PasswordCodec.encodeBase64(p.toString().getBytes());
        header.append(encoded);
        header.append("\r\n");
        
        return header.toString().getBytes();
    }
    


    
    
    /**
     * Exceptions from credential decryption propagate out of the constructor.
     */
    public HttpProxy( String host, int port, String username, String password, 
                    boolean pwdIsEncrypted, 
                    String authMethod ) throws Exception {
        
        super(host, port);
        
        this.credentials = buildAuthHeader( username, password, pwdIsEncrypted );
    }
 
    
}
