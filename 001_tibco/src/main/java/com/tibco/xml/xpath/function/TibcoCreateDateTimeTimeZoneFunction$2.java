/*
 * Stores the given FunctionCallExprConstructor in a final field and hands it to a method with an
 * empty body.
 */
package com.tibco.xml.xpath.function;

class TibcoCreateDateTimeTimeZoneFunction$2 {
    private final FunctionCallExprConstructor this$0;

    TibcoCreateDateTimeTimeZoneFunction$2(FunctionCallExprConstructor outer) {
        this$0 = outer;
        attachDateTimeTimeZone(outer);
    }

    private final void attachDateTimeTimeZone(final FunctionCallExprConstructor this$0) {
    }
}
