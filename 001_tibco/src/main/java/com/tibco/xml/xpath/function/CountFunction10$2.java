package com.tibco.xml.xpath.function;

class CountFunction10$2 {
            /**
             * Passes the FunctionCallExprConstructor to bindOuter; nothing is stored.
             */
            CountFunction10$2(final FunctionCallExprConstructor outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final FunctionCallExprConstructor outer) {}
}
