/*
 * Converts an XQuery sequence to one numeric value. The path runs from toNumber through
 * itemToNumber and nodeToNumber down to atomicToNumber, with stringToNumber as the fallback for
 * text. A node set is reduced to its string value and parsed as a double, while an atom set
 * converts only its first item. A node contributes its typed value, obtained through TypedValues2.
 * Cast and parse failures are caught and become XsDouble.NaN, so empty, multi-valued or
 * non-numeric input gives NaN rather than an exception.
 */
package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.data.primitive.values.XsShort;

public class NumberConverter
{
	
	/**
	 * The top flag and nodeTest are passed down to the string and typed-value lookups, and top
	 * also governs boolean conversion. A sequence that is neither empty, a node set nor an atom
	 * set throws a RuntimeException.
	 */
	public static XsNumber toNumber(XmlSequence seq, XmlNodeTest nodeTest, boolean top)
	{
		// An empty sequence yields NaN, not zero.
		if (seq.isEmpty())
		{
			return XsDouble.NaN;
		}
		else if (seq.isNodeSet())
		{
			try
			{
				// ContextualStringConversion reduces the whole node set to one string, using top
				// and nodeTest, and that string is parsed. Any runtime exception raised on the way
				// yields NaN.
				return stringToNumber(ContextualStringConversion.toStringValue(seq, top, nodeTest, null));
			}
			catch (RuntimeException e)
			{
				return XsDouble.NaN;
			}
		}
		else if (seq.isAtomSet())
		{
			// Only the first atom is converted and the remaining items are ignored.
			return itemToNumber(seq.getItem(0), nodeTest, top);
		}
		else
		{
			throw new RuntimeException();
		}
	}
	
	private static XsNumber itemToNumber(XmlItem item, XmlNodeTest nodeTest, boolean top)
	{
		// Items that are not tree nodes are cast to XmlAtomicValue.
		if (item instanceof XmlTreeNode)
		{
			return nodeToNumber((XmlTreeNode)item, nodeTest, top);
		}
		else
		{
			return atomicToNumber((XmlAtomicValue)item, top);
		}
	}
	
	private static XsNumber nodeToNumber(XmlTreeNode node, XmlNodeTest nodeTest, boolean top)
	{
		// The top flag is passed as reduceNodeSets. A typed value with zero atoms or with several
		// atoms gives NaN, so only a single atom is converted.
		XmlTypedValue tv = TypedValues2.typedValue(node, nodeTest, top);
		if (tv.isEmpty())
		{
			return XsDouble.NaN;
		}
		else if (tv.isSingleton())
		{
			return atomicToNumber(tv.getAtom(0), top);
		}
		else
		{
			return XsDouble.NaN;
		}
	}
	
	private static XsNumber atomicToNumber(XmlAtomicValue atom, boolean top)
	{
		// The checks go from the narrowest integer type outward. An atom whose type derives from
		// several of them (xs:byte is also a short, int, long, integer and decimal) takes the
		// first matching branch and keeps its narrowest numeric class. Each branch returns the
		// atom itself when it already has the matching Xs class; otherwise it casts the atom, and
		// a failed cast gives NaN.
		XmlUberType uberType = atom.getUberType();
		// This identity check on the double type runs before any of the derivation checks.
		if (UT.DOUBLE == uberType)
		{
			if (atom instanceof XsDouble)
			{
				return (XsDouble)atom;
			}
			else
			{
				try
				{
					return XsDouble.makeDouble(atom.castAsDouble());
				}
				catch (XmlAtomicValueCastException e)
				{
					return XsDouble.NaN;
				}
			}
		}
		else if (uberType.isA(UT.BYTE))
		{
			if (atom instanceof XsByte)
			{
				return (XsByte)atom;
			}
			else
			{
				try
				{
					return new XsByte(atom.castAsByte());
				}
				catch (XmlAtomicValueCastException e)
				{
					return XsDouble.NaN;
				}
			}
		}
		else if (uberType.isA(UT.SHORT))
		{
			if (atom instanceof XsShort)
			{
				return (XsShort)atom;
			}
			else
			{
				try
				{
					return new XsShort(atom.castAsShort());
				}
				catch (XmlAtomicValueCastException e)
				{
					return XsDouble.NaN;
				}
			}
		}
		else if (uberType.isA(UT.INT))
		{
			if (atom instanceof XsInt)
			{
				return (XsInt)atom;
			}
			else
			{
				try
				{
					return new XsInt(atom.castAsInt());
				}
				catch (XmlAtomicValueCastException e)
				{
					return XsDouble.NaN;
				}
			}
		}
		else if (uberType.isA(UT.LONG))
		{
			if (atom instanceof XsLong)
			{
				return (XsLong)atom;
			}
			else
			{
				try
				{
					return new XsLong(atom.castAsLong());
				}
				catch (XmlAtomicValueCastException e)
				{
					return XsDouble.NaN;
				}
			}
		}
		else if (uberType.isA(UT.INTEGER))
		{
			if (atom instanceof XsInteger)
			{
				return (XsInteger)atom;
			}
			else
			{
				try
				{
					return new XsInteger(atom.castAsInteger());
				}
				catch (XmlAtomicValueCastException e)
				{
					return XsDouble.NaN;
				}
			}
		}
		else if (uberType.isA(UT.DECIMAL))
		{
			if (atom instanceof XsDecimal)
			{
				return (XsDecimal)atom;
			}
			else
			{
				try
				{
					return new XsDecimal(atom.castAsDecimal());
				}
				catch (XmlAtomicValueCastException e)
				{
					return XsDouble.NaN;
				}
			}
		}
		else if (uberType.isA(UT.DOUBLE))
		{
			if (atom instanceof XsDouble)
			{
				return (XsDouble)atom;
			}
			else
			{
				try
				{
					return XsDouble.makeDouble(atom.castAsDouble());
				}
				catch (XmlAtomicValueCastException e)
				{
					return XsDouble.NaN;
				}
			}
		}
		else if (uberType.isA(UT.FLOAT))
		{
			if (atom instanceof XsFloat)
			{
				return (XsFloat)atom;
			}
			else
			{
				try
				{
					return new XsFloat(atom.castAsFloat());
				}
				catch (XmlAtomicValueCastException e)
				{
					return XsDouble.NaN;
				}
			}
		}
		else if (uberType.isA(UT.BOOLEAN))
		{
			try
			{
				// With top set, a boolean becomes XsDouble.ONE for true or XsDouble.ZERO for
				// false. Otherwise castAsNumber supplies the result.
				return (top) ? (atom.castAsBoolean() ? XsDouble.ONE : XsDouble.ZERO) : atom.castAsNumber();
			}
			catch (XmlAtomicValueCastException e)
			{
				return XsDouble.NaN;
			}
		}
		else if (uberType.isA(UT.STRING))
		{
			// Strings, and in the final branch every other atom type, are converted through their
			// string form. Text that XsDouble.compile cannot parse therefore ends as NaN.
			return stringToNumber(atom.castAsString());
		}
		else// Must be a none derived atom type eg. QName etc
		{
			return stringToNumber(atom.castAsString());
		}
	}
	
	private static XsNumber stringToNumber(String value)
	{
		try
		{
			// Only parse exceptions are mapped to NaN; other runtime exceptions from compile pass
			// through.
			return XsDouble.compile(value);
		}
		catch (XmlAtomicValueParseException e)
		{
			return XsDouble.NaN;
		}
	}
		
}
