package com.tibco.xml.data.primitive;

import com.tibco.xml.data.primitive.values.XsDayTimeDuration;

import java.text.Collator;

/**
 * An interface to provide context information for comparing
 * atomic values.
 */
public interface XmlAtomicValueCompareContext {
    /**
     * The collator used when a comparison names no collation.
     */
    Collator getDefaultCollation();

    /**
     * @return the implicit timezone, or null if no timezone is defined.
     */
    XsDayTimeDuration implicitTimezoneFunction();

    /**
     * Lookup by name for comparison settings beyond collation and timezone.
     */
    Object getCustomCompareContextProperty(String name);
}
