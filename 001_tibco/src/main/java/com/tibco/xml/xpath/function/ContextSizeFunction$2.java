package com.tibco.xml.xpath.function;

class ContextSizeFunction$2 {
            /**
             * Gives the FunctionCallExprConstructor to bindOuter; no reference is kept.
             */
            ContextSizeFunction$2(final FunctionCallExprConstructor outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final FunctionCallExprConstructor outer) {}
}
