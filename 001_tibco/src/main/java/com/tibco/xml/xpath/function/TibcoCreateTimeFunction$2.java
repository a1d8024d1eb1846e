/*
 * Keeps the given FunctionCallExprConstructor in a final field and passes it to an empty method.
 */
package com.tibco.xml.xpath.function;

class TibcoCreateTimeFunction$2 {
    private final FunctionCallExprConstructor this$0;

    TibcoCreateTimeFunction$2(FunctionCallExprConstructor outer) {
        this$0 = outer;
        attachTime(outer);
    }

    private final void attachTime(final FunctionCallExprConstructor this$0) {
    }
}
