package com.tibco.xml.xquery.focus;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmType;

/**
 * Resolves global schema components from the primary provider first and the fallback second. A
 * null primary fails on every lookup. A null fallback fails only when the primary misses.
 */
class CompositeComponentProvider implements SmComponentProviderEx {

	private final SmComponentProviderEx primary;
	private final SmComponentProviderEx fallback;

	/**
	 * Get a type from the primary provider, or from the fallback if not found there.
	 * @param name the expanded name of the type.
	 * @return the type
	 */
	public SmType getType(ExpandedName name)
			throws SmGlobalComponentNotFoundException {
		// Only SmGlobalComponentNotFoundException leads to the fallback; other exceptions from the
		// primary propagate. If both miss, the caller gets the fallback's exception and the
		// primary's is dropped.
		try {
			return primary.getType(name);
		} catch (SmGlobalComponentNotFoundException e) {}
		return fallback.getType(name);
	}

	/**
	 * Get an element from the primary provider, or from the fallback if not found there.
	 * @param name the expanded name of the element.
	 * @return the element
	 */
	public SmElement getElement(ExpandedName name)
			throws SmGlobalComponentNotFoundException {
		try {
			return primary.getElement(name);
		} catch (SmGlobalComponentNotFoundException e) {}
		return fallback.getElement(name);
	}

	/**
	 * Get an attribute from the primary provider, or from the fallback if not found there.
	 * @param name the expanded name of the attribute.
	 * @return the attribute
	 */
	public SmAttribute getAttribute(ExpandedName name)
			throws SmGlobalComponentNotFoundException {
		try {
			return primary.getAttribute(name);
		} catch (SmGlobalComponentNotFoundException e) {}
		return fallback.getAttribute(name);
	}

	/**
	 * Get a model group from the primary provider, or from the fallback if not found there.
	 * @param name the expanded name of the group.
	 * @return the model group
	 */
	public SmModelGroup getGroup(ExpandedName name)
			throws SmGlobalComponentNotFoundException {
		try {
			return primary.getGroup(name);
		} catch (SmGlobalComponentNotFoundException e) {}
		return fallback.getGroup(name);
	}
	
	/**
	 * Argument order sets precedence: a primary definition shadows a fallback one with the same
	 * name.
	 */
	public CompositeComponentProvider(SmComponentProviderEx primary, SmComponentProviderEx fallback) {
		this.primary = primary;
		this.fallback = fallback;
	}

}
