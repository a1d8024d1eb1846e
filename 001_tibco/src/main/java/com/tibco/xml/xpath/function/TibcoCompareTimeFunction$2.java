package com.tibco.xml.xpath.function;

/**
 * Keeps the FunctionCallExprConstructor it is given in a final field.
 */
class TibcoCompareTimeFunction$2
{

    TibcoCompareTimeFunction$2( FunctionCallExprConstructor p__r0 )
    {
        m_r0 = p__r0;
        // attachOuter has an empty body, so construction only stores the reference.
        attachOuter(p__r0);
    }//end TibcoCompareTimeFunction$2()

    private final void attachOuter(FunctionCallExprConstructor p__r0) {
    }//end attachOuter(FunctionCallExprConstructor)

    private final FunctionCallExprConstructor m_r0;

}//end TibcoCompareTimeFunction$2
