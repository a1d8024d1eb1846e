package com.tibco.xml.xpath.function;

/**
 * Keeps the FunctionCallExprConstructor it is given in a final field.
 */
class TibcoConcatSequenceFormatFunction$2
{

    TibcoConcatSequenceFormatFunction$2( FunctionCallExprConstructor p__r0 )
    {
        m_r0 = p__r0;
        // attachOuter has an empty body, so construction only stores the reference.
        attachOuter(p__r0);
    }//end TibcoConcatSequenceFormatFunction$2()

    private final void attachOuter(FunctionCallExprConstructor p__r0) {
    }//end attachOuter(FunctionCallExprConstructor)

    private final FunctionCallExprConstructor m_r0;

}//end TibcoConcatSequenceFormatFunction$2
