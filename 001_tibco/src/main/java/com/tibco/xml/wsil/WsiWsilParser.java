/*
 * Declares a parser that takes name-value policy settings and turns a SAX input source into a
 * WsiWsil tree.
 */
package com.tibco.xml.wsil;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * WS-Inspection Language Parser Interface
 */
public interface WsiWsilParser {
    
    void setPolicy(String policy,String value);
    
    boolean isPolicySet(String policy);
    
    WsiWsil parse(InputSource is) throws SAXException, WsiException;
}
