package com.tibco.xml.xpath.function;

/**
 * Keeps the TibcoConcatSequenceFunction$1 it is given in a final field.
 */
class TibcoConcatSequenceFunction$2
{

    TibcoConcatSequenceFunction$2( TibcoConcatSequenceFunction$1 p__r0 )
    {
        m_r0 = p__r0;
        // attachOuter has an empty body, so construction only stores the reference.
        attachOuter(p__r0);
    }//end TibcoConcatSequenceFunction$2()

    private final void attachOuter(TibcoConcatSequenceFunction$1 p__r0) {
    }//end attachOuter(TibcoConcatSequenceFunction$1)

    private final TibcoConcatSequenceFunction$1 m_r0;

}//end TibcoConcatSequenceFunction$2
