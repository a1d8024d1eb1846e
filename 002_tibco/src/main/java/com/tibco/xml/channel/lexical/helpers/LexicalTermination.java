/*
 * Swallows every SAX lexical event, so it can end a chain that needs a LexicalHandler but wants
 * none of its output. getInstance returns the one SINGLETON built at class load; other instances
 * behave the same, since no method keeps state.
 */
package com.tibco.xml.channel.lexical.helpers;

import org.xml.sax.ext.LexicalHandler;

/**
 * Termination for {@link LexicalHandler} that ignores every event.
 */
public class LexicalTermination implements LexicalHandler {
    private static final LexicalHandler SINGLETON = new LexicalTermination();

    /**
     * The class holds no state, so one instance is shared.
     */
    public static LexicalHandler getInstance() {
        return SINGLETON;
    }

    public void startDTD(String name, String publicId, String systemId) {
    }

    public void endDTD() {
    }

    public void startEntity(String name) {
    }

    public void endEntity(String name) {
    }

    public void startCDATA() {
    }

    public void endCDATA() {
    }

    public void comment(char[] ch, int start, int length) {
    }
}
