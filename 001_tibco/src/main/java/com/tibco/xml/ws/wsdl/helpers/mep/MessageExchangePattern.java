/*
 * Defines six fixed pattern instances, each pairing a pattern URI with the ordered message kinds
 * an operation must have to match it. matchesPattern compares a kind sequence element by element,
 * and getByPattern scans all six in a fixed order for the one that fits. The static fields rely on
 * textual initialization order. The constants are built first, each taking the next ordinal from a
 * shared counter, and the lookup array lists them in that same order so deserialization can map an
 * ordinal back to its constant.
 */
package com.tibco.xml.ws.wsdl.helpers.mep;

import com.tibco.xml.ws.wsdl.WsMessageKind;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The enumeration of different Message Exchange Pattern types.
 */
public final class MessageExchangePattern
        implements
            Serializable
{

    /**
     * No two of these sequences are equal, so at most one constant matches a given sequence.
     */
    private static final WsMessageKind[] oneWayKinds = new WsMessageKind[]{WsMessageKind.INPUT};

    private static final WsMessageKind[] requestResponseKinds = new WsMessageKind[]{WsMessageKind.INPUT,
            WsMessageKind.OUTPUT};

    private static final WsMessageKind[] notificationKinds = new WsMessageKind[]{WsMessageKind.OUTPUT};

    private static final WsMessageKind[] solicitResponseKinds = new WsMessageKind[]{WsMessageKind.OUTPUT,
            WsMessageKind.INPUT};

    private static final WsMessageKind[] confirmationKinds = new WsMessageKind[]{WsMessageKind.INPUT,
            WsMessageKind.OUTPUT, WsMessageKind.INPUT};

    private static final WsMessageKind[] authenticationKinds = new WsMessageKind[]{WsMessageKind.INPUT,
            WsMessageKind.OUTPUT, WsMessageKind.INPUT, WsMessageKind.OUTPUT};

    public static final MessageExchangePattern REQUEST_RESPONSE = new MessageExchangePattern(
            "http://www.w3.org/2002/06/soap/mep/request-response/", requestResponseKinds);

    public static final MessageExchangePattern ONE_WAY = new MessageExchangePattern(
            "http://www.w3.org/2002/06/soap/mep/one-way/", oneWayKinds);

    public static final MessageExchangePattern SOLICIT_RESPONSE = new MessageExchangePattern(
            "http://www.w3.org/2002/06/soap/mep/solicit-response/", solicitResponseKinds);

    public static final MessageExchangePattern NOTIFICATION = new MessageExchangePattern(
            "http://www.w3.org/2002/06/soap/mep/notification/", notificationKinds);

    public static final MessageExchangePattern CONFIRMATION = new MessageExchangePattern(
            "http://www.w3.org/2002/06/soap/mep/confirmation/", confirmationKinds);

    public static final MessageExchangePattern AUTHENTICATION = new MessageExchangePattern(
            "http://www.w3.org/2002/06/soap/mep/authentication/", authenticationKinds);
    
    /**
     * Private, so only the six constants below exist; each construction also draws its ordinal
     * from ordinalCounter.
     */
    private MessageExchangePattern(String url, WsMessageKind[] messageKinds)
    {
        m_url = url;
        m_pattern = messageKinds;
    }


    /**
     * Gets the pattern by a matching pattern.
     * 
     * @param operation the message kinds to match
     * @return null if not a recognised pattern.
     */
    public static MessageExchangePattern getByPattern(WsMessageKind[] operation)
    {
        if (operation == null) {
            return null;
        }

        // Scans in allPatterns order and returns the first match; for example input, output
        // returns REQUEST_RESPONSE, while an empty array matches none and returns null.
        for (int i = 0; i < allPatterns.length; i++) {
            if (allPatterns[i].matchesPattern(operation)) {
                return allPatterns[i];
            }
        }

        return null;
    }


    public String getUri()
    {
        return m_url;
    }


    public WsMessageKind[] getPattern()
    {
        return m_pattern;
    }


    public boolean matchesPattern(WsMessageKind[] operationMessageKinds)
    {
        if (operationMessageKinds == null) {
            return false;
        }

        // Different lengths never match, so a prefix such as input, output, input fails the
        // four-kind authentication pattern.
        if (m_pattern.length == operationMessageKinds.length) {

            for (int i = 0; i < operationMessageKinds.length; i++) {
                if (operationMessageKinds[i] != m_pattern[i]) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }


    public String toString()
    {
        return m_url;
    }


    public final boolean equals(Object o)
    {
        // Identity equality, made final; readResolve makes a deserialized pattern the same object
        // as its constant, so identity comparison stays valid.
        return super.equals(o);
    }


    public final int hashCode()
    {
        return super.hashCode();
    }


    /**
     * These aliases are initialized after the public constants, so they are non-null when
     * allPatterns is built from them.
     */
    private final static MessageExchangePattern requestResponseMep = REQUEST_RESPONSE;

    private final static MessageExchangePattern oneWayMep = ONE_WAY;

    private final static MessageExchangePattern notificationMep = NOTIFICATION;

    private final static MessageExchangePattern solicitResponseMep = SOLICIT_RESPONSE;

    private final static MessageExchangePattern confirmationMep = CONFIRMATION;

    private final static MessageExchangePattern authenticationMep = AUTHENTICATION;

    /**
     * Executes after the six constants were constructed, so they already drew ordinals 0 to 5 from
     * the counter's default 0; this assignment only resets it afterwards.
     */
    private static int ordinalCounter = 0;

    private final int m_ordinal = ordinalCounter++;

    /**
     * Order must match construction order above, because readResolve indexes here by ordinal:
     * REQUEST_RESPONSE is 0 and AUTHENTICATION is 5.
     */
    private final static MessageExchangePattern[] allPatterns = {requestResponseMep, oneWayMep, solicitResponseMep,
            notificationMep, confirmationMep, authenticationMep};

    private final String m_url;

    private final WsMessageKind[] m_pattern;


    //Serialize to static singleton constant
    Object readResolve() throws ObjectStreamException
    {
        // Replaces a freshly deserialized object with the constant at its serialized ordinal,
        // keeping one instance per pattern.
        return allPatterns[m_ordinal];
    }
}
