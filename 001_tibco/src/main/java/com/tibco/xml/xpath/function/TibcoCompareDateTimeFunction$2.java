package com.tibco.xml.xpath.function;

/**
 * Keeps the TibcoCompareDateTimeFunction$1 it is given in a final field.
 */
class TibcoCompareDateTimeFunction$2
{

    TibcoCompareDateTimeFunction$2( TibcoCompareDateTimeFunction$1 p__r0 )
    {
        m_r0 = p__r0;
        // attachOuter has an empty body, so construction only stores the reference.
        attachOuter(p__r0);
    }//end TibcoCompareDateTimeFunction$2()

    private final void attachOuter(TibcoCompareDateTimeFunction$1 p__r0) {
    }//end attachOuter(TibcoCompareDateTimeFunction$1)

    private final TibcoCompareDateTimeFunction$1 m_r0;

}//end TibcoCompareDateTimeFunction$2
