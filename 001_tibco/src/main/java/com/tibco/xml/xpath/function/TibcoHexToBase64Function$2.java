package com.tibco.xml.xpath.function;

/**
 * Only stores the given TibcoHexToBase64Function$1; bindOuter's body is empty.
 */
class TibcoHexToBase64Function$2
{
    private final TibcoHexToBase64Function$1 outer;

    TibcoHexToBase64Function$2(TibcoHexToBase64Function$1 outer)
    {
        this.outer = outer;
        bindOuter(outer);
    }

    private final void bindOuter(TibcoHexToBase64Function$1 outer)
    {
    }
}
