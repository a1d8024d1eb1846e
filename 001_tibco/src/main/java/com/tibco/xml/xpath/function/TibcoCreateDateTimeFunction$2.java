/*
 * Keeps the given FunctionCallExprConstructor in a final field and passes it to a method whose
 * body is empty.
 */
package com.tibco.xml.xpath.function;

class TibcoCreateDateTimeFunction$2 {
    private final FunctionCallExprConstructor this$0;

    TibcoCreateDateTimeFunction$2(FunctionCallExprConstructor outer) {
        this$0 = outer;
        attachDateTime(outer);
    }

    private final void attachDateTime(final FunctionCallExprConstructor this$0) {
    }
}
