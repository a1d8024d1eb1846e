package com.tibco.xml.xpath.function;

class ContextSizeFunction$2 {
            /**
             * Gives the ContextSizeFunction$1 to bindOuter; no reference is kept.
             */
            ContextSizeFunction$2(final ContextSizeFunction$1 outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final ContextSizeFunction$1 outer) {}
}
