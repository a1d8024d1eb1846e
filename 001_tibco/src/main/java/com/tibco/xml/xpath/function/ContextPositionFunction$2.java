package com.tibco.xml.xpath.function;

class ContextPositionFunction$2 {
            /**
             * Passes the FunctionCallExprConstructor to bindOuter, which stores nothing.
             */
            ContextPositionFunction$2(final FunctionCallExprConstructor outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final FunctionCallExprConstructor outer) {}
}
