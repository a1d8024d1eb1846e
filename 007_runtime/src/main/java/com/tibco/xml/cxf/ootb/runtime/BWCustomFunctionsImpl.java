/*
 * Builds endpoint reference strings as URIs in the "bw" scheme from a process ID, endpoint name
 * and address, and reports the local host name, falling back to "localhost" when it cannot be
 * looked up.
 */
package com.tibco.xml.cxf.ootb.runtime;

import com.tibco.xml.cxf.ootb.BWCustomFunctions;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;

public class BWCustomFunctionsImpl extends BWCustomFunctions {

    private final static String SCHEME = "bw"; //$NON-NLS-1$

    /* (non-Javadoc)
     * @see com.tibco.xml.cxf.ootb.BWCustomFunctions#generateEPR(java.lang.String, java.lang.String, java.lang.String)
     */
    public String generateEPR(String processID, String endpointName, String urlAddress) throws URISyntaxException {
        StringBuilder schemeSpecifcPart = new StringBuilder("///");
        schemeSpecifcPart.append(processID).append("_").append(endpointName).append("/").append(urlAddress);

        // This constructor quotes characters that are illegal in a URI, such as spaces, and throws
        // URISyntaxException if the result still cannot be parsed.
        URI uri = new URI(SCHEME, schemeSpecifcPart.toString(), null);
        return uri.toString();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.cxf.ootb.BWCustomFunctions#getHostName()
     */
    public String getHostName() {
        String hostname = "localhost";
        // Any failure, including an unresolvable local host, is swallowed and the "localhost"
        // default is returned.
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (Throwable t) {
            // ignore
        }
        return hostname;
    }
}
