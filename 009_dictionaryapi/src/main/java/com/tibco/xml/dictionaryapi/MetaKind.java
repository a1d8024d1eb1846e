package com.tibco.xml.dictionaryapi;

/**
 * Aliases and Pings can be Elements, Types or, for aliases only, Messages
 *
 */
public enum MetaKind  {

    /**
     * Aliases and pings can be Elements.
     */
    ELEMENT,

    /**
     * Aliases and pings can be Types.
     */
    TYPE,

    /**
     * Only aliases can be Messages
     */
    MESSAGE_PART;

}
