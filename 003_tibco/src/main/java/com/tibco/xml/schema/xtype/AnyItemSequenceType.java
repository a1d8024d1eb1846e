/*
 * Marks a two-branch choice as the item() type. All choice behaviour comes from
 * ChoiceSequenceType, and the extra interface lets callers recognise item() by its type.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;

/**
 * The item() type: a choice of its kinds that is also marked as item().
 */
class AnyItemSequenceType extends ChoiceSequenceType implements SmSequenceTypeAnyItem {

    public AnyItemSequenceType(SmSequenceTypeContext context, SmSequenceType first, SmSequenceType second, SmModelGroup modelGroup) {
        super(context, first, second, modelGroup);
    }
}
