package com.tibco.xml.xpath.function;

class CountFunction10$2 {
            /**
             * Passes the CountFunction10$1 to bindOuter; nothing is stored.
             */
            CountFunction10$2(final CountFunction10$1 outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final CountFunction10$1 outer) {}
}
