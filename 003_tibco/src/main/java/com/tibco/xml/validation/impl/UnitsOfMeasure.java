package com.tibco.xml.validation.impl;

/**
 * Constants for unit of measure names
 */
public class UnitsOfMeasure {
    /**
     * Names for length units: characters, octets, or list items.
     */
    public static final String CHARACTER_UOM = "CHARACTER";
    public static final String OCTET_UOM = "OCTET";
    /**
     * List types such as NMTOKENS measure length in items.
     */
    public static final String ITEM_UOM = "ITEM";
}
