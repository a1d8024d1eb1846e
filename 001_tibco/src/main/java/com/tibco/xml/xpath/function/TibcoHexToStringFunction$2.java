package com.tibco.xml.xpath.function;

/**
 * Only stores the given TibcoHexToStringFunction$1; bindOuter's body is empty.
 */
class TibcoHexToStringFunction$2
{
    private final TibcoHexToStringFunction$1 outer;

    TibcoHexToStringFunction$2(TibcoHexToStringFunction$1 outer)
    {
        this.outer = outer;
        bindOuter(outer);
    }

    private final void bindOuter(TibcoHexToStringFunction$1 outer)
    {
    }
}
