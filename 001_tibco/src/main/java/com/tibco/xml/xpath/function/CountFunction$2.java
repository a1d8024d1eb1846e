package com.tibco.xml.xpath.function;

class CountFunction$2 {
            /**
             * Hands the FunctionCallExprConstructor to bindOuter, which keeps no reference.
             */
            CountFunction$2(final FunctionCallExprConstructor outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final FunctionCallExprConstructor outer) {}
}
