/*
 * Keeps the given FunctionCallExprConstructor in a final field and hands it to an empty method.
 */
package com.tibco.xml.xpath.function;

class TibcoEvaluateFunction$2 {
    private final FunctionCallExprConstructor this$0;

    TibcoEvaluateFunction$2(FunctionCallExprConstructor outer) {
        this$0 = outer;
        attachEvaluate(outer);
    }

    private final void attachEvaluate(final FunctionCallExprConstructor this$0) {
    }
}
