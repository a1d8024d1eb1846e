/*
 * Builds a wildcard from allowed and prohibited namespaces, added one at a time, and an int
 * process-contents mode.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmWildcard;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableWildcard extends MutableComponent, SmWildcard {
    void addAllowedNamespace(String ns);
    void addProhibitedNamespace(String ns);
    void setProcessContents(int processContents);
}
