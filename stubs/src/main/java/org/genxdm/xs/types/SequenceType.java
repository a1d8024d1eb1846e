// Stand-in for org.genxdm.xs.types.SequenceType (not served): a static type, kept
// here as its XPath notation only.
package org.genxdm.xs.types;

public class SequenceType {
    private final String notation;

    public SequenceType(String notation) {
        this.notation = notation;
    }

    @Override
    public String toString() {
        return notation;
    }
}
