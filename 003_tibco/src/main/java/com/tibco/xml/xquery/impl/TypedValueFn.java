/*
 * Supplies the builder policy: each call returns a new AtomSequence, so no builder state is shared
 * between callers.
 */
package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.codecs.TypedValueBuilder;

/**
 * XQuery function implementation helpers.  
 *
 */
public class TypedValueFn {

    public static TypedValueBuilder policy() {
        return new AtomSequence();
    }
}
