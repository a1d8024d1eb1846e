package com.tibco.xml.schema;

/**
 * XML Schema &lt;notation&gt; representation.
 */
public interface SmNotation extends SmComponent {
    /** 
     * Gets the public ID of this notation.
     */
    public String getPublicId ();


    /** 
     * Gets the system ID of this notation.
     */
    public String getSystemId ();


} // SmNotation
