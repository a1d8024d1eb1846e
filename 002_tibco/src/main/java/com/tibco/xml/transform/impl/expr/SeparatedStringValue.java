/*
 * Builds a string-typed atomic value from atoms appended in order, and renders them with the
 * separator between neighbours. Each rendering (the legacy serialized form, the serialized form
 * through a context or through a namespace resolver, and the plain string cast) walks the atoms
 * the same way. The first atom creates the buffer and every later atom is preceded by the
 * separator, so no separator leads or trails. For example, separator ", " with atoms a, b and c
 * gives "a, b, c", and with no atoms the result is the empty string. Type queries report xs:string
 * whatever the atoms hold.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsString;

import java.util.HashMap;
import java.util.Map;

/**
 * A string value made of atoms joined by a separator.
 */
class SeparatedStringValue extends AbstractXmlAtomicValue {

	private final String separator;
	/**
	 * Grows through addAtom and is read in order by every rendering.
	 */
	private final AtomSequence atoms = new AtomSequence();
	public SeparatedStringValue(String separator) {
		this.separator = separator;
	}

	public void addAtom(XmlAtomicValue atom) {
		atoms.append(atom);
	}

	public String getLegacySerializedForm(SerializationContext ctx) {
		StringBuffer sb = null;
		for (int i = 0, acount = atoms.size(); i < acount; i++) {
			final XmlAtomicValue atom = atoms.getAtom(i);
			if (sb == null) {
				sb = new StringBuffer();
				// Atoms that offer a legacy form render through it, and the rest fall back to
				// their normal serialized form.
				if (atom instanceof XmlAtomicValue2) {
					sb.append(((XmlAtomicValue2)atom).getLegacySerializedForm(ctx));
				} else {
					sb.append(atom.getSerializedForm(ctx));
				}
			} else {
				sb.append(separator);
				if (atom instanceof XmlAtomicValue2) {
					sb.append(((XmlAtomicValue2)atom).getLegacySerializedForm(ctx));
				} else {
					sb.append(atom.getSerializedForm(ctx));
				}
			}
		}
		// sb stays null only when there are no atoms, which gives "".
		if (sb != null) {
			return sb.toString();
		} else {
			return "";
		}
	}

	public String getSerializedForm(SerializationContext ctx) {
		StringBuffer sb = null;
		for (int i = 0, acount = atoms.size(); i < acount; i++) {
			final XmlAtomicValue atom = atoms.getAtom(i);
			if (sb == null) {
				sb = new StringBuffer();
				sb.append(atom.getSerializedForm(ctx));
			} else {
				sb.append(separator);
				sb.append(atom.getSerializedForm(ctx));
			}
		}
		if (sb != null) {
			return sb.toString();
		} else {
			return "";
		}

	}

	public String getSerializedForm(NamespaceToPrefixResolver resolver) {
		StringBuffer sb = null;
		for (int i = 0, acount = atoms.size(); i < acount; i++) {
			final XmlAtomicValue atom = atoms.getAtom(i);
			if (sb == null) {
				sb = new StringBuffer();
				sb.append(atom.getSerializedForm(resolver));
			} else {
				sb.append(separator);
				sb.append(atom.getSerializedForm(resolver));
			}
		}
		if (sb != null) {
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Collects the namespaces required by all atoms, without duplicates.
	 */
	public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext ctx) {
		final AtomSequence ins = new AtomSequence();
		final Map seen = new HashMap();
		for (int i = 0, acount = atoms.size(); i < acount; i++) {
			final XmlTypedValue required = atoms.getAtom(i).getRequiredInScopeNamespaces(ctx);
			// The namespaces each atom needs are merged, keyed by their string value, so the first
			// occurrence of each is kept in order of first appearance. For example, atoms that
			// need [p, q] and [q, r] give [p, q, r].
			for (int j = 0, rcount = required.size(); j < rcount; j++) {
				final XmlAtomicValue a2 = required.getAtom(j);
				final String id = a2.castAsString();
				if (!seen.containsKey(id)) {
					seen.put(id, a2);
					ins.append(a2);
				}
			}
		}
		return ins;
	}

	/**
	 * Returns the string representation of the value.
	 */
	public String castAsString() {
		StringBuffer sb = null;
		for (int i = 0, acount = atoms.size(); i < acount; i++) {
			final XmlAtomicValue atom = atoms.getAtom(i);
			if (sb == null) {
				sb = new StringBuffer();
				// The plain string casts are joined the same way as the serialized forms, e.g. 1
				// and 2 with separator "-" give "1-2".
				sb.append(atom.castAsString());
			} else {
				sb.append(separator);
				sb.append(atom.castAsString());
			}
		}
		if (sb != null) {
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * These flags are fixed constants and do not look at the atoms.
	 */
	public boolean containsNewLineChar() {
		return false;
	}

	public boolean isWhitespace() {
		return false;
	}

	/**
	 * The joined value always reports itself as a string.
	 */
	public XmlUberType getUberType() {
		return UT.STRING;
	}

	public ExpandedName getTypeName() {
		return XsString.NAME;
	}

	public boolean isEqualOrDerived(ExpandedName expanded_name) {
		return false;
	}

	public boolean isUnknownType() {
		return true;
	}


}
