/*
 * Keeps the given FunctionCallExprConstructor in a final field; the init method it calls is empty.
 */
package com.tibco.xml.xpath.function;

class TibcoParseDateTimeFunction$2 {
    private final FunctionCallExprConstructor constructor;

    TibcoParseDateTimeFunction$2(FunctionCallExprConstructor o) {
        constructor = o;
        init(o);
    }

    private final void init(FunctionCallExprConstructor o) {}
}
