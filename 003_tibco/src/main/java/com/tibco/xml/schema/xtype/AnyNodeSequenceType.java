/*
 * Marks a two-branch choice as the node() type. All choice behaviour comes from
 * ChoiceSequenceType, and the extra interface lets callers recognise node() by its type.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;

/**
 * The node() type: a choice of its kinds that is also marked as node().
 */
class AnyNodeSequenceType extends ChoiceSequenceType implements SmSequenceTypeAnyNode {

    public AnyNodeSequenceType(SmSequenceTypeContext context, SmSequenceType first, SmSequenceType second, SmModelGroup modelGroup) {
        super(context, first, second, modelGroup);
    }
}
