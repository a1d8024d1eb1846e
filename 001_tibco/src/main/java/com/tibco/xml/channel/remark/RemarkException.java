package com.tibco.xml.channel.remark;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;

/**
 * An exception carrying an atomic value together with the name it belongs to.
 * Its message is the expanded name followed by the serialized value.
 */
public class RemarkException extends Exception {

    /**
     * Value and name are never null once constructed; cause may be null.
     */
    public final XmlAtomicValue value;
    public final ExpandedName name;
    public final Throwable cause;

    /**
     * The message is the expanded name, a colon and a space, then the value serialized without
     * namespace prefixes.
     */
    public String getMessage() {
        return name.getExpandedForm()
            + ": "
            + value.getSerializedForm(RemarkSerializationContext.INSTANCE);
    }

    public RemarkException(
        XmlAtomicValue value,
        ExpandedName name,
        Throwable cause) {

        // Value and name are required because getMessage dereferences both.
        if (value == null) {
            throw new IllegalArgumentException();
        }
        if (name == null) {
            throw new IllegalArgumentException();
        }

        this.value = value;
        this.name = name;
        this.cause = cause;
    }
}
