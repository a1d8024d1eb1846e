/*
 * Declares a matched test and an accessor returning a NamePair.
 */
package com.tibco.xml.transform.node;

public interface OptionalMatch {

    boolean isMatched();

    NamePair getPair();

}
