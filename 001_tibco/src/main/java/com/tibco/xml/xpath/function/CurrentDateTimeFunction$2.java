package com.tibco.xml.xpath.function;

class CurrentDateTimeFunction$2 {
            /**
             * Passes the CurrentDateTimeFunction$1 to bindOuter; no reference is stored.
             */
            CurrentDateTimeFunction$2(final CurrentDateTimeFunction$1 outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final CurrentDateTimeFunction$1 outer) {}
}
