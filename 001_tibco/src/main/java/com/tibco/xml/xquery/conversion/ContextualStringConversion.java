package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

/**
 * Calculates string values
 */
public class ContextualStringConversion {
	public static final String INFINITY = "Infinity";

	/**
	 * Returns the string value of sequence, using the xslt style
	 */
	public static String toStringValue(final XmlSequence sequence,boolean legacy,XmlNodeTest elementTest,SerializationContext namespaceContext) {
		
		// A single tree node is handled directly, before the emptiness and kind checks.
		if(sequence instanceof XmlTreeNode)
			return nodeString((XmlTreeNode)sequence,legacy,elementTest);
		
		else if (sequence.isEmpty())
			return "";
		else if (sequence.isNodeSet())
			return nodeSetString(sequence,legacy,elementTest);
		else if (sequence.isAtomSet())
			return atomSequenceString(sequence,legacy,namespaceContext);
		else
			throw new RuntimeException();
	}

	/**
	 * With no context, an XmlAtomicValue2 atom in legacy mode receives null as its namespace
	 * context.
	 */
	public static String toStringWithoutContext(XmlSequence sequence,boolean legacy,XmlNodeTest elementTest) {
		return toStringValue(sequence,legacy,elementTest,null);
	}
	/**
	 * Returns the string value of nodeSet, using the xslt style
	 */
	
	private static String nodeSetString(final XmlSequence nodeSet,boolean legacy,XmlNodeTest elementTest) {
		int size = nodeSet.size();
		if (size == 0)
			return "";
		else if (1 == size) {
			return nodeString((XmlTreeNode) nodeSet.getItem(0),legacy,elementTest);
		} else {
			// Legacy mode keeps only the first node's string. Otherwise the node strings are
			// joined with no separator.
			if (legacy)
				return nodeString((XmlTreeNode) nodeSet.getItem(0),legacy,elementTest);
			else {
				StringBuffer buf = new StringBuffer();
				// Both branches append each node's string in the same way.
				if(elementTest==null||elementTest.isNoOp()){
					
				for (int i = 0; i < size; i++) {
					XmlTreeNode node = (XmlTreeNode) nodeSet.getItem(i);
					buf.append(nodeString(node,legacy,elementTest));
				}
				}else {
					for (int i = 0; i < size; i++) {
						XmlTreeNode node = (XmlTreeNode) nodeSet.getItem(i);
						buf.append(nodeString(node,legacy,elementTest));
					}
				}
				return buf.toString();
			}
		}
	}
	
	private static String nodeString(XmlTreeNode item,boolean legacy,XmlNodeTest elementTest) {
		
		String value=XmlTreeNodeSupport.getStringValue(item,elementTest,legacy);
		
		// A null string value can only avoid an exception for a namespace node, and then only when
		// NoNamespace.isNoNamespaceURI accepts it. Every other null ends in an unchecked
		// exception.
		if(value!=null)
			return value;
		
		if(item.getNodeKind()==XmlNodeKind.NAMESPACE) {
			if(NoNamespace.isNoNamespaceURI(value))
				return "";
			else 
				throw new RuntimeException();
		}else
			throw new RuntimeException();
	}

	/**
	 * Returns the string value of a sequence of atomic items
	 * <p>
	 * This function returns a space separated String of each atomic item's
	 * string value, or "" for an empty sequence.
	 */
	private static String atomSequenceString(final XmlSequence sequence,boolean legacy,SerializationContext namespaceContext) {
		int size = sequence.size();
		if (size == 0)
			return "";
		else if (1 == size)
			return atomString((XmlAtomicValue)sequence.getItem(0),legacy,namespaceContext);
		else {
				// Atoms are separated by single spaces: 1, 2 give "1 2".
				StringBuffer buf = new StringBuffer();
				buf.append(atomString((XmlAtomicValue) sequence.getItem(0),legacy,namespaceContext));
				for (int i = 1; i < size; i++) {
					buf.append(" ");
					buf.append(atomString((XmlAtomicValue) sequence.getItem(i),legacy,namespaceContext));
				}
				return buf.toString();
		}
	}

	/**
	 * Returns the string value of an atomic item
	 *
	 * @return the string value of an atomic item
	 * @throws UnsupportedOperationException if specified item is 
	 * a URI reference in strict mode, with the message "TODO"
	 * @throws RuntimeException if specified numeric item cannot be 
	 * converted.
	 */
	private static String atomString(final XmlAtomicValue atom,boolean legacyMode,SerializationContext namespaceContext) {
		if (legacyMode) {

			// An XmlAtomicValue2 supplies its own legacy form, which overrides all the type-based
			// formatting below. This is the only use of namespaceContext.
			if(atom instanceof XmlAtomicValue2){
				return ((XmlAtomicValue2)atom).getLegacySerializedForm(namespaceContext);
			}
			
			// Untyped atoms are checked first, so none of the isA tests below apply to them.
			if(atom.isUnknownType())
				return atom.castAsString();
			
			
			if(atom.isA(UT.BOOLEAN))
			{
				return atom.castAsString();
			}
			else if(atom.isA(UT.DOUBLE))
			{
				try {
					return XPath10Serializer.getInstance().formatDouble(atom.castAsDouble());
				} catch (XmlAtomicValueCastException xmlAtomicValueCastException) {
					throw new RuntimeException();
				}		
			} else if(atom.isA(UT.FLOAT)){

				try{
					return XPath10Serializer.getInstance().formatFloat(atom.castAsFloat());
				}catch(XmlAtomicValueCastException xmle){
					throw new RuntimeException();
			    }
				
			}else if(atom.isA(UT.STRING)){
				return atom.castAsString();
			}else{
				return atom.castAsString();
			}
		
		} else {
				// Outside legacy mode there is no empty check, and URI references are not
				// converted.
				if (atom.isA(UT.URI_REFERENCE))
					throw new UnsupportedOperationException("TODO");
				else
					return atom.castAsString();
		}
	}

	/**
	 * Formats a double using the XPath 1.0 serializer
	 * 
	 * @param d the double to be formatted
	 * 
	 * @return the serialized double
	 */
	public static String formatDouble3(double d)
	{
		return XPath10Serializer.getInstance().formatDouble(d);
	}
	
	
	

	/**
	 * Formats a boolean
	 *
	 * @param d the boolean to be formatted
	 *
	 * @return "true" or "false"
	 */
	public static String formatBoolean(boolean d) {
		
		return d ? "true" : "false";
	}
}
