/*
 * A wildcard particle term that gives its allowed and prohibited namespaces and a process-contents
 * mode, returned as one of the three int constants LAX, STRICT or SKIP.
 */
package com.tibco.xml.schema;

import java.util.Iterator;

public interface SmWildcard extends SmParticleTerm
{
    public static final int LAX = 0;
    public static final int STRICT = 1;
    public static final int SKIP = 2;

    Iterator getAllowedNamespaces();
    Iterator getProhibitedNamespaces();
    /**
     * @see SmWildcard#LAX
     * @see SmWildcard#STRICT
     * @see SmWildcard#SKIP
     */
    int getProcessContents();
}
