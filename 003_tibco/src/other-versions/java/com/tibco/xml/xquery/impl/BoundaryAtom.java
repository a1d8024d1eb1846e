/*
 * Represents an untyped atomic value made of two atomic values joined end to end, left then right.
 * Every text view (castAsString, toString, both serialized forms and length) joins the two
 * components' matching forms with no separator. Every typed cast parses that joined string with
 * the matching Xs parser, so one value can span both parts. The components are held by reference,
 * and the joined string is rebuilt on each call rather than cached. The value reports its uber
 * type as unknown, which BooleanFn handles by treating it as a string.
 */
package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

/**
 * Untyped atomic value made of two joined atomic values. Casts parse the concatenated string form.
 */
public class BoundaryAtom extends AbstractXmlAtomicValue implements XmlAtomicValue2 {

  /**
   * Left component; its text comes first in every joined form, and it is never null once
   * constructed.
   */
  private final XmlAtomicValue lhs;
  /**
   * Right component; its text follows the left one.
   */
  private final XmlAtomicValue rhs;

  public BoundaryAtom(XmlAtomicValue lhs, XmlAtomicValue rhs) {
    // Both components must be non-null because every method dereferences them without further
    // checks; the message for either side starts with the XmlAtomicValue class name.
    if (lhs == null) {
      throw new IllegalArgumentException(XmlAtomicValue.class.getName() + ": lhs is null.");
    }
    if (rhs == null) {
      throw new IllegalArgumentException(XmlAtomicValue.class.getName() + ": rhs is null.");
    }
    this.lhs = lhs;
    this.rhs = rhs;
  }

  // MISC ===============================================================================================================================================

  @Override
  public ExpandedName getTypeName() {
    // Reports the string type name even though getUberType and isUnknownType mark the value as
    // unknown, so callers that dispatch on uber type see UNKNOWN, not STRING.
    return XsString.NAME;
  }

  @Override
  public XmlUberType getUberType() {
    return UT.UNKNOWN;
  }

  @Override
  public boolean isEqualOrDerived(ExpandedName typeExpName) {
    // A null name is rejected; any other name, including the string name returned by getTypeName,
    // answers false.
    if (typeExpName == null) {
      throw new IllegalArgumentException(ExpandedName.class.getName() + ": name is null.");
    }
    return false;
  }

  @Override
  public boolean isUnknownType() {
    return true;
  }

  @Override
  public String toString() {
    // Joins the components' toString results, a separate path from castAsString, which joins their
    // castAsString results.
    return lhs.toString().concat(rhs.toString());
  }


  @Override
  public String getLegacySerializedForm(SerializationContext nsContext) {
    // Each side contributes its legacy form when it implements XmlAtomicValue2 and its ordinary
    // serialized form otherwise; the branches cover all four combinations. Example: a
    // legacy-capable lhs and a plain rhs give the lhs legacy form followed by the rhs serialized
    // form.
    if (lhs instanceof XmlAtomicValue2) {
      final XmlAtomicValue2 lhs2 = (XmlAtomicValue2) lhs;
      if (rhs instanceof XmlAtomicValue2) {
        final XmlAtomicValue2 rhs2 = (XmlAtomicValue2) rhs;
        return lhs2.getLegacySerializedForm(nsContext).concat(rhs2.getLegacySerializedForm(nsContext));
      }
      else {
        return lhs2.getLegacySerializedForm(nsContext).concat(rhs.getSerializedForm(nsContext));
      }
    }
    else if (rhs instanceof XmlAtomicValue2) {
      final XmlAtomicValue2 rhs2 = (XmlAtomicValue2) rhs;
      return lhs.getSerializedForm(nsContext).concat(rhs2.getLegacySerializedForm(nsContext));
    }
    
    // Neither side has a legacy form, so this gives the same text as getSerializedForm.
    return lhs.getSerializedForm(nsContext).concat(rhs.getSerializedForm(nsContext));
  }
  
  
  @Override
  public String getSerializedForm(SerializationContext nsContext) {
    // Plain join of both serialized forms under the same context; no legacy form is consulted,
    // even for XmlAtomicValue2 components.
    return lhs.getSerializedForm(nsContext).concat(rhs.getSerializedForm(nsContext));
  }


  @Override
  public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext nsContext) {
    // Merges both sides' namespace lists, left first, dropping any atom whose string form was
    // already seen. Example: lhs giving (a, b) and rhs giving (b, c) produce (a, b, c).
    AtomSequence list = new AtomSequence();
    // Serves only as a seen-set keyed by string form; the result order comes from list, not from
    // this map.
    HashMap nsUris = new HashMap();
    XmlTypedValue ret = lhs.getRequiredInScopeNamespaces(nsContext);
    for (int i = 0, len = ret.size(); i < len; i++) {
      XmlAtomicValue atom = ret.getAtom(i);
      String key = atom.castAsString();
      if (!nsUris.containsKey(key)) {
        nsUris.put(key, atom);
        list.append(atom);
      }
    }
    // Reuses ret for the right side; the seen-set carries over, so duplicates across the two sides
    // are skipped as well.
    ret = rhs.getRequiredInScopeNamespaces(nsContext);
    for (int i = 0, len = ret.size(); i < len; i++) {
      XmlAtomicValue atom = ret.getAtom(i);
      String key = atom.castAsString();
      if (!nsUris.containsKey(key)) {
        nsUris.put(key, atom);
        list.append(atom);
      }
    }
    return list;
  }
  
  // Components of this atom can contain newline character.
  @Override
  public boolean containsNewLineChar() {
    // True when either side reports a newline, since joining the two texts cannot remove one.
    if (lhs.containsNewLineChar() || rhs.containsNewLineChar()) {
      return true;
    }
    else {
      return false;
    }
  }

  // Whitespace only if both components are whitespace.
  @Override
  public boolean isWhitespace() {
    if (lhs.isWhitespace() && rhs.isWhitespace()) {
      return true;
    }
    else {
      return false;
    }
  }
  
  // length of the atom is the sum of both component lengths
  @Override
  public int length() {
    // Uses int addition, so a sum beyond Integer.MAX_VALUE wraps to a negative number.
    return lhs.length() + rhs.length();
  }
  // CASTS ==============================================================================================================================================

  @Override
  public boolean castAsBoolean() throws XmlAtomicValueCastException {
    try {
      // Parses the joined text, so a value split across the parts is read whole; for example, lhs
      // "tr" and rhs "ue" give the text "true".
      return XsBoolean.parseBoolean(castAsString());
    } catch (XmlAtomicValueParseException e) {
      // Parse failures are rethrown as cast exceptions with the same source, target and cause, so
      // callers of any cast see only XmlAtomicValueCastException; each cast below repeats this
      // pattern.
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public String castAsString() {
    // Concatenates with no separator: "ab" and "cd" give "abcd". Every cast in this class starts
    // from this string.
    return lhs.castAsString().concat(rhs.castAsString());
  }

  @Override
  public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
    try {
      // The base64 text is decoded only after joining, so a padding sequence or a four-character
      // group may straddle the two parts.
      return XsBase64Binary.parseBase64Binary(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public byte[] castAsHexBinary() throws XmlAtomicValueCastException {

    try {
      return XsHexBinary.parseHexBinary(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XsNumber castAsNumber() throws XmlAtomicValueCastException {
    try {
      // The numeric parsers see a single string, so lhs "12" and rhs "34" are read as the text
      // "1234", not as two numbers.
      return XsNumber.parseNumber(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public float castAsFloat() throws XmlAtomicValueCastException {
    try {
      return XsFloat.parseFloat(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public double castAsDouble() throws XmlAtomicValueCastException {
    try {
      return XsDouble.parseDouble(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
    try {
      return XsDecimal.parseDecimal(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public BigInteger castAsInteger() throws XmlAtomicValueCastException {
    try {
      // Each integral cast uses its own type's parser, so the joined text must satisfy that
      // parser's rules for the target type.
      return XsInteger.parseInteger(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public long castAsLong() throws XmlAtomicValueCastException {
    try {
      return XsLong.parseLong(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public int castAsInt() throws XmlAtomicValueCastException {
    try {
      return XsInt.parseInt(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public short castAsShort() throws XmlAtomicValueCastException {
    try {
      return XsShort.parseShort(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public byte castAsByte() throws XmlAtomicValueCastException {
    try {
      return XsByte.parseByte(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
    try {
      // Unsigned types are built with compile from the joined text rather than with a parse
      // method; failures still arrive as parse exceptions and are converted below.
      return XsUnsignedLong.compile(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
    try {
      return XsUnsignedInt.compile(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
    try {
      return XsUnsignedShort.compile(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
    try {
      return XsUnsignedByte.compile(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public ExpandedName castAsQName(PrefixToNamespaceResolver nsm) throws XmlAtomicValueCastException {
    try {
      // Prefix resolution happens after joining, using the given resolver, so a prefix and a local
      // name split across the parts are read as one qualified name.
      return ExpandedName.parseExpandedName(castAsString(), nsm);
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
    try {
      // Date, time and duration casts likewise compile the joined text.
      return XsDateTime.compile(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XsTime castAsTime() throws XmlAtomicValueCastException {
    try {
      return XsTime.compile(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XsDate castAsDate() throws XmlAtomicValueCastException {
    try {
      return XsDate.compile(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
    try {
      return XsDayTimeDuration.compileDayTimeDuration(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException {
    try {
      return XsYearMonthDuration.compileYearMonthDuration(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public XsDuration castAsDuration() throws XmlAtomicValueCastException {
    try {
      return XsDuration.compile(castAsString());
    } catch (XmlAtomicValueParseException e) {
      throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
    }
  }

  @Override
  public String getSerializedForm(NamespaceToPrefixResolver nsm) {
    // Overload taking a prefix resolver; it joins both sides' forms with + instead of concat,
    // which gives the same text, and it never uses a legacy form.
    return lhs.getSerializedForm(nsm) + rhs.getSerializedForm(nsm);
  }

}
