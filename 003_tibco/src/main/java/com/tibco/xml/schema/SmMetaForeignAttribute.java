package com.tibco.xml.schema;

/**
 * Foreign attributes are the ones found in schemas with a 
 * non-schema namespace. These are of significance mostly to 
 * higher level (customer) components.
 * This interface is sub-classed according to the particular
 * flavour-dependent usage of the foreign attributes.
 * 
 */
public interface SmMetaForeignAttribute extends SmMetaInfo {

    /**
     * This holds the foreign attribute's value. Its name comes from getName and getNamespace,
     * inherited from SmComponent.
     */
    public String getValue ();
}
