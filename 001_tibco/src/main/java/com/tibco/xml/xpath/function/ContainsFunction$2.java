package com.tibco.xml.xpath.function;

class ContainsFunction$2 {
            /**
             * Passes the given FunctionCallExprConstructor to bindOuter, which keeps no reference.
             */
            ContainsFunction$2(final FunctionCallExprConstructor outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final FunctionCallExprConstructor outer) {}
}
