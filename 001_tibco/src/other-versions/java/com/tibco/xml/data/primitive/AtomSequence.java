/*
 * Holds an ordered, growable list of atomic values in a backing array that append fills and clear
 * empties. It answers the typed-value queries by combining the answers of its atoms. Serialized
 * forms join the atoms' forms with single spaces, and the required namespaces of all atoms are
 * merged with duplicates dropped by string value. The hash is computed lazily and cached; each
 * mutation resets it to EmptyAtomSequence's fixed hash code, which doubles as the not-yet-computed
 * marker.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.impl.XmlTypedValueBuffer;
import com.tibco.xml.schema.SmType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * A growable sequence of XmlAtomicValues.
 */
public class AtomSequence implements XmlTypedValue2, XmlTypedValueBuffer {

	/**
	 * The shared empty value, returned when no namespaces are required.
	 */
	public static final XmlTypedValue2 EMPTY = EmptyAtomSequence.getInstance();
	private static final int INITIAL_CAPACITY = 2;

	/**
	 * The number of used slots in atoms; it never exceeds atoms.length.
	 */
	private int count = 0;
	private XmlAtomicValue[] atoms;
	private int cachedHash = EmptyAtomSequence.EMPTY_HASH_CODE;

	/**
	 * Capacity may be zero; the first append then grows the array to one slot.
	 */
	public AtomSequence(int capacity) {
		atoms = new XmlAtomicValue[capacity];
	}

	/**
	 * Copies the references into a new array, so later writes to the caller's array do not change
	 * this sequence.
	 */
	public AtomSequence(XmlAtomicValue[] atoms) {
		this.count= atoms.length;
		this.atoms = new XmlAtomicValue[atoms.length];
		System.arraycopy(atoms,0,this.atoms,0,atoms.length);
	}

	public AtomSequence() {
		this.atoms = new XmlAtomicValue[INITIAL_CAPACITY];
	}
    
	/**
	 * Doubles the capacity when the array is full, e.g. a full array of 2 grows to 4. A
	 * zero-length array grows to 1, since doubling zero would leave no room.
	 */
	public void append(XmlAtomicValue atom) {
		if (count >= this.atoms.length) {
			XmlAtomicValue[] old = atoms;
			atoms = new XmlAtomicValue[atoms.length==0?1:2 * atoms.length];
			System.arraycopy(old,0,atoms,0,old.length);
		}
		atoms[count++] = atom;
		// Resetting the cache makes the next hashCode call recompute over the new contents.
		this.cachedHash = EmptyAtomSequence.EMPTY_HASH_CODE;
	}

	/**
	 * Appends each atom of tv in order through the single-atom append; an empty tv adds nothing.
	 */
	public void append(XmlTypedValue tv) {
		for(int i = 0; i < tv.size(); i++) {
			append(tv.getAtom(i));
		}
		this.cachedHash = EmptyAtomSequence.EMPTY_HASH_CODE;
	}

	public void clear() {
		// Only an oversized array shrinks back to the initial capacity; a smaller array is kept
		// and its old slots are overwritten by later appends.
		if (atoms.length > INITIAL_CAPACITY) {
			atoms = new XmlAtomicValue[INITIAL_CAPACITY];
		}
		count = 0;
		this.cachedHash = EmptyAtomSequence.EMPTY_HASH_CODE;
	}

	public XmlTypedValue toTypedValue() {
		return this;
	}

	public int size() {
		return count;
	}

	/**
	 * Reads the array directly without checking against count, so callers must keep i below
	 * size().
	 */
	public XmlItem getItem(int i) {
		return atoms[i];
	}

	public XmlAtomicValue getAtom(int i) {
		return atoms[i];
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public boolean isSingleton() {
		return 1 == count;
	}

	public boolean isNodeSet() {
		return false;
	}

	/**
	 * True only when at least one atom is present, so an empty sequence is neither an atom set nor
	 * a node set.
	 */
	public boolean isAtomSet() {
		return count > 0;
	}

	public void serialize(XmlSequenceHandler samv) throws SAXException {
		final int size = size();
		// A non-empty sequence serializes each atom in turn with no enclosing start/end events.
		// Only the empty case emits the start/end pair, matching the empty sequence classes.
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				atoms[i].serialize(samv);
			}
		}
		else {
			samv.startSequence();
			samv.endSequence();
		}
	}

	/**
	 * Joins the atoms' forms with single spaces, e.g. atoms whose forms are "a" and "b" give "a
	 * b"; a single atom's form is returned unchanged.
	 */
	public String getSerializedForm(NamespaceToPrefixResolver nsserializer) {
		if (count == 0) return "";
		if (count == 1) return atoms[0].getSerializedForm(nsserializer);
		StringBuffer sb = new StringBuffer();
		sb.append(atoms[0].getSerializedForm(nsserializer));
		for (int i = 1; i < count; i++) {
			sb.append(' ');
			sb.append(atoms[i].getSerializedForm(nsserializer));
		}
		return sb.toString();
	}

	public String getSerializedForm(SerializationContext nsserializer) {
		if (count == 0) return "";
		if (count == 1) return atoms[0].getSerializedForm(nsserializer);
		StringBuffer sb = new StringBuffer();
		sb.append(atoms[0].getSerializedForm(nsserializer));
		for (int i = 1; i < count; i++) {
			sb.append(' ');
			sb.append(atoms[i].getSerializedForm(nsserializer));
		}
		return sb.toString();
	}

	/**
	 * Works like getSerializedForm, but uses an atom's legacy form whenever that atom implements
	 * XmlTypedValue2.
	 */
	public String getLegacySerializedForm(SerializationContext nsserializer) {
		if (count == 0) return "";
		if (count == 1) {
			XmlTypedValue tv = atoms[0];
			if (tv instanceof XmlTypedValue2) 
				return ((XmlTypedValue2)tv).getLegacySerializedForm(nsserializer);
			else
				return tv.getSerializedForm(nsserializer);
		}
		
		StringBuffer sb = new StringBuffer();
		{
			XmlTypedValue tv = atoms[0];
			if (tv instanceof XmlTypedValue2) 
				sb.append(((XmlTypedValue2)tv).getLegacySerializedForm(nsserializer));
			else
				sb.append(tv.getSerializedForm(nsserializer));
		}
		for (int i = 1; i < count; i++) {
			XmlTypedValue tv = atoms[i];
			sb.append(' ');
			if (tv instanceof XmlTypedValue2) 
				sb.append(((XmlTypedValue2)tv).getLegacySerializedForm(nsserializer));
			else
				sb.append(tv.getSerializedForm(nsserializer));
		}
		return sb.toString();
	}

	/**
	 * Gathers each atom's required namespaces and keeps the first atom seen for each distinct
	 * string value. If two atoms need the same namespace, it is listed once, in first-seen order.
	 */
	public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext nsserializer) {
		if (count == 0) return EMPTY;
		if (count == 1) return atoms[0].getRequiredInScopeNamespaces(nsserializer);
		AtomSequence as = new AtomSequence( );
		Map namespaces = new HashMap(); // <String namespace,XmlAtomicValue>
		for(int i = 0; i < count; i++) {
			XmlTypedValue tv = atoms[i].getRequiredInScopeNamespaces(nsserializer);
			int size = tv.size();
			for(int k = 0; k < size; k++) {
				XmlAtomicValue av = tv.getAtom(k);
				String ns = av.castAsString();
				if (!namespaces.containsKey(ns)) {
					namespaces.put(ns,av);
					as.append(av);
				}
			}
		}
		return as;
	}

	public boolean containsNewLineChar() {
		for(int i = 0; i < count; i++) if (atoms[i].containsNewLineChar()) return true;
		return false;
	}

	/**
	 * True for an empty sequence, since no atom fails the check.
	 */
	public boolean isWhitespace() {
		for(int i = 0; i < count; i++) if (!atoms[i].isWhitespace()) return false;
		return true;
	}

	public SmType getType() {
		throw new UnsupportedOperationException("TODO");
	}

	/**
	 * Matches any XmlSequence of the same size item by item, calling equals on the other
	 * sequence's items.
	 */
	public boolean equals(Object o) {
		if (o == null) return false;
        if (o == this) return true;
		if (o instanceof XmlSequence) {
			XmlSequence xs = (XmlSequence) o;
			if (xs.size() == count) {
				for (int i = 0; i < count; i++) if (!xs.getItem(i).equals(atoms[i])) return false;
				return true;
			}
		}
		return false;
	}

	public String toString() {
		if (count == 0) return "()";
		if (count == 1) return atoms[0].toString();
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append(atoms[0].toString());
		for (int i = 1; i < count; i++) {
			sb.append(", ");
			sb.append(atoms[i].toString());
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Starts from 1777; for each atom it multiplies by 8, then XORs the atom's hash. E.g. one atom
	 * with hash 5 gives 8*1777 ^ 5 = 14216 ^ 5 = 14221. The result stays cached until a mutation
	 * resets it.
	 */
	public int hashCode() {
		if (cachedHash == EmptyAtomSequence.EMPTY_HASH_CODE) {
			final int count = this.count;
			int result = cachedHash;
			for (int i=0; i<count; i++) {
				final int prime = 8;
				result = prime* result ^ atoms[i].hashCode();
			}
			cachedHash = result;
		}
		return cachedHash;
	}
}
