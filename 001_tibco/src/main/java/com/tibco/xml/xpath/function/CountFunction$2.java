package com.tibco.xml.xpath.function;

class CountFunction$2 {
            /**
             * Hands the CountFunction$1 to bindOuter, which keeps no reference.
             */
            CountFunction$2(final CountFunction$1 outer) {
                bindOuter(outer);
            }

            private final void bindOuter(final CountFunction$1 outer) {}
}
