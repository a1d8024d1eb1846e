package com.tibco.xml.xpath.function;

class CurrentDateFunction$2 {
            /**
             * Hands the CurrentDateFunction$1 to bindOuter, which keeps no reference.
             */
            CurrentDateFunction$2(final CurrentDateFunction$1 outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final CurrentDateFunction$1 outer) {}
}
