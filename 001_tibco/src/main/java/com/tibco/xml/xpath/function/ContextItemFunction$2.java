package com.tibco.xml.xpath.function;

class ContextItemFunction$2 {
            /**
             * Hands the FunctionCallExprConstructor to bindOuter; no reference is kept.
             */
            ContextItemFunction$2(final FunctionCallExprConstructor outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final FunctionCallExprConstructor outer) {}
}
