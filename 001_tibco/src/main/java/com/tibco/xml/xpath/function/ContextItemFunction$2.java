package com.tibco.xml.xpath.function;

class ContextItemFunction$2 {
            /**
             * Hands the ContextItemFunction$1 to bindOuter; no reference is kept.
             */
            ContextItemFunction$2(final ContextItemFunction$1 outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final ContextItemFunction$1 outer) {}
}
