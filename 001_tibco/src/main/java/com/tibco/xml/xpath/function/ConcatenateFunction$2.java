package com.tibco.xml.xpath.function;

class ConcatenateFunction$2 {
                /**
                 * Gets a ConcatenateFunction$1 and hands it to bindOuter, which stores nothing.
                 */
                ConcatenateFunction$2(final ConcatenateFunction$1 outer) {
                    bindOuter(outer);
                }
                private final void bindOuter(final ConcatenateFunction$1 outer){}
}
