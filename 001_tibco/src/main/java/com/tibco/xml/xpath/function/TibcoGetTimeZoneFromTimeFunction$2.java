package com.tibco.xml.xpath.function;

/**
 * Only stores the given TibcoGetTimeZoneFromTimeFunction$1; bindOuter's body is empty.
 */
class TibcoGetTimeZoneFromTimeFunction$2
{
    private final TibcoGetTimeZoneFromTimeFunction$1 outer;

    TibcoGetTimeZoneFromTimeFunction$2(TibcoGetTimeZoneFromTimeFunction$1 outer)
    {
        this.outer = outer;
        bindOuter(outer);
    }

    private final void bindOuter(TibcoGetTimeZoneFromTimeFunction$1 outer)
    {
    }
}
