package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.constructors.ValueSequence;
import com.tibco.xml.schema.SmType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * This class implements a sequence of XmlAtomicValue objects. It allows dynamic
 * sequence creation and modification.
 */
public class AtomSequence implements XmlTypedValue2, ValueSequence
{
  // The shared empty value.
  public static final XmlTypedValue2 EMPTY = EmptyTypedValue.getInstance();

  // The initial size we will allocate for non-empty sequences.
  private static final int initialCapacity = 2;

  /**
   * The list of atoms in this sequence. Only the first <code>count</code>
   * entries are in use; the rest of the array is spare capacity.
   */
  private XmlAtomicValue atoms[];

  /**
   * The number of atoms in use in the list.
   */
  private int count = 0;

  /**
   * A cached hash value. The initial value 0x06f1 is a special value meaning
   * that a real value needs to be computed; it is restored whenever the
   * sequence is modified. Should the computed value happen to equal it, the
   * hash is simply recalculated each time.
   */
  private int cachedHash = 0x06f1;

  public AtomSequence()
  {
    // Two slots cover the common single- and two-atom sequences before the first append has to
    // grow the array.
    atoms = new XmlAtomicValue[initialCapacity];
  }

  public AtomSequence(int initialCapacity)
  {
    // A capacity of 0 is accepted, since append() grows a zero-length array to 1. A negative value
    // fails here with NegativeArraySizeException.
    atoms = new XmlAtomicValue[initialCapacity];
  }

  public AtomSequence(XmlAtomicValue[] atoms)
  {
    count = atoms.length;
    // The array itself is copied, so later writes to the caller's array do not change this
    // sequence, while the atoms are shared. Every slot is in use, so the first append doubles the
    // capacity.
    this.atoms = new XmlAtomicValue[atoms.length];
    System.arraycopy(atoms, 0, this.atoms, 0, atoms.length);
  }

  /**
   * Appends the specified atomic value onto this sequence.
   * @param atom the atomic value to be added
   */
  public void append(XmlAtomicValue atom)
  {
    if (count >= atoms.length)
    {
      XmlAtomicValue[] atoms2 = atoms;
      // Doubling gives 2 -> 4 -> 8. A zero-length array goes to 1 instead, because 0 * 2 would
      // stay 0 and the store below would overflow.
      int newCapacity = atoms.length == 0 ? 1 : atoms.length * 2;
      atoms = new XmlAtomicValue[newCapacity];
      System.arraycopy(atoms2, 0, atoms, 0, atoms2.length);
    }
    atoms[count++] = atom;

    // Any change must restore the sentinel so that hashCode() recomputes instead of returning the
    // old value.
    cachedHash = 0x06f1;
  }

  /**
   * Adds all the atoms from the specified sequence to this sequence.
   * @param sequence1 the sequence whose atoms are appended
   */
  public void append(XmlTypedValue sequence1)
  {
    int size = sequence1.size();
    for (int i = 0; i < size; i++)
    {
      append(sequence1.getAtom(i));
    }
    cachedHash = 0x06f1;
  }

  /**
   * Discards all the contents of this sequence, shrinking the storage back
   * to the initial capacity if it has grown.
   */
  public void clear()
  {
    // Only a grown array is replaced. One of the initial size is kept, and its old entries stay
    // until later appends overwrite them.
    if (atoms.length > initialCapacity)
    {
      atoms = new XmlAtomicValue[initialCapacity];
    }
    count = 0;
    cachedHash = 0x06f1;
  }

  /**
   * Converts this value to an XmlTypedValue object that can be used to
   * represent it as a XmlTypedValue. Since we already implement
   * XmlTypedValue then we can just return ourself.
   * @return an XmlTypedValue object representing this value.
   */
  public XmlTypedValue toTypedValue()
  {
    return this;
  }

  /**
   * Returns the number of atomic values in the sequence.
   * @return the number of atomic values in the sequence.
   */
  public int size()
  {
    return count;
  }

  /**
   * Returns the item at the specified offset in the sequence.
   * @param offset offset of the item
   * @return the item at the specified offset
   */
  public XmlItem getItem(int offset)
  {
    // Callers must keep offset below size(); slots past count are spare capacity, not members.
    return atoms[offset];
  }

  /**
   * Returns the atomic value at the specified offset in the sequence.
   * @param offset offset of the atomic value
   * @return the atomic value at the specified offset
   */
  public XmlAtomicValue getAtom(int offset)
  {
    return atoms[offset];
  }

  /**
   * Returns a flag indicating whether the sequence contains no members.
   */
  public boolean isEmpty()
  {
    if (count == 0)
      return true;
    return false;
  }
  
  /**
   * Returns a flag indicating whether the sequence contains exactly 1 member.
   */
  public boolean isSingleton()
  {
    if (1 == count)
      return true;
    return false;
  }

  /**
   * Returns a flag indicating whether the sequence contains one or more
   * nodes.
   * @return always false, as this sequence holds only atomic values.
   */
  public boolean isNodeSet()
  {
    return false;
  }

  /**
   * Returns a flag indicating whether the sequence contains one or more
   * atomic values.
   * @return true if the sequence contains one or more atomic values.
   */
  public boolean isAtomSet()
  {
    if (count > 0)
      return true;
    return false;
  }

  /**
   * Serializes this sequence to the handler, atom by atom. An empty sequence
   * is delivered as an empty start/end sequence pair.
   * @param handler the SequenceHandler that will receive this sequence.
   * @throws SAXException if the handler throws a SAXException.
   */
  public void serialize(XmlSequenceHandler handler)
    throws SAXException
  {
    int count = size();
    if (count == 0)
    {
      // An empty sequence still sends a start/end pair so the handler sees an empty sequence. A
      // non-empty one is sent only through the atoms' own serialize calls.
      handler.startSequence();
      handler.endSequence();
    }
    else
    {
      for (int i = 0; i < count; i++)
      {
        atoms[i].serialize(handler);
      }
    }
  }

  /**
   * Returns a String representing the atom set.
   * @return a String representing the atom set.
   */
  public String getSerializedForm(NamespaceToPrefixResolver namespaceResolver)
  {
    if (count == 0)
    {
      return "";
    }
    else if (count == 1)
    {
      // A single atom is returned as is. Several are joined by one space with none leading or
      // trailing, e.g. atoms a, b, c give "a b c".
      return atoms[0].getSerializedForm(namespaceResolver);
    }
    {
      StringBuffer b = new StringBuffer();
      b.append(atoms[0].getSerializedForm(namespaceResolver));
      for (int i = 1; i < count; i++)
      {
        b.append(" ");
        b.append(atoms[i].getSerializedForm(namespaceResolver));
      }
      return b.toString();
    }
  }

  /**
   * Returns a String representing the atom set.
   * @param serializationContext the namespace prefix resolver to use
   * @return a String representing the atom set.
   */
  public String getSerializedForm(SerializationContext serializationContext)
  {
    if (count == 0)
    {
      return "";
    }
    else if (count == 1)
    {
      return atoms[0].getSerializedForm(serializationContext);
    }
    {
      StringBuffer b = new StringBuffer();
      b.append(atoms[0].getSerializedForm(serializationContext));
      for (int i = 1; i < count; i++)
      {
        b.append(" ");
        b.append(atoms[i].getSerializedForm(serializationContext));
      }
      return b.toString();
    }
  }

  /**
   * Returns a String representing the atom set, using the legacy form of
   * each atom where it provides one.
   * @param serializationContext the namespace prefix resolver to use
   * @return a String representing the atom set.
   */
  public String getLegacySerializedForm(SerializationContext serializationContext)
  {
    if (count == 0)
    {
      return "";
    }
    else if (count == 1)
    {
      XmlAtomicValue atom = atoms[0];
      // Atoms that implement XmlTypedValue2 give their legacy form; any other atom falls back to
      // its ordinary serialized form.
      if (atom instanceof XmlTypedValue2)
      {
        return ((XmlTypedValue2) atoms[0]).getLegacySerializedForm(serializationContext);
      }
      else
      {
        return atom.getSerializedForm(serializationContext);
      }
    }
    {
      StringBuffer b = new StringBuffer();
      XmlAtomicValue atom = atoms[0];
      if (atom instanceof XmlTypedValue2)
      {
        b.append(((XmlTypedValue2) atom).getLegacySerializedForm(serializationContext));
      }
      else
      {
        b.append(atom.getSerializedForm(serializationContext));
      }
      for (int i = 1; i < count; i++)
      {
        atom = atoms[i];
        b.append(" ");
        if (atom instanceof XmlTypedValue2)
        {
          b.append(((XmlTypedValue2) atom).getLegacySerializedForm(serializationContext));
        }
        else
        {
          b.append(atom.getSerializedForm(serializationContext));
        }
      }
      return b.toString();
    }
  }

  /*
   * Returns an atomic sequence containing the namespaces required by each
   * atom of this sequence, with duplicates (by string value) removed.
   */
  public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext serializationContext)
  {
    if (count == 0)
    {
      return EMPTY;
    }
    else if (count == 1)
    {
      // A single atom's result is returned as is, so the removal of duplicates below applies only
      // when there are two or more atoms.
      return atoms[0].getRequiredInScopeNamespaces(serializationContext);
    }
    else
    { // We do the slow accumulation of results.
      AtomSequence result = new AtomSequence();
      // This local map shadows the atoms field, which is why the loop uses this.atoms. It is keyed
      // by string value, so the first atom per string is kept, in order of first appearance.
      Map atoms = new HashMap();
      for (int i = 0; i < count; i++)
      {
        XmlTypedValue interim =
          this.atoms[i].getRequiredInScopeNamespaces(serializationContext);
        int isize = interim.size();
        for (int j = 0; j < isize; j++)
        {
          XmlAtomicValue a = interim.getAtom(j);
          String cStr = a.castAsString();
          if (!atoms.containsKey(cStr))
          {
            atoms.put(cStr, a);
            result.append(a);
          }
        }
      }
      return result;
    }
  }

  /**
   * Returns true if the atomic sequence contains a newline.
   */
  public boolean containsNewLineChar()
  {
    // An empty sequence has no newline, so the result is false.
    for (int i = 0; i < count; i++)
    {
      if (atoms[i].containsNewLineChar())
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if the atomic sequence is all whitespace, including
   * newlines, etc.
   */
  public boolean isWhitespace()
  {
    // An empty sequence counts as whitespace, so the result is true.
    for (int i = 0; i < count; i++)
    {
      if (atoms[i].isWhitespace() == false)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Not supported for this sequence.
   *
   * @throws UnsupportedOperationException always
   */
  public SmType getType()
  {
    throw new UnsupportedOperationException("TODO");
  }

  /**
   * Compares this sequence with any XmlSequence, item by item.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    if (o == this)
      return true;
    if (o instanceof XmlSequence)
    {
      XmlSequence oSeq = (XmlSequence) o;
      // trivial cases first:
      if (oSeq.size() != count)
        return false;
      for (int i = 0; i < count; ++i)
      {
        // The other sequence's item is the receiver of equals(). The sizes were already checked,
        // so each index exists on both sides.
        if (!oSeq.getItem(i).equals(atoms[i]))
          return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Returns a debugging String representation of this sequence.
   */
  @Override
  public String toString()
  {
    if (count == 0)
    {
      return "()";
    }
    else if (count == 1)
    {
      // A single atom prints without parentheses. Several print as "(a, b)".
      return atoms[0].toString();
    }
    else
    {
      StringBuffer b = new StringBuffer();
      b.append("(");
      b.append(atoms[0].toString());
      for (int i = 1; i < count; i++)
      {
        b.append(", ");
        b.append(atoms[i].toString());
      }
      b.append(")");
      return b.toString();
    }
  }

  /**
   * Returns the hash code of this sequence, computed from its atoms and
   * cached until the sequence is modified.
   */
  @Override
  public int hashCode()
  {
    if (cachedHash == 0x06f1)
    {
      // The fold starts from the sentinel and is order-dependent. For one atom with hash h it
      // gives (0x06f1 << 3) ^ h = 0x3788 ^ h. An empty sequence hashes to the sentinel itself and
      // so is recomputed on every call. Shifts wrap silently in int arithmetic.
      int hash = cachedHash;
      int count = this.count;
      for (int i = 0; i < count; ++i)
      {
        XmlAtomicValue atom = atoms[i];
        hash = (hash << 3) ^ atom.hashCode();
      }
      this.cachedHash = hash;
    }
    return cachedHash;
  }

}
