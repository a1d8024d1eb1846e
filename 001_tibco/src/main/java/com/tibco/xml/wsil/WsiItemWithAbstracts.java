package com.tibco.xml.wsil;

import java.util.Iterator;

/**
 * Components with abstracts
 */
public interface WsiItemWithAbstracts extends WsiComponent {

    /** @return iterator of WsiAbstracts */
    Iterator getAbstracts();
}
