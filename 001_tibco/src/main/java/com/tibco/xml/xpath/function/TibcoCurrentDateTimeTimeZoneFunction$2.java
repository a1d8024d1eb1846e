/*
 * Stores the given FunctionCallExprConstructor in a final field and passes it to a method whose
 * body is empty.
 */
package com.tibco.xml.xpath.function;

class TibcoCurrentDateTimeTimeZoneFunction$2 {
    private final FunctionCallExprConstructor this$0;

    TibcoCurrentDateTimeTimeZoneFunction$2(FunctionCallExprConstructor outer) {
        this$0 = outer;
        attachCurrentDateTimeTimeZone(outer);
    }

    private final void attachCurrentDateTimeTimeZone(final FunctionCallExprConstructor this$0) {
    }
}
