package com.tibco.xml.xpath.function;

class TibcoEvaluateFunction$2 {
    private final TibcoEvaluateFunction$1 this$0;

    /**
     * Holds the outer reference only; attachEvaluate has an empty body.
     */
    TibcoEvaluateFunction$2(TibcoEvaluateFunction$1 outer) {
        this$0 = outer;
        attachEvaluate(outer);
    }

    private final void attachEvaluate(final TibcoEvaluateFunction$1 this$0) {
    }
}
