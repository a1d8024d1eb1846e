/*
 * Lets a builder set a notation's public and system identifiers after creating it.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmNotation;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableNotation extends MutableComponent, SmNotation {
    void setPublicId(String publicId);
    void setSystemId(String systemId);
}
