package com.tibco.xml.validation.state.attribute;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.validation.state.glue.TypeValidator;

/**
 * Distinguishes each item as an attribute or a wildcard,
 * an optional validator (required for an attribute),
 * and optionally sets up a back link to an attribute definition (not
 * needed by wildcard).
 */
public class AttributeUse {
	public final boolean isWildcard;
	public final ExpandedName name;
	public final boolean required;

	public final SmAttribute attribute;
	public final SmType type;
	public final TypeValidator typeState;

	public final SmWildcard wildcard;

	/**
	 * Position assigned by AttributeIndex. Declared attributes come first, then wildcards.
	 */
	public int index;

	public AttributeUse(SmAttribute attr, boolean required, TypeValidator typeState) {
		this.isWildcard = false;
		this.wildcard = null;

		this.attribute = attr;
		// A null declaration is allowed. It gives a null name and type, which matchWildcard
		// produces for undeclared names.
		if (attr != null) {
			this.name = attr.getExpandedName();
			this.type = attr.getType();
		} else {
			this.name = null;
			this.type = null;
		}

		this.typeState = typeState;

		this.required = required;
	}

	/**
	 * A wildcard use carries no name, type or validator.
	 */
	public AttributeUse(SmWildcard wildcard, boolean required) {
		this.isWildcard = true;
		this.wildcard = wildcard;

		this.name = null;
		this.attribute = null;
		this.type = null;
		this.typeState = null;

		this.required = required;
	}
}
