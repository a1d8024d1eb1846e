/*
 * Atomizes an item sequence into an XmlTypedValue. A sequence that is already a typed value is
 * returned as is, a single item gives its own typed value, and a longer sequence gathers atoms
 * until a node appears, whose typed value then replaces the whole result. The second overload
 * applies an element test to XmlTreeNode2 items, giving EMPTY or skipping for nodes that fail it.
 */
package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.XmlTypedValue;

public class TypedValues {
	/**
	 * atomize
	 *
	 * Note that this may include composing TypedValues out of substituted AtomSequences
	 */
	public static XmlTypedValue toTypedValue(XmlSequence sequence) {
		// Only this overload rejects null explicitly; in the element-test overload a null sequence
		// reaches sequence.size() and throws NullPointerException.
		if( sequence==null )
			throw new IllegalArgumentException("sequence is null");
		if( sequence instanceof XmlTypedValue ) {
			return (XmlTypedValue) sequence;
		} else {
			int size = sequence.size();
			if( size == 1 ) {
				XmlItem item = sequence.getItem(0);
				return item.getTypedValue();
			} else if( size > 1 ) {
				//Atoms are collected; the first node found supplies the whole result
				XmlAtomicValue firstAtom = null;
				AtomSequence mixedSequence = null;
				for( int i=0; i<size; i++ ) {
					XmlItem item = sequence.getItem(i);
					if( item instanceof XmlTreeNode ) {
						return item.getTypedValue();  //XXX fix this for multiple untyped nodes
					}
					XmlAtomicValue atom = (XmlAtomicValue) item;
					// The first atom is held alone so a one-atom result is returned directly; the
					// AtomSequence is created, seeded with that atom, only once a second atom
					// arrives.
					if( firstAtom==null ) {
						firstAtom = atom;
					} else {
						if( mixedSequence==null ) {
							mixedSequence = new AtomSequence();
							mixedSequence.append((XmlTypedValue) firstAtom);
						}
						mixedSequence.append(atom);
					}
				}
				// Reached only when every item was an atom, since a node returns early.
				if( mixedSequence != null ) {
					return mixedSequence;
				} else if( firstAtom!=null ) {
					return firstAtom;
				} else {
					return AtomSequence.EMPTY;
				}
			} else {				
				return AtomSequence.EMPTY;
			}
		}
	}

	/**
	 * atomize
	 *
	 * Note that this may include composing TypedValues out of substituted AtomSequences
	 */
	public static XmlTypedValue toTypedValue(XmlSequence sequence,XmlNodeTest elementTest) {
		if( sequence instanceof XmlTypedValue ) {
			return (XmlTypedValue) sequence;
		} else {
			int size = sequence.size();
			if( size == 1 ) {
				XmlItem item = sequence.getItem(0);
				if( item instanceof XmlTreeNode2 ) {
					XmlTreeNode2 node = (XmlTreeNode2)item;
					
					// A lone node that fails the test yields EMPTY rather than its typed value,
					// unlike the overload without a test.
					if(elementTest.matches(node))
					return node.getTypedValue(elementTest);
					else
						return AtomSequence.EMPTY;
				}else
				return item.getTypedValue();
			} else if( size > 1 ) {
				//Atoms are collected; the first matching node supplies the whole result
				XmlAtomicValue firstAtom = null;
				AtomSequence mixedSequence = null;
				for( int i=0; i<size; i++ ) {
					XmlItem item = sequence.getItem(i);
					if( item instanceof XmlTreeNode2 ) {
						XmlTreeNode2 node = (XmlTreeNode2)item;
						// A node that fails the test is skipped and scanning continues, while the
						// first matching node returns its typed value for the test, dropping atoms
						// gathered so far.
						if(elementTest.matches(node))
						return node.getTypedValue(elementTest);  //XXX fix this for multiple untyped nodes
					} else {
						XmlAtomicValue atom = (XmlAtomicValue) item;
						if( firstAtom==null ) {
							firstAtom = atom;
						} else {
							if( mixedSequence==null ) {
								mixedSequence = new AtomSequence();
								mixedSequence.append((XmlTypedValue) firstAtom);
							}
							mixedSequence.append(atom);
						}
					}
				}
				if( mixedSequence != null ) {
					return mixedSequence;
				} else if( firstAtom!=null ) {
					return firstAtom;
				} else {
					return AtomSequence.EMPTY;
				}
			} else {				
				return AtomSequence.EMPTY;
			}
		}
	}

}
