package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.NamespaceContext;

/**
 * Foreign attributes are the ones found in schemas with a 
 * non-schema namespace. These are of significance mostly to 
 * higher level (customer) components.
 * Not all schema parser/factories will keep foreign attributes.
 */
public interface SmMetaInfo extends SmComponent {

    /**
     * SmAnnotation and SmMetaForeignAttribute both inherit these namespace bindings for their own
     * content.
     */
    public NamespaceContext getNamespaceContext ();
}
