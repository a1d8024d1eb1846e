package com.tibco.xml.xpath.function;

/**
 * Keeps the TibcoCompareDateFunction$1 it is given in a final field.
 */
class TibcoCompareDateFunction$2
{

    TibcoCompareDateFunction$2( TibcoCompareDateFunction$1 p__r0 )
    {
        m_r0 = p__r0;
        // attachOuter has an empty body, so construction only stores the reference.
        attachOuter(p__r0);
    }//end TibcoCompareDateFunction$2()

    private final void attachOuter(TibcoCompareDateFunction$1 p__r0) {
    }//end attachOuter(TibcoCompareDateFunction$1)

    private final TibcoCompareDateFunction$1 m_r0;

}//end TibcoCompareDateFunction$2
