package com.tibco.xml.xpath.function;

/**
 * Only stores the given TibcoHexLengthFunction$1; bindOuter's body is empty.
 */
class TibcoHexLengthFunction$2
{
    private final TibcoHexLengthFunction$1 outer;

    TibcoHexLengthFunction$2(TibcoHexLengthFunction$1 outer)
    {
        this.outer = outer;
        bindOuter(outer);
    }

    private final void bindOuter(TibcoHexLengthFunction$1 outer)
    {
    }
}
