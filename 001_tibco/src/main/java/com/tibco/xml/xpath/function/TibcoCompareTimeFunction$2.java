package com.tibco.xml.xpath.function;

/**
 * Keeps the TibcoCompareTimeFunction$1 it is given in a final field.
 */
class TibcoCompareTimeFunction$2
{

    TibcoCompareTimeFunction$2( TibcoCompareTimeFunction$1 p__r0 )
    {
        m_r0 = p__r0;
        // attachOuter has an empty body, so construction only stores the reference.
        attachOuter(p__r0);
    }//end TibcoCompareTimeFunction$2()

    private final void attachOuter(TibcoCompareTimeFunction$1 p__r0) {
    }//end attachOuter(TibcoCompareTimeFunction$1)

    private final TibcoCompareTimeFunction$1 m_r0;

}//end TibcoCompareTimeFunction$2
