/*
 * Collects typed values and merges them into one, joining the last atom of each value with the
 * first atom of the next through ConcatAtomicValue. append grows a small array, toTypedValue
 * merges everything appended since construction or the last clear, and the static concatenate
 * applies the same joining rule to two values.
 */
package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.impl.XmlTypedValueBuffer;

public class TypedValueBuffer implements XmlTypedValueBuffer {
	private static final int INITIAL_CAPACITY = 2;
	private XmlTypedValue[] values;
	private int size;

	public TypedValueBuffer() {
		values = new XmlTypedValue[INITIAL_CAPACITY];
		size = 0;
	}

	public void clear() {
		if (values.length > INITIAL_CAPACITY) {
			//shrink this back down
			values = new XmlTypedValue[INITIAL_CAPACITY];
		}
		size = 0;
	}

	/**
	 * The array doubles when full; capacity starts at two, so size is never zero here and the
	 * doubled length is always larger.
	 */
	public void append(XmlTypedValue item) {
		if (size >= values.length) {
			XmlTypedValue[] old = values;
			values = new XmlTypedValue[size*2];
			System.arraycopy(old, 0, values, 0, old.length);
		}
		values[size++] = item;
	}

	public XmlTypedValue toTypedValue() {
		if (size == 0) {
			return AtomSequence.EMPTY;
		} else if (1 == size) {
			// A single value is returned as it is, without building a new sequence.
			return values[0];
		} else {
			AtomSequence atoms = null;
			XmlAtomicValue curValue = null;
			XmlAtomicValue prevAtom = null;

			for (int i = 0; i < size; i++) {
				XmlTypedValue nextValue = values[i];				
				int valueSize = nextValue.size();
				
				for (int j = 0; j < valueSize; j++) {
					XmlAtomicValue atom = nextValue.getAtom(j);
					if (j == 0) {
						//the first atom of each value is joined to the current one
						if (curValue == null) {
							curValue = atom;
						} else {
							curValue = new ConcatAtomicValue(curValue, atom);
						}
					} else {
						// prevAtom keeps the first finished atom until a second one finishes, so
						// no AtomSequence is built when the result is one atom. Example: values
						// (a1,a2) and (b1) finish a1 here, then join a2 with b1, returning (a1,
						// a2b1).
						if(prevAtom == null){
							prevAtom = curValue;							
						} else if (atoms == null) {
							atoms = new AtomSequence();
							atoms.append((XmlTypedValue) prevAtom);
							atoms.append(curValue);
						} else {
							atoms.append(curValue);
						}						
						curValue = atom;
					}				
				}
			}
			
			if (curValue != null) {
				if(prevAtom == null){
					prevAtom = curValue;
				} else if (atoms == null) {
					atoms = new AtomSequence();
					atoms.append((XmlTypedValue) prevAtom);
					atoms.append(curValue);
				} else {
					atoms.append(curValue);
				}				
			}

			if (atoms != null) {
				return atoms;
			} else if(prevAtom !=null){
				return prevAtom;
			} else {				
				return AtomSequence.EMPTY;
			}
		}
	}
	
	public static XmlTypedValue concatenate(XmlTypedValue lhs,XmlTypedValue rhs) {
		final int lhsSize=lhs.size();
		final int rhsSize=rhs.size();
		//shortcut for the easy ones
		if( lhsSize==0 ) {
			return rhs;
		} else if( rhsSize==0 ) {
			return lhs;
		} else if( 1==lhsSize && 1==rhsSize ) {
				return new ConcatAtomicValue(lhs.getAtom(0),rhs.getAtom(0));
		}
		
		//the last atom of lhs is joined with the first atom of rhs
		AtomSequence output = new AtomSequence();
		// Example: lhs (x,y) and rhs (z) copy x, then join y with z, giving (x, yz).
		for ( int i=0, e=lhsSize-1; i<e; i++ ) {
			output.append(lhs.getAtom(i));
		}
		output.append(new ConcatAtomicValue(lhs.getAtom(lhsSize-1),rhs.getAtom(0)));
		for ( int i=1, e=rhsSize; i<e; i++ ) {
			output.append(rhs.getAtom(i));
		}
		return output;
	}

}
