/*
 * Stand-in for the messaging API (com.tibco.tibrv), which no registry serves: an
 * in-process message bus with only the members the SOAP-over-RV transport calls. Transports with
 * the same service see each other's messages; listener callbacks are queued on their
 * TibrvQueue and run when it is dispatched. No daemon or network is contacted.
 */
package com.tibco.tibrv;

import java.nio.charset.StandardCharsets;

/** An XML field value, held as bytes. */
public class TibrvXml {

    private final byte[] bytes;

    public TibrvXml(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String toString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
