package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

/**
 * <p>
 * A sequence type that has an associated name.
 * </p>
 */
public interface NamedSequenceType extends SmSequenceType {

    /**
     * @return The {@link ExpandedName} associated with the type.
     */
    public ExpandedName getExpandedName();

    /**
     * @return The display name of the type.
     */
    public String getDisplayName();


}
