/*
 * Keeps the given FunctionCallExprConstructor in a final field; the init method it calls is empty.
 */
package com.tibco.xml.xpath.function;

class TibcoIfAbsentFunction$2 {
    private final FunctionCallExprConstructor constructor;

    TibcoIfAbsentFunction$2(FunctionCallExprConstructor o) {
        constructor = o;
        init(o);
    }

    private final void init(FunctionCallExprConstructor o) {}
}
