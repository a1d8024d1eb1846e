/*
 * An openable container that uses pings; IPingMeta records its uses.
 */
package com.tibco.xml.dictionaryapi;

public interface IPingUser extends IPingContainer {


    void doOpen();

}
