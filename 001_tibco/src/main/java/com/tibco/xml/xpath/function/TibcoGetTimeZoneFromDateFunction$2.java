package com.tibco.xml.xpath.function;

/**
 * Only stores the given TibcoGetTimeZoneFromDateFunction$1; bindOuter's body is empty.
 */
class TibcoGetTimeZoneFromDateFunction$2
{
    private final TibcoGetTimeZoneFromDateFunction$1 outer;

    TibcoGetTimeZoneFromDateFunction$2(TibcoGetTimeZoneFromDateFunction$1 outer)
    {
        this.outer = outer;
        bindOuter(outer);
    }

    private final void bindOuter(TibcoGetTimeZoneFromDateFunction$1 outer)
    {
    }
}
