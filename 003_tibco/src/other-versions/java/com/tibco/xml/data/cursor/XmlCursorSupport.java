package com.tibco.xml.data.cursor;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.cursor.impl.XmlCursorTraverser;
import com.tibco.xml.data.cursor.impl.XmlCursorXPathCalculator;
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
 * Static helpers that work on XmlCursor and XmlNode without depending on a concrete cursor class.
 */
public class XmlCursorSupport {
    
    /**
     * The branches differ only in the mode argument passed to the calculator (200 or 201), which
     * is chosen by p_ignoreXSI. The last argument, false, gives the non-expanded form.
     */
    public static String getStandardXPath(XmlCursor p_root, XmlCursor p_cursor, boolean p_ignoreXSI) {
        if (p_ignoreXSI) {
            return XmlCursorXPathCalculator.getXPath(p_root, p_cursor, 200, false);
        } else {
            return XmlCursorXPathCalculator.getXPath(p_root, p_cursor, 201, false);
        }
    }

    /**
     * Same as getStandardXPath, except the last argument is true, which requests the expanded
     * form.
     */
    public static String getExpandedXPath(XmlCursor p_root, XmlCursor p_cursor, boolean p_ignoreXSI) {
        if (p_ignoreXSI) {
            return XmlCursorXPathCalculator.getXPath(p_root, p_cursor, 200, true);
        } else {
            return XmlCursorXPathCalculator.getXPath(p_root, p_cursor, 201, true);
        }
    }
    

    /**
     * traverse and visit are interchangeable; both hand the cursor to XmlCursorTraverser.
     */
    public static void traverse(XmlCursor p_cursor, XmlStreamHandler p_handler) throws SAXException {
        XmlCursorTraverser.traverse(p_handler, p_cursor);
    }
    
    public static void visit(XmlCursor p_cursor, XmlStreamHandler p_handler) throws SAXException {
        XmlCursorTraverser.traverse(p_handler, p_cursor);
    }

    
    /**
     * For content handlers the cursor serializes itself rather than going through
     * XmlCursorTraverser.
     */
    public static void traverse(XmlCursor p_cursor, XmlContentHandler p_handler) throws SAXException {
        p_cursor.serialize(p_handler);
    }
    
    public static void serialize(XmlCursor p_cursor, XmlContentHandler p_handler) throws SAXException {
        p_cursor.serialize(p_handler);
    }

    public static void serialize(XmlCursor p_cursor, XmlEmitter p_handler) throws SAXException {
        XmlCursorTraverser.traverse(p_handler, p_cursor);
    }
    
    
    /**
     * Looks for the standard nil attribute first, then for ENAME_ATTR_NULL from
     * XSDL20001024Constants. An absent attribute is detected through isEmpty(), not null.
     */
    public static boolean isNilled(XmlNode n) {
        // Detect nillness
        XmlTypedValue ntva = n.getAttributeTypedValue(XSDLConstants.ENAME_ATTR_NIL);
        if(ntva.isEmpty()) {
            ntva = n.getAttributeTypedValue(XSDL20001024Constants.ENAME_ATTR_NULL);
            if(ntva.isEmpty()) {
                return false;
            }
        }

        boolean nilled = false;
        try {
            // Only the first atom is read. A value that cannot be cast to boolean leaves nilled as
            // false.
            nilled = ntva.getAtom(0).castAsBoolean();
        }
        catch(XmlAtomicValueCastException e) {
            // a value that is not a boolean counts as not nilled
        }

        return nilled;
    }

    
    /**
     * Gets the xsi:type override given in an instance document, if it exists.
     * @param p_node The instance data element.
     * @return The type QName, or <code>null</code> if none is given.
     * @throws PrefixToNamespaceResolver.PrefixNotFoundException
     */
    public static ExpandedName getOverrideTypeName(XmlNode p_node) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Detect instance type override
        XmlTypedValue tva = p_node.getAttributeTypedValue(XSDLConstants.ENAME_ATTR_TYPE);
        // Falls back to the type attribute from XSDL20001024Constants when the standard one is
        // absent; returns null when neither is present.
        if(tva.isEmpty()) {
            tva = p_node.getAttributeTypedValue(XSDL20001024Constants.ENAME_ATTR_TYPE);
            if(tva.isEmpty()) {
                return null;
            }
        }

        // Resolve type QName
        ExpandedName
        overrideTypeName;
        
        XmlAtomicValue tqn = tva.getAtom(0);
        // An atom already typed as a QName is cast with p_node as the prefix resolver.
        if(tqn.isA(UT.QNAME)) {
            try {
                overrideTypeName = tqn.castAsQName(p_node);
            }
            catch(XmlAtomicValueCastException e) {
                throw new RuntimeException();   // We know it is a QName
            }
        }
        else {
            // Otherwise the serialized text is split into prefix and local name, and the prefix is
            // resolved against p_node. For example, "ns:Foo" becomes the URI bound to ns plus the
            // local name Foo. An unbound prefix throws PrefixNotFoundException.
            String tqnStr = tqn.getSerializedForm(p_node);
            
            overrideTypeName = ExpandedName.makeName(
                    p_node.getNamespaceURIForPrefix(QName.getPrefix(tqnStr)),
                    QName.getLocalName(tqnStr));
        }

        return overrideTypeName;
    }

    
    /**
     * Gets the xsi:type override given in an instance document, if it exists.
     * @param p_node The instance data element.
     * @return The type attribute's string value, or <code>null</code> if none is given.
     */
    public static String getOverrideTypeStringValue(XmlNode p_node) {
      // Detect instance type override
      String tn = p_node.getAttributeStringValue(XSDLConstants.ENAME_ATTR_TYPE);
      // Unlike the typed lookups, absence is detected here by a null string.
      if (tn == null) {
        tn = p_node.getAttributeStringValue(XSDL20001024Constants.ENAME_ATTR_TYPE);
      }
  
      return tn;
    }
    
    /**
     * Gets the xsi:type override given in an instance document, if it exists.
     * @param p_node The instance data element.
     * @return The type attribute's typed value, empty if none is given.
     */
    public static XmlTypedValue getOverrideTypeValue(XmlNode p_node) {
        // Detect instance type override
        XmlTypedValue tva = p_node.getAttributeTypedValue(XSDLConstants.ENAME_ATTR_TYPE);
        // The fallback's result is returned as is, so absence of both attributes is reported
        // exactly as the node reports a missing attribute.
        if(tva.isEmpty()) {
            return p_node.getAttributeTypedValue(XSDL20001024Constants.ENAME_ATTR_TYPE);
        }
        return tva;
    }


}
