package com.tibco.xml.xpath.function;

class CurrentDateTimeFunction$2 {
            /**
             * Passes the FunctionCallExprConstructor to bindOuter; no reference is stored.
             */
            CurrentDateTimeFunction$2(final FunctionCallExprConstructor outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final FunctionCallExprConstructor outer) {}
}
