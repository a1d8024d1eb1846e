// Stand-in for org.genxdm.xpath.v20.expressions.SequenceInfo (not served): the
// static type of an expression's result.
package org.genxdm.xpath.v20.expressions;

import org.genxdm.xs.types.SequenceType;

public class SequenceInfo {
    private final SequenceType type;

    public SequenceInfo(SequenceType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return String.valueOf(type);
    }
}
