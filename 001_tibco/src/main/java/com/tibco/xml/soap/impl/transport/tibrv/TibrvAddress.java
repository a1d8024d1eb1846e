/*
 * Splits a TIB/RV URI into the service, network and daemon parameters for an RVD transport and a
 * dotted subject. The authority holds colon-separated name=value pairs whose values are
 * URL-decoded, and the path becomes the subject with slashes turned into dots. Addresses come from
 * a WSDL port's soap:address, from a URI, or from another address with its subject swapped.
 */
package com.tibco.xml.soap.impl.transport.tibrv;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;

import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

/** 
 * Analyze the location of a TIB/RV destination.
 */
public class TibrvAddress {
  public static final String SCHEME = "tibrv";
  public static final String CM_SCHEME = "tibrvcm";
  
  private TransportUri uri;
  
  public String getScheme() {
    return uri.getScheme();
  }
  
  private String service;
  public String getService() {
    return this.service;
  }
  
  private String network;
  public String getNetwork() {
    return this.network;
  }
  
  private String daemon;
  public String getDaemon() {
    return this.daemon;
  }
  
  private String subject;
  public String getSubject() {
    return this.subject;
  }
  
  public TransportUri getUri() {
    return this.uri;
  }
  
  public String toString() {
    return this.uri.toString();
  }
  
  private void parse(TransportUri uri) throws MalformedURLException {
    this.uri = uri;
    // Unset parameters stay empty strings rather than null, including the whole 'default' case.
    this.daemon = "";
    this.network = "";
    this.service = "";

    String authority = uri.getAuthority();
    // Because ':' separates pairs, a value containing a colon must arrive encoded as %3A and is
    // decoded below.
    StringTokenizer tokens = 
      new StringTokenizer(authority, ":");
    boolean first = true;
    String token;
    while (tokens.hasMoreTokens()) {
      token = tokens.nextToken();

      // handle 'default' case
      if (first) {
        // 'default' is honored only as the first token, and breaking here ignores any tokens after
        // it.
        if (token.equals("default"))
          break;       
      }
      int eq = token.indexOf('=');
      if (eq == -1)
        throw new MalformedURLException("expected name=value pair");
      String name = token.substring(0, eq);
      String value = token.substring(eq + 1, token.length());
      if (name.equals("service")) {
        this.service = URLDecoder.decode(value);
      }
      else if (name.equals("network")) {
        this.network = URLDecoder.decode(value);
      }
      else if (name.equals("daemon")) {
        this.daemon = URLDecoder.decode(value);
      }
      else {
        throw new MalformedURLException(
          "unrecognized parameter name: " + name);
      }
      first = false;
    }
    
    String path = uri.getPath();
    // For path /a/b the leading slash is dropped and the subject becomes a.b.
    path = path.substring(1, path.length());
    StringBuffer subjectBuf = new StringBuffer();
    this.subject = path.replace('/', '.');
  }
    
  public TibrvAddress(WsService svc, WsPort port)   {    
    WsSoapAddress soapAddr = WsSoapAddress.getFrom(port);
    String location = 
      (soapAddr == null ? null : soapAddr.getLocation());
    // A blank or whitespace-only location is rejected as if it were absent.
    if ((location == null) || (location.trim().length() <= 0))
      throw new RuntimeException("no soap:address specified");
    
    try {
      parse(new TransportUri(location));
    }
    catch (MalformedURLException ex) {
      throw new RuntimeWrapException(ex);
    }
  }
  
            
  public TibrvAddress(TransportUri uri) 
  throws MalformedURLException {
    parse(uri);
  }
  
  /**
   * Create an address by changing the subject of another address.
   */
  public TibrvAddress(TibrvAddress orig, String subject) {
    try {
      this.uri = orig.getUri();
      StringBuffer buffer = new StringBuffer(uri.toString());
      // Skips the scheme's // and finds the slash ending the authority, so scheme and parameters
      // are kept.
      int start = 
        uri.toString().indexOf("//");
      start = uri.toString().indexOf('/', start + 2);
      buffer.delete(start + 1, buffer.length());
      buffer.append(subject.replace('.', '/'));
      parse(new TransportUri(buffer.toString()));
    }
    catch (MalformedURLException ex) {
      // ignored
    }
  }
}
