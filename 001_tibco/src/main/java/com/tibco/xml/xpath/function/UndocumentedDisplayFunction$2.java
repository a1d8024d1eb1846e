/*
 * Keeps the constructor object it is given in a final field and then runs an empty init step on
 * it.
 */
package com.tibco.xml.xpath.function;

class UndocumentedDisplayFunction$2 {
    private final FunctionCallExprConstructor owner;

    UndocumentedDisplayFunction$2(FunctionCallExprConstructor o) {
        owner = o;
        init(o);
    }

    private final void init(FunctionCallExprConstructor o) {}
}
