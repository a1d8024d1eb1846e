/*
 * Holds the JNDI environment, connection factory name and target, response and fault destination
 * names of a JMS SOAP endpoint, and converts them to and from a colon-separated transport URI such
 * as tibjms1:a=b:_target=q. Keys starting with an underscore fill the named fields; every other
 * key goes into the initial context map. An address can be built from a WSDL port, a URI, a map
 * plus target, or a reply Destination, and createResponseAddress and createFaultAddress derive the
 * addresses that replies and faults are sent to, sharing this address's environment and factory.
 */
package com.tibco.xml.soap.impl.transport.jms;

import com.tibco.io.uri.URI;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.ext.jms.JmsConnectionFactory;
import com.tibco.xml.ws.wsdl.ext.jms.JmsFaultAddress;
import com.tibco.xml.ws.wsdl.ext.jms.JmsResponseAddress;
import com.tibco.xml.ws.wsdl.ext.jms.JmsTargetAddress;
import com.tibco.xml.ws.wsdl.ext.jndi.JndiContext;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;

public class JmsTransportAddress {
    /**
     * Reserved keys all begin with an underscore; parseUri rejects any other underscore key.
     */
    public final static String FACTORY_KEY = "_factory";

    public final static String TARGET_NAME_KEY = "_target";

    public final static String RESPONSE_NAME_KEY = "_response";

    public final static String FAULT_NAME_KEY = "_fault";

    /**
     * Written first in toTransportUri, ahead of all key/value pairs.
     */
    public static String URI_SCHEME = "tibjms1";

    /**
     * name of default JMS cf
     */
    static final String DEFAULT_FACTORY_NAME = "ConnectionFactory";

    public JmsTransportAddress() {
    }

    public JmsTransportAddress(Map initialContext, String targetName) {
        // Entries are copied into this address's own map, so later changes to the argument map are
        // not seen here.
        initialContextMap.putAll(initialContext);
        this.targetName = targetName;
    }

    public JmsTransportAddress(WsService service, WsPort port) {

        WsSoapAddress pSoapAddress = WsSoapAddress.getFrom(port);

        // A non-blank soap:address location takes precedence and is parsed as a transport URI;
        // otherwise the JMS and JNDI extension elements of the port are read.
        if ((pSoapAddress == null) || (pSoapAddress.getLocation() == null)
                || (pSoapAddress.getLocation().trim().length() <= 0)) {

            JndiContext pJndiContext = JndiContext.getFrom(port);
            if (pJndiContext == null) {
                // take jndi context info from the service level
                pJndiContext = JndiContext.getFrom(service);
            }

            JmsConnectionFactory pJmsFactory = JmsConnectionFactory.getFrom(port);
            if (pJmsFactory == null) {
                // take jms factory info from the service level
                pJmsFactory = JmsConnectionFactory.getFrom(service);
            }

            JmsTargetAddress pJmsTargetAddress = JmsTargetAddress.getFrom(port);
            JmsResponseAddress pJmsResponseAddress = JmsResponseAddress.getFrom(port);
            JmsFaultAddress pJmsFaultAddress = JmsFaultAddress.getFrom(port);

            if (pJndiContext != null) {
                initialContextMap.putAll(pJndiContext.getProperties());
            }
            if (pJmsFactory != null) {
                factoryName = pJmsFactory.getValue();
            }
            targetName = pJmsTargetAddress.getValue();
            if (pJmsResponseAddress != null) {
                responseName = pJmsResponseAddress.getValue();
            }
            if (pJmsFaultAddress != null) {
                faultName = pJmsFaultAddress.getValue();
            }
        }
        else {
            try {
                parseUri(new TransportUri(pSoapAddress.getLocation()));
            }
            catch (MalformedURLException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public JmsTransportAddress(TransportUri uri) {
        parseUri(uri);
    }

    private void parseUri(TransportUri uri) {
        // Escaped colons inside keys or values (see appendParams) survive this split;
        // StringTokenizer also skips empty tokens, so "a=b::c=d" yields two pairs.
        StringTokenizer keyValue = new StringTokenizer(uri.getOpaquePart(), ":");

        while (keyValue.hasMoreTokens()) {
            String pair = keyValue.nextToken();
            // split into name/value pair
            String key;
            String value = null;

            // Only the first "=" splits, so "k=a=b" gives key k and value a=b; a pair with no "="
            // gets a null value.
            int atIndex = pair.indexOf("=");

            if (atIndex >= 0) {
                key = URI.unescape(pair.substring(0, atIndex));
                value = URI.unescape(pair.substring(atIndex + 1));
            }
            else {
                key = pair;
            }

            if (key.startsWith("_")) {
                if (key.equals(TARGET_NAME_KEY)) {
                    targetName = value;
                }
                else if (key.equals(RESPONSE_NAME_KEY)) {
                    responseName = value;
                }
                else if (key.equals(FAULT_NAME_KEY)) {
                    faultName = value;
                }
                else if (key.equals(FACTORY_KEY)) {
                    factoryName = value;
                }
                else {
                    // Any other underscore key makes the whole URI invalid, so the constructor
                    // fails rather than passing it to JNDI.
                    throw new RuntimeException("unrecognized key in URI: " + key);
                }
            }
            else {
                // the rest of the keys are just copied directly to the
                // initial context map
                initialContextMap.put(key, value);
            }
        }
    }

    /**
     * Builds the address for replying to a received Destination: environment, response and fault
     * names come from the given address, the target from the queue or topic name.
     */
    public JmsTransportAddress(JmsTransportAddress initialContext, String factoryName,
            Destination destination) {
        initialContextMap.putAll(initialContext.initialContextMap);
        this.factoryName = factoryName;
        try {
            if (destination instanceof Queue) {
                targetName = ((Queue)destination).getQueueName();
            }
            else {
                // Every Destination that is not a Queue is treated as a Topic.
                targetName = ((Topic)destination).getTopicName();
            }
        }
        catch (JMSException e) {
            throw new RuntimeException("can't reply to unnamed destination");
        }
        responseName = initialContext.getResponseName();
        faultName = initialContext.getFaultName();
    }

    /**
     * For example, an environment {a=b}, the default factory and target q give
     * tibjms1:a=b:_target=q; the order of pairs follows HashMap iteration, not insertion.
     */
    public TransportUri toTransportUri() {
        StringBuffer paramBuffer = new StringBuffer();
        paramBuffer.append(URI_SCHEME);
        appendParams(paramBuffer, initialContextMap);

        Map targetParams = new HashMap();

        // The default factory name is left out because parsing falls back to it through the field
        // initializer; a null factoryName is still written, as a bare _factory key.
        if (!DEFAULT_FACTORY_NAME.equals(factoryName)) {
            targetParams.put(FACTORY_KEY, factoryName);
        }

        // The target is always written, as a bare _target key when it is null.
        targetParams.put(TARGET_NAME_KEY, targetName);
        if (responseName != null) {
            targetParams.put(RESPONSE_NAME_KEY, responseName);
        }
        if (faultName != null) {
            targetParams.put(FAULT_NAME_KEY, faultName);
        }

        appendParams(paramBuffer, targetParams);

        TransportUri anUri;
        try {
            anUri = new TransportUri(paramBuffer.toString());
        }
        catch (MalformedURLException e) {
            throw new RuntimeWrapException(e);
        }

        return anUri;
    }

    private void appendParams(StringBuffer paramBuffer, Map params) {
        Iterator itr = params.keySet().iterator();
        String key;
        while (itr.hasNext()) {
            key = (String)itr.next();
            String val = (String)params.get(key);
            paramBuffer.append(":");
            // Colons are escaped on top of URI escaping so that a colon inside a key or value does
            // not split the pair when parseUri reads it back.
            paramBuffer.append(URI.escape(URI.escapeURI(key), ":", true));
            if (val != null) {
                paramBuffer.append("=");
                paramBuffer.append(URI.escape(URI.escapeURI(val), ":", true));
            }
        }
    }

    @Override
    public String toString() {
        return toTransportUri().toString();
    }

    /**
     * The response address sends to this address's response name and keeps its fault name, but
     * carries no response name of its own; if responseName is null the new address has a null
     * target.
     */
    public JmsTransportAddress createResponseAddress() {
        if (getTargetName() == null) {
            // no target, no response
            return null;
        }
        JmsTransportAddress rspAddress = new JmsTransportAddress();
        rspAddress.initialContextMap.putAll(initialContextMap);
        rspAddress.factoryName = factoryName;
        // Goes through the getter rather than the field, so a subclass override of getResponseName
        // is honored.
        rspAddress.targetName = getResponseName();
        rspAddress.faultName = getFaultName();
        return rspAddress;
    }

    public JmsTransportAddress createFaultAddress() {
        if (getFaultName() == null) {
            // no fault address, no fault response
            return null;
        }
        JmsTransportAddress rspAddress = new JmsTransportAddress();
        rspAddress.initialContextMap.putAll(initialContextMap);
        rspAddress.factoryName = factoryName;
        rspAddress.targetName = getFaultName();
        // don't propagate the fault's fault or response parameters
        return rspAddress;
    }

    /**
     * Returns the live map, so changes by the caller change this address.
     */
    public Map getInitialContextMap() {
        return initialContextMap;
    }

    /**
     * Merges into the existing map instead of replacing it: keys not in the argument keep their
     * old values.
     */
    public void setInitialContextMap(Map initialContext) {
        this.initialContextMap.putAll(initialContext);
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getResponseName() {
        return responseName;
    }

    public void setResponseName(String responseName) {
        this.responseName = responseName;
    }

    public String getFaultName() {
        return faultName;
    }

    public void setFaultName(String faultName) {
        this.faultName = faultName;
    }

    /**
     * The field is null only after an explicit setFactoryName(null) or a parsed _factory with no
     * value; both read back as the default.
     */
    public String getFactoryName() {
        if (factoryName != null) {
            return factoryName;
        }

        return DEFAULT_FACTORY_NAME;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    /**
     * JNDI environment properties, kept as String keys and values; appendParams casts both to
     * String.
     */
    private Map initialContextMap = new HashMap();

    private String targetName;

    private String responseName;

    private String faultName;

    private String factoryName = DEFAULT_FACTORY_NAME;
}
