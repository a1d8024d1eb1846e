/*
 * Describes a type: its name, subtype relation, and ID, IDREF and numeric flags.
 */
package com.tibco.xml.data.primitive;

public interface XmlUberType {

    public boolean isA (XmlUberType type);

    public String getName();

    public boolean isID ();

    public boolean isIDREF ();

    public boolean isNumeric ();
}
