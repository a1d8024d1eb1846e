package com.tibco.share.proxy;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * SOCKS5 client: method negotiation, an optional username/password subnegotiation, then a CONNECT
 * request on a socket already connected to the proxy.
 */
public class Socks5Proxy extends ProxyBase {

    
    // --- some constants ---
    
    private static final byte SOCKS_VERSION      =  5;
    
    private static final byte NO_AUTH            =  0;
    private static final byte GSSAPI_AUTH        =  1;

    private static final byte USERNAME_PASSWORD_AUTH = 2;
    /**
     * This is 0xFF as a signed byte, matching the signed value read from the stream.
     */
    private static final byte 	NO_ACCEPTABLE_AUTH   = -1;

    
    public static final String PASSWORD_METHOD           = "Password";
    public static final String GSSAPI_METHOD             = "GSSAPI";



    /**
     * The greeting is version, method count, then the methods. The count must equal the number of
     * method bytes that follow, and GSSAPI is never offered.
     */
    private static byte[] HANDSHAKE_METHODS = new byte[] {
                                                    	SOCKS_VERSION,
    									                ( byte ) 2, // number of authentication methods supported
    									                NO_AUTH,
                                    	                USERNAME_PASSWORD_AUTH
    									};

    
    private static final byte CMD_CONNECT           = 1;
    private static final byte CMD_BIND              = 2;
    private static final byte CMD_UDP_ASSOCIATE     = 3;
    
    private static final byte ATYP_IPV4             = 1;
    private static final byte ATYP_DOMAIN           = 3;
    private static final byte ATYP_IPV6             = 4;


    private static final byte AUTH_SUBNEGOTIATION_VERSION = 0x1;

    private static final byte REPLY_SUCCEEDED     = 0x0;
    



    /**
    * Reads the SOCKS5 proxy settings from the system properties. Returns null if no 
    * proxy host is set or if processing the settings fails.
    * 
    * @return the proxy, or null
    */
    protected static ProxyBase fromSystemProperties() {
    
        String host = System.getProperty("socks5ProxyHost");
        
        if ( host == null ) {
            return null;
        }

        try {
            // An unset method means Password, and the match ignores case.
            String authMethod = System.getProperty("socks5ProxyAuthMethod", PASSWORD_METHOD);
            
            if ( authMethod.equalsIgnoreCase( PASSWORD_METHOD )) {
                return new Socks5Proxy(host,
                                ProxyBase.parsePort(System.getProperty("socks5ProxyPort")),
                                System.getProperty("socks5ProxyUser"),
                                System.getProperty("socks5ProxyPassword"),
                                new Boolean( System.getProperty("socks5ProxyIsPwdEncrypted", "false") ).booleanValue());
            } else if ( authMethod.equalsIgnoreCase( GSSAPI_METHOD )) {
                throw new RuntimeException("SOCKS5 authentication method GSSAPI - not implemented");
            } else {
                throw new RuntimeException("Unknown SOCKS5 authentication method " + authMethod );
            }
        }
        catch ( Exception e ) {
            System.out.println("? Gathering Http-Proxy info failed. Ignore all SOCKS5 setting.");
            String msg = e.getMessage();
            System.out.println( "? " + e.getClass().getName() + ( msg != null ? " - " + msg : "" ));
        }
            
        return null;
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

        // Bytes are buffered until flush. Each step flushes before reading its reply, otherwise
        // the proxy never sees the request and the read blocks.
        OutputStream os = new BufferedOutputStream(aSocket.getOutputStream());
        InputStream  is = aSocket.getInputStream();
        
        try {
            negotiateAuthMethod( os, is );
        }
        catch ( IOException e ) {
            // The socket is closed only when negotiation fails. A failure in the connect request
            // leaves it open for the caller.
            try {
                aSocket.close();
            }
            catch ( Exception e1 ) {
                // ignore
            }
            
            throw e;
        }
        sendConnectRequest( os, is, false, host, port );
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

    	// a simple check on the first char decides whether the host is an IP address string
    	if ( host.charAt(0) >= '0' && host.charAt(0) <= '9' ) {
            // Names beginning with a digit are resolved locally here, and an empty host throws
            // StringIndexOutOfBoundsException.
            connect( aSocket, InetAddress.getByName(host), port );
    		return;
    	}
    	
    	OutputStream os = new BufferedOutputStream(aSocket.getOutputStream());
        InputStream  is = aSocket.getInputStream();
        
        try {
            negotiateAuthMethod( os, is );
        }
        catch ( IOException e ) {
            try {
                aSocket.close();
            }
            catch ( Exception e1 ) {
                // ignore
            }
            
            throw e;
        }
        sendConnectRequest( os, is, true, host, port );
    }

    
    
    
    

    private void negotiateAuthMethod( OutputStream os, InputStream is ) throws IOException {

        // send handshake
        os.write( HANDSHAKE_METHODS );
        os.flush();
        
        // read server selected auth method
        byte[] received = SocketReader.readBytes( is, 2 );
        
        // The reply is version then chosen method. Only the method byte is checked.
        switch ( received[1] ) {
        case NO_AUTH:
            break;
            
    	case USERNAME_PASSWORD_AUTH:
            // credentialPacket is built in the constructor, so it is never null here.
            authenticatePassword( os, is );
            break;
            
        case NO_ACCEPTABLE_AUTH:
        default:
            throw new IOException("Failed handshake - no agreement on authentication method");
        }
    }

    
    
    



    private byte[] 		credentialPacket;
        

    /**
    * Build the username/password authentication packet (in byte array) used
    * with the SOCKS5 protocol. 
    * 
    * @param username
    * @param password
    * @param pwdIsEncrypted
    * @throws Exception
    */
    private void buildCredentialPacket(String username, String password, boolean pwdIsEncrypted ) throws Exception {
        
        // A null user or password is sent as a zero-length field. A null password also skips
        // decryption.
        if ( username == null ) {
            username = "";
        }
        
        if ( password == null ) {
            password = "";
            pwdIsEncrypted = false;
        }
        
        byte[] uname = username.getBytes();
        // The length travels in a single byte, so 255 is the maximum.
        if ( uname.length > 255 ) {
            throw new RuntimeException("User name '" + username + "' is longer than supported 255 length"); 
        }
        byte[] pwd   = ( pwdIsEncrypted ? new String(PasswordCodec.decrypt( password )) : password ).getBytes();
        
        int index = 0;
        // Layout is version, user length, user, password length, password. User "bob" with
        // password "pw" gives 2+3+1+2 = 8 bytes.
        credentialPacket = new byte[ 2 + uname.length + 1 + pwd.length ];

        credentialPacket[index++] = AUTH_SUBNEGOTIATION_VERSION;
        
        credentialPacket[index++] = ( byte ) uname.length;
        for ( int i = 0; i < uname.length; i++) {
            credentialPacket[index++] = uname[i];
        }
        
        credentialPacket[index++] = ( byte ) pwd.length;
        for ( int i = 0; i < pwd.length; i++ ) {
            credentialPacket[index++] = pwd[i];
        }
    }

    
    
    
    private void authenticatePassword( OutputStream os, InputStream is ) throws IOException {
        
       // send the credential packet
        os.write(credentialPacket);
        os.flush();
        
        // check the response/reply
        
        byte[] received = SocketReader.readBytes( is, 2 );
        
        // The reply is version then status, and any nonzero status means rejection.
        if ( received[1] != REPLY_SUCCEEDED ) {
            // authentication failed
            throw new IOException("Password authentication failed");
        }
    }
    




    /**
	 * We already have auth methods and auth info, just make the connection request. Two
	 * different objects may be used to represent the target - String | InetAddress
	 * depending on the outside call.
	 * 
	 * @param useDomain
	 * @param host
	 * @param port
	 * @throws IOException
	 */
    private void sendConnectRequest( OutputStream os, InputStream is, 
        boolean useDomain, Object host, int port ) throws IOException {

        
//       +----+-----+-------+------+----------+----------+
//       |VER | CMD |  RSV  | ATYP | DST.ADDR | DST.PORT |
//       +----+-----+-------+------+----------+----------+
//       | 1  |  1  | X'00' |  1   | Variable |    2     |
//       +----+-----+-------+------+----------+----------+
//       o  VER    protocol version: X'05'
//       o  CMD
//          o  CONNECT X'01'
//          o  BIND X'02'
//          o  UDP ASSOCIATE X'03'
//       o  RSV    RESERVED
//       o  ATYP   address type of following address
//          o  IP V4 address: X'01'
//          o  DOMAINNAME: X'03'
//          o  IP V6 address: X'04'
//       o  DST.ADDR       desired destination address
//       o  DST.PORT desired destination port in network octet
//       order

        // write out the connect request
        os.write( SOCKS_VERSION );
        os.write( CMD_CONNECT );
        os.write( 0 );  // RSV not used
        
        if ( useDomain ) {
            byte[] host_ = ((String)host).getBytes();
            // The domain length travels in one byte, so names over 255 bytes cannot be encoded.
            if ( host_.length > 255 ) {
                throw new RuntimeException("Host name is longer than supported length of 255"); 
            }
            
            os.write( ATYP_DOMAIN );
            os.write( ( byte ) host_.length );
            os.write( host_ );
        } else {
    
            byte[] addr = ((InetAddress)host).getAddress();
            // A 4-byte address is sent as IPv4 and a 16-byte address as IPv6.
            if ( addr.length == 4 ) {
                // IPV4
                os.write( ATYP_IPV4 );
            } else if ( addr.length == 16 ) {
                os.write( ATYP_IPV6 );
            } else {
                throw new RuntimeException("Remote IP address is neither V4 nor V6 IP address type");
            }
            os.write(addr);
        }
        
        // write out the port
        os.write((port >> 8)&0xFF);
        os.write( port      &0xFF);
        os.flush();

        // read the first 2 bytes of the reply
        byte[] received = SocketReader.readBytes( is, 2 );
        
        // Byte 1 of the reply is the status code.
        switch ( received[1] ) {

            case REPLY_SUCCEEDED: {
                
                // Read the rest of the reply, so that we
                // consume everything from the socket.
    
                received = SocketReader.readBytes( is, 3);
                // this is enough for us, now that we know read the input stream to 
                // consume the data from the socket.  See RFC 1928 for more details
                byte addressTypeLength = 0;
                switch (received[1]) {
    
                    case ATYP_IPV4 : {
                        addressTypeLength = 3;
                        break;
                    }
                    case ATYP_IPV6 : {
                        addressTypeLength = 15;
                        break;
                    }
                    case ATYP_DOMAIN : {
                        addressTypeLength = received[2];
                        break;
                    }
                    default: {
                        throw new IOException("SOCKS5 handshake error");
                    }
                }
                // The remaining address bytes plus 2 port bytes are drained, so the tunnel starts
                // clean.
                received = SocketReader.readBytes( is, addressTypeLength + 2);
                
                return;
            }

            // Codes 2 and 5 are both reported as refused.
            case 5: // connection refused
            case 2: {
                throw new IOException("Connection refused");
            }

            case 3: {
                throw new IOException("Network unreacheable");
            }
            
            case 4: {
                throw new IOException("Host unreacheable");
            }

            default: {
                throw new IOException("SOCKS5 error - code = " + received[1]);
            }
        }
    }
    
    
    
        
    /**
     * Decryption or length errors while building the packet surface here as Exception.
     */
    public Socks5Proxy( String host, int port, String username, String password, boolean pwdIsEncrypted ) throws Exception {
        super(host, port);
        buildCredentialPacket( username, password, pwdIsEncrypted );
    }
 

}
