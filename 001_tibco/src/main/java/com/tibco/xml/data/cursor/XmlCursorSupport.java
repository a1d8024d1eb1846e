package com.tibco.xml.data.cursor;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.cursor.impl.CursorPathBuilder;
import com.tibco.xml.data.cursor.impl.XmlCursorTraverser;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.flavor.XSDL20001024Constants;
import com.tibco.xml.schema.flavor.XSDLConstants;

import org.xml.sax.SAXException;

/**
 * A helper class for operating on an XmlCursor.
 *
 * @see XmlCursor
 */
public class XmlCursorSupport {

    /* XPath Functions */
    
    /**
     * Get standard XPath for this node.
     * @return standard XPath for this node
     */
    public static String getStandardXPath(XmlCursor cursor, XmlCursor stopAt, boolean useAlternate) {
        // The two branches differ only in passing 200 instead of 201. Both keep the expanded flag
        // false, which is what separates this from getExpandedXPath.
        if(useAlternate) {
            return CursorPathBuilder.buildPath(cursor, stopAt, 200, false);
        }
        // This is the same 201 that LocatedContext passes when it builds its own path.
        return CursorPathBuilder.buildPath(cursor, stopAt, 201, false);
    }
    
    /**
     * Get expanded XPath for this node.
     * @return expanded XPath for this node
     */
    public static String getExpandedXPath(XmlCursor cursor, XmlCursor stopAt, boolean useAlternate) {
        // Same pair of values as getStandardXPath, but with the expanded flag true.
        if(useAlternate) {
            return CursorPathBuilder.buildPath(cursor, stopAt, 200, true);
        }
        return CursorPathBuilder.buildPath(cursor, stopAt, 201, true);
    }

    /* End XPath Functions */

    /**
     * Traverse a cursor subtree depth-first.
     */
    public static void traverse(XmlCursor cursor, XmlStreamHandler handler) throws SAXException {
        // Delegates to the traverser with the arguments in reverse order.
        XmlCursorTraverser.traverse(handler, cursor);
    }
    
    /**
     * Visit a cursor subtree depth-first.
     */
    public static void visit(XmlCursor cursor, XmlStreamHandler visitor) throws SAXException {
        // Makes exactly the same call as traverse(XmlCursor, XmlStreamHandler); the two names are
        // interchangeable.
        XmlCursorTraverser.traverse(visitor, cursor);
    }

    /**
     * Traverse a cursor subtree depth-first.
     */
    public static void traverse(XmlCursor cursor, XmlContentHandler handler) throws SAXException {
        // The content-handler overload goes through the cursor's own serialize rather than the
        // traverser. Output order therefore depends on the cursor implementation.
        cursor.serialize(handler);
    }
    
    /**
     * Visit a cursor subtree depth-first.
     */
    public static void serialize(XmlCursor cursor, XmlContentHandler visitor) throws SAXException {
        // Same call as traverse(XmlCursor, XmlContentHandler).
        cursor.serialize(visitor);
    }


    /**
     * Visit a cursor subtree depth-first.
     */
    public static void serialize(XmlCursor cursor, XmlEmitter visitor) throws SAXException {
        // An emitter is fed by the shared traverser, like a stream handler.
        XmlCursorTraverser.traverse(visitor, cursor);
    }

    /**
     * True only if a nil attribute is present and its first atom casts to true. The current nil
     * attribute wins, and the older null attribute is consulted only when the current one is
     * empty.
     */
    public static boolean isNilled(XmlNode node) {
        // An absent attribute must come back as an empty value, not null, because isEmpty is
        // called on the result.
        XmlTypedValue value = node.getAttributeTypedValue(XSDLConstants.ENAME_ATTR_NIL);
        if (value.isEmpty()) {
            // try the other nil attribute
            value = node.getAttributeTypedValue(XSDL20001024Constants.ENAME_ATTR_NULL);
            if (value.isEmpty()) {
                return false;
            }

        }
        // Only the first atom counts. A value that cannot be cast to boolean yields false rather
        // than an exception.
        try {
            // use the typed value
            return value.getAtom(0).castAsBoolean();
        } catch (XmlAtomicValueCastException e) {
            return false;
        }
    }

    /**
     * Returns the overide type name that corresponds to the ENAME_ATTR_TYPE attribute.
     */
    public static ExpandedName getOverrideTypeName(XmlNode node) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // The current type attribute is checked first and the older one second. The method returns
        // null only when both are empty.
        XmlTypedValue value = node.getAttributeTypedValue(XSDLConstants.ENAME_ATTR_TYPE);
        if (value.isEmpty()) { // check with old namespace as well
            value = node.getAttributeTypedValue(XSDL20001024Constants.ENAME_ATTR_TYPE);
            if (value.isEmpty()) {
                return null;
            }
        }
        
        // Only the first atom is used; any later atoms are ignored.
        XmlAtomicValue atomicValue = value.getAtom(0); 

        // A value already typed as a QName is resolved against the node's own namespace bindings.
        if (atomicValue.isA(UT.QNAME)) { 
            try {
                return atomicValue.castAsQName(node);
            } catch (XmlAtomicValueCastException e) {
                // should never get here.
                throw new RuntimeException();
            }
        }
        else {
            // Any other value is split by hand. For example, "xs:string" gives the prefix "xs" and
            // the local name "string", and the prefix is looked up on this node.
            String stringValue = atomicValue.getSerializedForm(node);
            String prefix = QName.getPrefix(stringValue);
            String specifiedns = node.getNamespaceURIForPrefix(prefix); // throws if prefix not found.
            String localName = QName.getLocalName(stringValue);
            
            return ExpandedName.makeName(specifiedns, localName);            
        }
    }

    /**
     * Returns the overide type that corresponds to the ENAME_ATTR_TYPE attribute.
     * @return the type
     */
    public static String getOverrideTypeStringValue(XmlNode node) {
        // Unlike the typed variants, this one treats null as absent, so an empty-string attribute
        // stops the fallback to the older attribute.
        String type = node.getAttributeStringValue(XSDLConstants.ENAME_ATTR_TYPE);
        if (type == null) {
            type = node.getAttributeStringValue(XSDL20001024Constants.ENAME_ATTR_TYPE);
        }
        return type;
    }

    /**
     * Returns the overide type value that corresponds to the ENAME_ATTR_TYPE attribute.
     * @return the type value
     */
    public static XmlTypedValue getOverrideTypeValue(XmlNode node) {
        XmlTypedValue type = node.getAttributeTypedValue(XSDLConstants.ENAME_ATTR_TYPE);
        // When neither attribute is present, the empty value from the older lookup is returned,
        // not null.
        if (type.isEmpty()) {
            type = node.getAttributeTypedValue(XSDL20001024Constants.ENAME_ATTR_TYPE);
        }
        return type;
    }


}
