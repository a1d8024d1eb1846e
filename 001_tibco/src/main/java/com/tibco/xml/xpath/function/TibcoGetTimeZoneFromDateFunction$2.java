package com.tibco.xml.xpath.function;

/**
 * Only stores the given FunctionCallExprConstructor; bindOuter's body is empty.
 */
class TibcoGetTimeZoneFromDateFunction$2
{
    private final FunctionCallExprConstructor outer;

    TibcoGetTimeZoneFromDateFunction$2(FunctionCallExprConstructor outer)
    {
        this.outer = outer;
        bindOuter(outer);
    }

    private final void bindOuter(FunctionCallExprConstructor outer)
    {
    }
}
