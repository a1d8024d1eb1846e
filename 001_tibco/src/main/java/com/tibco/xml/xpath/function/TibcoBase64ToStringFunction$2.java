package com.tibco.xml.xpath.function;

/**
 * Keeps the TibcoBase64ToStringFunction$1 it is given in a final field.
 */
class TibcoBase64ToStringFunction$2
{

    TibcoBase64ToStringFunction$2( TibcoBase64ToStringFunction$1 p__r0 )
    {
        m_r0 = p__r0;
        // attachOuter has an empty body, so construction only stores the reference.
        attachOuter(p__r0);
    }//end TibcoBase64ToStringFunction$2()

    private final void attachOuter(TibcoBase64ToStringFunction$1 p__r0) {
    }//end attachOuter(TibcoBase64ToStringFunction$1)

    private final TibcoBase64ToStringFunction$1 m_r0;

}//end TibcoBase64ToStringFunction$2
