package com.tibco.xml.xpath.function;

class CurrentDateFunction$2 {
            /**
             * Hands the FunctionCallExprConstructor to bindOuter, which keeps no reference.
             */
            CurrentDateFunction$2(final FunctionCallExprConstructor outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final FunctionCallExprConstructor outer) {}
}
