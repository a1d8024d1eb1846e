package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;

/**
 * A choice of two sequence types that is also a {@link SequenceTypeMarker}.
 */
class GroupChoiceSequenceType extends ChoiceSequenceType implements SequenceTypeMarker {

    /**
     * Construct a choice of two sequence types.
     *
     * @param context
     * @param firstComponent
     * @param secondComponent
     * @param modelGroup The model group that defines this type, or null.
     */
    public GroupChoiceSequenceType(SmSequenceTypeContext context, SmSequenceType firstComponent, SmSequenceType secondComponent, SmModelGroup modelGroup) {
        // All choice behavior is inherited; this class only adds the SequenceTypeMarker interface,
        // so such choices can be told apart.
        super(context, firstComponent, secondComponent, modelGroup);
    }

}
