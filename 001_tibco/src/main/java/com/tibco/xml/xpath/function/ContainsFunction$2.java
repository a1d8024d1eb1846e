package com.tibco.xml.xpath.function;

class ContainsFunction$2 {
            /**
             * Passes the given ContainsFunction$1 to bindOuter, which keeps no reference.
             */
            ContainsFunction$2(final ContainsFunction$1 outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final ContainsFunction$1 outer) {}
}
