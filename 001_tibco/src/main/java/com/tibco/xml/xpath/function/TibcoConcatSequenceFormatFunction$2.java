package com.tibco.xml.xpath.function;

/**
 * Keeps the TibcoConcatSequenceFormatFunction$1 it is given in a final field.
 */
class TibcoConcatSequenceFormatFunction$2
{

    TibcoConcatSequenceFormatFunction$2( TibcoConcatSequenceFormatFunction$1 p__r0 )
    {
        m_r0 = p__r0;
        // attachOuter has an empty body, so construction only stores the reference.
        attachOuter(p__r0);
    }//end TibcoConcatSequenceFormatFunction$2()

    private final void attachOuter(TibcoConcatSequenceFormatFunction$1 p__r0) {
    }//end attachOuter(TibcoConcatSequenceFormatFunction$1)

    private final TibcoConcatSequenceFormatFunction$1 m_r0;

}//end TibcoConcatSequenceFormatFunction$2
