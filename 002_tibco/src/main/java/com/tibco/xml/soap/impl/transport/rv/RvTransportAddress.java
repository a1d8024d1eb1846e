/*
 * Parses a Rendezvous transport URI into the service, network and daemon parameters of its
 * authority and a dotted subject from its path, and keeps the URI. Addresses come from a WSDL
 * port's soap:address, from a TransportUri, or from another address given a new subject; all three
 * routes go through parse.
 */
package com.tibco.xml.soap.impl.transport.rv;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;

import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

/**
 * Manages RV addresses.
 */
public class RvTransportAddress {
    public static final String TIBCORV = "tibrv";
    public static final String TIBCORVCM = "tibrvcm";

    private TransportUri uri;
    private String service;
    private String network;
    private String daemon;
    private String subject;

    /**
     * Throws when the port has no soap:address or its location is blank; a malformed location is
     * wrapped in RuntimeWrapException.
     */
    public RvTransportAddress(WsService service, WsPort port) {
        WsSoapAddress address = WsSoapAddress.getFrom(port);
        if ((address == null) ||
                (address.getLocation() == null) ||
                (address.getLocation().trim().length() <= 0)) {
            throw new RuntimeException("no soap:address specified");
        }
        try {
            parse(new TransportUri(address.getLocation()));
        } catch (MalformedURLException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public RvTransportAddress(TransportUri uri) throws MalformedURLException {
        parse(uri);
    }

    public RvTransportAddress(RvTransportAddress address, String appendedPart) {
        try {
            uri = address.getTransportUri();
            StringBuffer sb = new StringBuffer(uri.toString());
            int start = uri.toString().indexOf("//");
            int sub = uri.toString().indexOf('/', start + 2);
            sb.delete(sub + 1, sb.length());
            sb.append(appendedPart.replace('.', '/'));
            parse(new TransportUri(sb.toString()));
        } catch (MalformedURLException e) {
        }
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public String getService() {
        return service;
    }

    public String getNetwork() {
        return network;
    }

    public String getDaemon() {
        return daemon;
    }

    public String getSubject() {
        return subject;
    }

    public TransportUri getTransportUri() {
        return uri;
    }

    @Override
    public String toString() {
        return uri.toString();
    }

    private void parse(TransportUri uri) throws MalformedURLException {
        this.uri = uri;
        // Parameters absent from the authority stay empty strings, not null.
        daemon = "";
        network = "";
        service = "";
        String authority = uri.getAuthority();
        // Pairs are colon-separated: "service=7500:daemon=local" gives service "7500" and daemon
        // "local"; a repeated name keeps its last value.
        StringTokenizer tokens = new StringTokenizer(authority, ":");
        boolean first = true;
        while (tokens.hasMoreTokens()) {
            String nameValuePair = tokens.nextToken();
            // A first token of exactly "default" leaves all three parameters empty; "default" in a
            // later position has no '=' and is rejected.
            if (first && nameValuePair.equals("default"))
                break;
            int equals = nameValuePair.indexOf('=');
            if (equals == -1) {
                throw new MalformedURLException("expected name=value pair");
            }
            String name = nameValuePair.substring(0, equals);
            String value = nameValuePair.substring(equals + 1,
                    nameValuePair.length());
            if (name.equals("service")) {
                service = URLDecoder.decode(value);
            } else if (name.equals("network")) {
                network = URLDecoder.decode(value);
            } else if (name.equals("daemon")) {
                daemon = URLDecoder.decode(value);
            } else {
                throw new MalformedURLException(
                        "unrecognized parameter name: " + name);
            }
            first = false;
        }

        String path = uri.getPath();
        // Drops the leading slash and turns the remaining slashes into dots, so "/a/b" gives
        // "a.b".
        String suffix = path.substring(1, path.length());
        StringBuffer sb = new StringBuffer();
        subject = suffix.replace('/', '.');
    }
}
