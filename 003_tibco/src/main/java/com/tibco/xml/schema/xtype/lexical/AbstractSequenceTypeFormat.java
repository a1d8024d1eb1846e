/*
 * Keeps optional whitespace strings for one formatter instance, keyed by numeric position.
 * Subclasses splice them into the sequence-type text they build by calling appendIgnorable. A
 * string shows up in the output only if setIgnorable stored it before format runs, and a later
 * call for the same index replaces the earlier one.
 */
package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

import java.util.HashMap;

/**
 * Abstract base class for sequence type format implementations.
 */
abstract class AbstractSequenceTypeFormat
implements SmSequenceTypeSingleFormat
{
    public final void setIgnorable(final String s, final int index) {
        ignorables.put(boxIndex(index), s);
    }

    public final String getIgnorable(final int index) {
        return (String) ignorables.get(boxIndex(index));
    }

    /**
     * Indices 0 to 6 reuse shared Integer keys, and any other index gets a fresh Integer. HashMap
     * matches keys by equals, so lookups work the same for every index.
     */
    protected final Integer boxIndex(final int index) {
        switch (index) {
        case 0: return CACHED_0;
        case 1: return CACHED_1;
        case 2: return CACHED_2;
        case 3: return CACHED_3;
        case 4: return CACHED_4;
        case 5: return CACHED_5;
        case 6: return CACHED_6;
        default:
            return new Integer(index);
        }
    }

    /**
     * A position that was never set, or was set to null, appends nothing, so by default the output
     * has no extra whitespace.
     */
    protected void appendIgnorable(final StringBuffer sb, final int index) {
        String s = getIgnorable(index);
        if (s != null) { sb.append(s); }
    }

    private final HashMap ignorables = new HashMap();
    
    private final static Integer CACHED_0 = new Integer(0);
    private final static Integer CACHED_1 = new Integer(1);
    private final static Integer CACHED_2 = new Integer(2);
    private final static Integer CACHED_3 = new Integer(3);
    private final static Integer CACHED_4 = new Integer(4);
    private final static Integer CACHED_5 = new Integer(5);
    private final static Integer CACHED_6 = new Integer(6);
}
