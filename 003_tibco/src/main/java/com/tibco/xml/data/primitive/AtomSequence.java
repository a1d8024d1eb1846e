/*
 * Holds an ordered, growable sequence of atomic values that acts as a builder and as the typed
 * value it builds, since toTypedValue hands back the same object. Atoms go into an array that
 * doubles when full; count marks how many slots are in use. Every mutation resets the cached hash,
 * and hashCode rebuilds it on the next call. Serialization, string forms and namespace queries
 * delegate to each atom in order and then join or merge the results.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.codecs.TypedValueBuilder;
import com.tibco.xml.schema.SmType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class AtomSequence implements XmlTypedValue2, TypedValueBuilder 
{
	/**
	 * This shared instance is returned by getRequiredInScopeNamespaces for an empty sequence, so
	 * callers get no new object.
	 */
	public static final XmlTypedValue2 EMPTY = EmptyTypedValue.getInstance();
	
	/**
	 * Both the no-argument constructor and clear size the array to this value.
	 */
	private static final int INITIAL_CAPACITY = 2;
	
	/**
	 * Only slots below count hold atoms of this sequence.
	 */
	private XmlAtomicValue[] atoms;
	private int count = 0;
    // 1777 marks the hash code as not yet computed
    private int hash = 1777;
	
    public AtomSequence() {
    	// set the initial capacity to INITIAL_CAPACITY
    	atoms = new XmlAtomicValue[INITIAL_CAPACITY];
	}
    
    public AtomSequence(int capacity) {
		atoms = new XmlAtomicValue[capacity];
	}
    
    /**
     * The caller's array is copied, so later writes to it do not reach this sequence.
     */
    public AtomSequence(XmlAtomicValue[] atoms) {
        this.count = atoms.length;
        this.atoms = new XmlAtomicValue[atoms.length];
        System.arraycopy(atoms,0,this.atoms,0,atoms.length);       
    }
    
    public void append(XmlAtomicValue atom) {
    	// if our current capacity is not sufficient, grow the array
		if (count >= atoms.length) {
			XmlAtomicValue[] temp = atoms;
			// The array doubles when full: with capacity 2, the third append grows it to 4. A
			// zero-capacity array becomes length 1 instead, because doubling zero would give no
			// room.
			atoms = new XmlAtomicValue[atoms.length == 0 ? 1 : atoms.length*2];
			System.arraycopy(temp, 0, atoms, 0, temp.length);
		}
		// finally add the atom
    	atoms[count++] = atom;
        this.hash = 1777;
	}
    
    /**
     * Appends the atoms of the given {@link XmlTypedValue}
     * @param value
     */
    public void append(XmlTypedValue value) {
        // Each atom goes through the single-atom append, so growth and the hash reset happen per
        // atom.
        for (int i=0, n=value.size(); i < n; ++i) {        
            append(value.getAtom(i));
        }
        this.hash = 1777;
    }


    /**
     * Clears the contents of the {@link AtomSequence} so it can be reused.
     */
    public void clear() {
    	// trim the array back to the initial capacity
    	if (atoms.length > INITIAL_CAPACITY) {
    		// Arrays that grew past the initial size are dropped so a reused sequence does not
    		// keep a large buffer. Smaller arrays are kept and only count is reset.
    		atoms = new XmlAtomicValue[INITIAL_CAPACITY];
    	}
		count = 0;
        this.hash = 1777;
    }
    
	/**
	 * The builder is its own result, so a value already returned changes if more atoms are
	 * appended later.
	 */
	public XmlTypedValue toTypedValue() {
		return this;
	}
	
	public int size() {
		return count;
	}
	
	/**
	 * The position is checked against the array length only, not against count.
	 */
	public XmlItem getItem(int pos) {
		return atoms[pos];
	}
	
	public XmlAtomicValue getAtom(int pos) {
		// not range checked
		return atoms[pos];
	}
	
    public boolean isEmpty() {
    	if (count == 0)
    		return true;
    	else
    		return false;
    }
    public boolean isSingleton() {
    	if ( 1 == count )
    		return true;
    	else 
    		return false;
    } 
    public boolean isNodeSet() {
    	return false;
    }        
    public boolean isAtomSet() {
    	if (count > 0)
    		return true;
    	else
    		return false;
    }
    
    public void serialize(XmlSequenceHandler events) throws SAXException {
        final int size = size();
        // An empty sequence still sends a start and end pair, so the handler sees an empty
        // sequence rather than nothing.
        if (size == 0) {
            events.startSequence();
            events.endSequence();
        }
        else {
            // A non-empty sequence adds no wrapping events of its own; each atom serializes itself
            // in order.
            for (int i=0;i<size;++i) {
                atoms[i].serialize(events);
            }
        }
    }
    
    public String getSerializedForm(NamespaceToPrefixResolver resolver) {
        if (count == 0) {
            return "";
        }
        // A single atom returns its own form directly and skips building a buffer.
        if (count == 1) {
            return atoms[0].getSerializedForm(resolver);
        }
        StringBuffer s = new StringBuffer();
        s.append(atoms[0].getSerializedForm(resolver));
        // Atoms are joined with single spaces: forms "a" and "b" give "a b".
        for (int i=1;i<count;++i) {
            s.append(" ");
            s.append(atoms[i].getSerializedForm(resolver));
        }
        return s.toString();
    }
 
    public String getSerializedForm(SerializationContext context) {
        if (count == 0) {
            return "";
        }
        if (count == 1) {
            return atoms[0].getSerializedForm(context);
        }
        StringBuffer s = new StringBuffer();
        s.append(atoms[0].getSerializedForm(context));
        for (int i=1;i<count;++i) {
            s.append(" ");
            s.append(atoms[i].getSerializedForm(context));
        }
        return s.toString();
    }
    
    public String getLegacySerializedForm(SerializationContext context) {
        if (count == 0) {
            return "";
        }
        if (count == 1) {
            XmlAtomicValue a = atoms[0];
            // Atoms that offer a legacy form use it; the others fall back to their ordinary
            // serialized form.
            if (a instanceof XmlTypedValue2) {
                return ((XmlTypedValue2)a).getLegacySerializedForm(context);
            }
            else {
                return a.getSerializedForm(context);
            }
        }
        StringBuffer s = new StringBuffer();
        XmlAtomicValue a0 = atoms[0];
        if (a0 instanceof XmlTypedValue2) {
            s.append(((XmlTypedValue2)a0).getLegacySerializedForm(context));
        }
        else {
            s.append(a0.getSerializedForm(context));
        }
        for (int i=1;i<count;++i) {
            XmlAtomicValue a = atoms[i];
            s.append(" ");
            if (a instanceof XmlTypedValue2) {
                s.append(((XmlTypedValue2)a).getLegacySerializedForm(context));
            }
            else {
                s.append(a.getSerializedForm(context));
            }
        }
        return s.toString();
    }
    
	public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
       
        if (count == 0) {
            return EMPTY;
        }
        // A single atom's result is returned as is, without the duplicate check below.
        if (count == 1) {
            return atoms[0].getRequiredInScopeNamespaces(context);
        }

        // Ensure that no namespace is included more than once
        AtomSequence ret = new AtomSequence();
        // Namespaces are keyed by their string value, so the first atom to need a namespace sets
        // its place and later duplicates are skipped. For example, [A, B] then [B, C] gives [A, B,
        // C].
        Map uris = new HashMap();
        for (int i = 0; i < count; i++) {
            XmlTypedValue tmp = atoms[i].getRequiredInScopeNamespaces(context);
            int size = tmp.size();
            for (int j = 0; j < size; j++) {
                XmlAtomicValue ns = tmp.getAtom(j);
                String nsValue = ns.castAsString();
                if (!uris.containsKey(nsValue)) {
                    uris.put(nsValue, ns);
                    ret.append(ns);
                }
            }
        }
        
        return ret;
	} 

	/**
	 * Any component atom contains a "\n" char.
	 */
	public boolean containsNewLineChar() {
		for (int i=0;i<count;++i) {
			if (atoms[i].containsNewLineChar()) {
				return true;
			}
		}
		return false;
	}


	/**
	 * All atoms must be a whitespace.
	 */
	public boolean isWhitespace() {
		for (int i = 0; i < count; i++) {
			if (!atoms[i].isWhitespace()) {
				return false;
			}
		}
		return true;
	} 
	
    public SmType getType() {
        throw new UnsupportedOperationException("TODO");
    }
    
    /**
     * Any XmlSequence of the same length with equal items in the same positions counts as equal,
     * whatever its class. Each of its items is compared by calling that item's equals with this
     * sequence's atom.
     */
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        if (o == this) {
            return true;
        }

        if (o instanceof XmlSequence) {
            XmlSequence other = (XmlSequence) o;
            if (other.size() != count) {
                return false;
            }
            else {
                for (int i=0;i<count;++i) {
                    if (!other.getItem(i).equals(atoms[i])) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }  
	
    /**
     * Empty gives "()", one atom gives its plain text, and more give "(a, b)".
     */
    public String toString() {
    	if (count == 0) {
    		return "()";
    	} else if (count == 1) {
    		return atoms[0].toString();
    	} else {
	        StringBuffer s = new StringBuffer();
    		s.append("(");
	        s.append(atoms[0].toString());
	        for (int i=1;i<count;++i) {
	        	 s.append(", ");
	            s.append(atoms[i].toString());
	        }
	        s.append(")");
	        return s.toString();
    	}
    }	

    /**
     * The hash starts from 1777 and, for each atom, shifts left by 3 and XORs in the atom's hash.
     * For one atom with hash 5, this gives (1777<<3)^5 = 14216^5 = 14221. The result is stored
     * until the next mutation resets it.
     */
    public int hashCode() {
        if (this.hash == 1777) {
            int code = this.hash;
            for (int i=0, s=this.count; i < s; ++i) {
                code = (code<<3)^atoms[i].hashCode();
            } 
            this.hash = code;
            return this.hash;
        }
        return this.hash;
    }
}
