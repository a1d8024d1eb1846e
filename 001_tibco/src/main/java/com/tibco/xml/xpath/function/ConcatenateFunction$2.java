package com.tibco.xml.xpath.function;

class ConcatenateFunction$2 {
                /**
                 * Gets a FunctionCallExprConstructor and hands it to bindOuter, which stores nothing.
                 */
                ConcatenateFunction$2(final FunctionCallExprConstructor outer) {
                    bindOuter(outer);
                }
                private final void bindOuter(final FunctionCallExprConstructor outer){}
}
