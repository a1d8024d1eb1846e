package com.tibco.xml.wsil;

import java.util.Iterator;

/**
 * A WS-Inspection Document Top-level information set items
 */
public interface WsiWsil extends WsiItemWithAbstracts {

    /** @return iterator of Service items */
    Iterator getServices();
    /** @return iterator of Link items */
    Iterator getLinks();
}
