package com.tibco.xml.xpath.function;

/**
 * Only stores the given TibcoGetTimeZoneFromDateTimeFunction$1; bindOuter's body is empty.
 */
class TibcoGetTimeZoneFromDateTimeFunction$2
{
    private final TibcoGetTimeZoneFromDateTimeFunction$1 outer;

    TibcoGetTimeZoneFromDateTimeFunction$2(TibcoGetTimeZoneFromDateTimeFunction$1 outer)
    {
        this.outer = outer;
        bindOuter(outer);
    }

    private final void bindOuter(TibcoGetTimeZoneFromDateTimeFunction$1 outer)
    {
    }
}
