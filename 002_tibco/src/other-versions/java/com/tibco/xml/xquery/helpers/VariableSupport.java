/*
 * Holds variable values in nested scopes using the same array and saved-size scheme as the static
 * type context. pushContext remembers the count, setVariableValue appends, and popContext
 * truncates back to the remembered count. Lookup by name searches newest first and then the parent
 * context, while lookup by index reads the values array directly.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.channel.variable.VariableProvider2;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 *******************************************************************************
 * Basic variables implementation
 *******************************************************************************
 */
public final class VariableSupport implements VariableContext, VariableProvider2 {
  public VariableSupport() {
    parent = null;
  }
  
  public VariableSupport(VariableContext parent) {
    this.parent = parent;
  }

	/**
	 * Clears the scopes and the count, while the stored arrays and the parent remain.
	 */
	public void reset() {
		depth = -1;
		size = 0;
	}

	public void pushContext() {
		depth++;
		if (depth == 0) {
			return;
		}
		if (savedSizes == null) {
			savedSizes = new int[8];
		}
		else if (depth >= savedSizes.length) {
			int[] a = savedSizes;
			savedSizes = new int[savedSizes.length * 2];
			System.arraycopy(a, 0, savedSizes, 0, a.length);
		}
		savedSizes[depth] = size;
	}

	public void popContext() {
		if (depth == 0) {
			size = 0;
		} else {
			size = savedSizes[depth];
		}
		depth--;
	}
	
	/**
	 * The arrays start at 8 and double together, so names[i] and values[i] stay paired.
	 */
	public void setVariableValue(ExpandedName name, XmlSequence value) {
		if (name == null) {
			throw new IllegalArgumentException("name is null");
		}
		if (value == null) {
			throw new IllegalArgumentException("value is null");
		}
		if (names == null) {
			names = new ExpandedName[8];
			values = new XmlSequence[8];
		}
		else if (size >= names.length) {
			ExpandedName[] t = names;
			names = new ExpandedName[names.length * 2];
			System.arraycopy(t, 0, names, 0, t.length);
			XmlSequence[] t2 = values;
			values = new XmlSequence[values.length * 2];
			System.arraycopy(t2, 0, values, 0, t2.length);
		}
		names[size] = name;
		values[size] = value;
		size++;
	}

	/**
	 * Names match by reference equality of localName and namespaceURI. Returns null when neither
	 * this context nor the parent has the name.
	 */
	public XmlSequence getVariableValue(ExpandedName name) {
		for (int i = size - 1; i >= 0; i--) {
			if (name.localName == names[i].localName && name.namespaceURI == names[i].namespaceURI) {
				return values[i];
			}
		}
		if (parent != null) {
			return parent.getVariableValue(name);
		}
		return null;
	}

	/**
	 * The index is relative to the start of the current scope. Example: with 2 variables set
	 * before pushContext reaches depth 1 (savedSizes[1]=2), index 0 reads values[2]. At depth 0 or
	 * below, the offset is 0.
	 */
	public XmlSequence getLocalVariableByIndex(int index) {
		return values[index + (depth > 0 ? savedSizes[depth] : 0)];
	}

	/**
	 * The index counts from the very first stored value, regardless of scope.
	 */
	public XmlSequence getGlobalVariableByIndex(int index) {
		return values[index];
	}

	public boolean containsKey(ExpandedName name) {
		for (int i = size - 1; i >= 0; i--) {
			if (name.localName == names[i].localName  && name.namespaceURI == names[i].namespaceURI) {
				return true;
			}
		}
		if (parent != null) {
			return parent.containsKey(name);
		}
		return false;
	}
	private int depth = -1;
	private ExpandedName[] names;
	private XmlSequence[] values;
	private int size = 0;
	private int[]savedSizes;
	/**
	 * Null when built with the no-argument constructor.
	 */
	private final VariableProvider parent;
}
