package com.tibco.xml.xpath.function;

class ContextPositionFunction$2 {
            /**
             * Passes the ContextPositionFunction$1 to bindOuter, which stores nothing.
             */
            ContextPositionFunction$2(final ContextPositionFunction$1 outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final ContextPositionFunction$1 outer) {}
}
