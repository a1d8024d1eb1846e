package com.tibco.xml.xpath.function;

class TibcoCreateTimeFunction$2 {
    private final TibcoCreateTimeFunction$1 this$0;

    /**
     * Stores the outer reference only; attachTime has an empty body.
     */
    TibcoCreateTimeFunction$2(TibcoCreateTimeFunction$1 outer) {
        this$0 = outer;
        attachTime(outer);
    }

    private final void attachTime(final TibcoCreateTimeFunction$1 this$0) {
    }
}
