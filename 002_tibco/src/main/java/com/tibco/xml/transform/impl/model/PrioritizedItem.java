/*
 * Pairs a boolean flag with an integer priority so that items can be sorted by priority alone; the
 * flag plays no part in ordering.
 */
package com.tibco.xml.transform.impl.model;

/**
 * A flag paired with a priority; items are ordered by priority.
 */
class PrioritizedItem implements Comparable
{
    // The "flag" value.
    private final boolean flag;

    private final int priority;

    public PrioritizedItem(final boolean flag,
                           final int priorityOverride)
    {
        this.flag = flag;
        this.priority = priorityOverride;
    }

    /**
     * Priority 3 against 5 gives -1, 5 against 3 gives 1, and equal priorities give 0 even when
     * the flags differ.
     */
    public int compareTo(final Object o)
    {
        PrioritizedItem b = (PrioritizedItem) o;
        if (priority > b.priority)
        {
            return 1;
        }
        else if (priority < b.priority)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }

    public boolean getFlag()
    {
        return flag;
    }
}
