/*
 * Wraps another XmlCursor and hides whitespace-only text nodes, and optionally blank attributes,
 * from navigation, while passing reads, writes and build calls to it. Child and sibling moves step
 * the wrapped cursor, then use the count helpers to skip runs of blank text. When only blank text
 * remains, they step back or return to the parent, so the caller sees a failed move. isTextOnly
 * decides, from the schema type or by scanning children, whether an element's whitespace is its
 * real value and should be kept unless leaf filtering is on. The wrapped cursor holds the only
 * position, so moves here are moves on it.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.util.StringUtilities;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

/** Cursor which filters out whitespace... */
public class XmlCursorWhitespaceFilter extends XmlCursorBase {
    
    /**
     * Every position change in this class is a move on this cursor; nothing else records where the
     * filter is.
     */
    private XmlCursor cursor;
    /**
     * When true, attribute moves treat attributes whose trimmed value is null or empty as absent.
     */
    private boolean filterAttributes;
    /**
     * When true, whitespace text is filtered even inside elements whose content is text only; when
     * false, that whitespace is kept as the element's value.
     */
    private boolean filterLeafNodes;    

    public boolean moveToAttribute(ExpandedName name) {
        // A named attribute cannot be swapped for another, so a blank one counts as missing: the
        // cursor goes back up through moveToParent and false is returned.
        boolean result = getCursor().moveToAttribute(name);
        if (result && isFilterAttributes()) {
            if (result) {
                String value = getStringValue();
                if (value != null) {
                    value = value.trim();
                }
                if (value == null || value.length() == 0) {
                    moveToParent();
                    result = false;
                }
            }
        }
        return result;
    }
    
    public boolean moveToFirstAttribute() {
        // If the first attribute is blank, the filtered moveToNextAttribute keeps stepping until
        // it finds a non-blank one. If none is found, moveToParent is called. Example: with a=" "
        // and b="x" the cursor ends on b with true; with a=" " alone it returns false after
        // moveToParent.
        boolean result = getCursor().moveToFirstAttribute();
        if (result && isFilterAttributes()) {
            String value = getStringValue();
            if (value != null) {
                value = value.trim();
            }
            if (value == null || value.length() == 0) {
                result = moveToNextAttribute();
            }
            if (!result) {
                moveToParent();
            }
        }
        return result;
    }

    public boolean moveToNextAttribute() {
        // Each blank attribute in a run costs one recursive call. Unlike moveToFirstAttribute, a
        // false result here does not call moveToParent, so the position is wherever the wrapped
        // cursor left it.
        boolean result = getCursor().moveToNextAttribute();
        if (result && isFilterAttributes()) {
            if (result) {
                String value = getStringValue();
                if (value != null) {
                    value = value.trim();
                }
                if (value == null || value.length() == 0) {
                    result = moveToNextAttribute();
                }
            }
        }
        return result;
    }
    
    public boolean moveToFirstChild() {
        // Must run before the move, because isTextOnly inspects the element the cursor is on now
        // and walks its children itself before returning to it.
        boolean textOnly = isTextOnly();
        boolean result = getCursor().moveToFirstChild();
        // Only a text first child is examined, and any other node kind is accepted as is.
        // Whitespace in a text-only element survives unless leaf filtering is on.
        if (result && getCursor().getNodeKind() == XmlNodeKind.TEXT && (!textOnly || isFilterLeafNodes())) {
            String text = getStringValue();
            // For a blank first text, the helper result decides. A result of 0 means a non-blank
            // node followed and the wrapped cursor already sits on it, so true stands. A result of
            // -1 (no siblings) or a positive count (only blank text follows) means there is no
            // visible child, so the cursor returns to the parent. Example: children " ", <b/> give
            // 0 and end on <b/>.
            if ((text == null || StringUtilities.isWhitespace(text))
                    && countFollowingWhitespaceSiblings() != 0) {
                result = false;
                moveToParent();
            }
        }
        return result;
    }

    public boolean moveToFollowingSibling() {
        boolean result = false;
        // The helper has already stepped forward. If two blank texts and then <c/> follow, the
        // count resets to 0 on <c/> and the move succeeds there. If only two blank texts follow,
        // the count is 2 and the loop steps back twice to the start before returning false. If
        // nothing follows, the count is -1 and false is returned with no steps. This skipping
        // ignores isTextOnly and the leaf flag.
        int count = countFollowingWhitespaceSiblings();
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                getCursor().moveToPrecedingSibling();
            }
        }
        else {
            result = true;
        }
        return result;
    }
    
    public boolean moveToLastChild() {
        // Mirrors moveToFirstChild from the other end. A preceding count of 0 leaves the cursor on
        // the nearest earlier non-blank node, which becomes the last visible child.
        boolean textOnly = isTextOnly();
        boolean result = getCursor().moveToLastChild();
        if (result && getCursor().getNodeKind() == XmlNodeKind.TEXT
                && (!textOnly || isFilterLeafNodes())) {
            String text = getStringValue();
            if ((text == null || StringUtilities.isWhitespace(text))
                    && countPrecedingWhitespaceSiblings() != 0 ) {
                result = false;
                moveToParent();
            }
        }
        return result;
    }

    public boolean moveToPrecedingSibling() {
        boolean result = false;
        // Mirrors moveToFollowingSibling: a positive count of blank earlier siblings is undone by
        // that many forward steps, so the position returns to where it started.
        int count = countPrecedingWhitespaceSiblings();        
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                getCursor().moveToFollowingSibling();
            }
        }
        else {
            result = true;
        }
        return result;
    }

    private int countFollowingWhitespaceSiblings() {
        // Returns -1 when there is no following sibling at all. It returns 0 when a non-text node
        // or non-blank text is reached, and the number of blank text siblings passed when only
        // blank text follows to the end. Null text
        // counts as blank. The wrapped cursor is left on the last sibling reached.
        int count = -1;
        boolean done = false;
        
        while (!done) {
            if (getCursor().moveToFollowingSibling()) {
                if (getCursor().getNodeKind() == XmlNodeKind.TEXT) {
                    String text = getCursor().getStringValue();
                    if (text == null || StringUtilities.isWhitespace(text)) {
                        // The -1 sentinel becomes 1 on the first blank sibling. A later non-blank
                        // node overwrites the total with 0, so the number of blanks passed is lost
                        // once a visible node is found.
                        count = count == -1 ? 1 : count + 1;
                    }
                    else {
                        count = 0;
                        done = true;
                    }
                }
                else {
                    count = 0;
                    done = true;
                }
            }
            else {
                done = true;
            }
        }
        
        return count;
    }
    
    private int countPrecedingWhitespaceSiblings() {
        // Mirror of countFollowingWhitespaceSiblings, walking backwards, with the same kinds of
        // results. It leaves the wrapped cursor on the last sibling reached.
        int count = -1;
        boolean done = false;
        
        while (!done) {
            if (getCursor().moveToPrecedingSibling()) {
                if (getCursor().getNodeKind() == XmlNodeKind.TEXT) {
                    String text = getCursor().getStringValue();
                    if (text == null || StringUtilities.isWhitespace(text)) {
                        // Same counting as the forward helper; a 0 result means the cursor now
                        // sits on the nearest earlier non-blank node.
                        count = count == -1 ? 1 : count + 1;
                    }
                    else {
                        count = 0;
                        done = true;
                    }
                }
                else {
                    count = 0;
                    done = true;
                }
            }
            else {
                done = true;
            }
        }
        
        return count;
    }
    
    private boolean isTextOnly() {
        boolean result = false;
        // With a schema type, the answer comes from SmSupport.isTextOnlyContent and the cursor
        // never moves.
        SmType type = getCursor().getType();
        
        if (type != null) {
            result = SmSupport.isTextOnlyContent(type);
        }
        else {
            boolean useFirstChild = false;
            
            // Without a type, an element with no children counts as not text only. Otherwise the
            // result starts true, and the first non-text child turns it false and stops the scan.
            if (getCursor().hasChildren()) {
                result = true;
                useFirstChild = getCursor().moveToFirstChild();
                boolean valid = useFirstChild;
                
                while (result && valid) {
                    if (getCursor().getNodeKind() != XmlNodeKind.TEXT) {
                        result = false;
                    }
                    else {
                        valid = getCursor().moveToFollowingSibling();
                    }
                }
            }
            
            // Returns to the element only when the scan actually entered a child, so callers find
            // the cursor where they left it.
            if (useFirstChild) {
                getCursor().moveToParent();
            }
        }
        
        return result;
    }

    public boolean moveToNamespace(String prefix) {
        return getCursor().moveToNamespace(prefix);
    }

    public boolean moveToFirstNamespace() {
        return getCursor().moveToFirstNamespace();
    }

    public boolean moveToNextNamespace() {
        return getCursor().moveToNextNamespace();
    }
    
    public boolean moveToParent() {
        return getCursor().moveToParent();
    }

    public void moveToRoot() {
        getCursor().moveToRoot();
    }

    public String getPrefix() {
        return getCursor().getPrefix();
    }

    public short getNodeType() {
        return getCursor().getNodeType();
    }

    public void setStringValue(String value) {
        getCursor().setStringValue(value);
    }

    public void setTypedValue(XmlTypedValue value) {
        getCursor().setTypedValue(value);
    }

    public boolean isLexical() {
        return getCursor().isLexical();
    }

    public SmDataComponent getDeclaration() {
        return getCursor().getDeclaration();
    }

    public void setDeclaration(SmDataComponent declaration) {
        getCursor().setDeclaration(declaration);
    }

    public SmType getType() {
        return getCursor().getType();
    }

    public void setType(SmType type) {
        getCursor().setType(type);
    }

    public XmlValidity getValidity() {
        return getCursor().getValidity();
    }

    public void setValidity(XmlValidity validity) {
        getCursor().setValidity(validity);
    }

    public int getPosition() {
        return getCursor().getPosition();
    }

    public boolean hasAttributes() {
        return getCursor().hasAttributes();
    }
        
    public boolean hasChildren() {
        return getCursor().hasChildren();
    }
        
    public String getAttributeStringValue(ExpandedName name) {
        return getCursor().getAttributeStringValue(name);
    }
        
    public void setAttributeStringValue(ExpandedName name, String value) {
        getCursor().setAttributeStringValue(name, value);
    }
    
    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        return getCursor().getAttributeTypedValue(name);
    }
        
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        // The two-argument form passes a null declaration to the wrapped cursor's three-argument
        // form.
        getCursor().setAttributeTypedValue(name, value, null);
    }
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute decl) {
        getCursor().setAttributeTypedValue(name, value, decl);
    }
        
    public Enumeration getAttributeNames() {
        return getCursor().getAttributeNames();
    }

    public Object clone() {
        // The copy comes from the wrapped cursor, so it is not wrapped in this filter and does not
        // skip whitespace.
        return getCursor().clone();
    }

    public void newDocument(String documentElementLocalName) {
        // Building and removal go straight to the wrapped cursor with no filtering.
        getCursor().newDocument(documentElementLocalName);
    }
    
    public void createElement(ExpandedName name, String prefix, XmlCursor props) {
        getCursor().createElement(name, prefix, props);
    }
    
    public void createText(String string, XmlCursor props) {
        getCursor().createText(string, props);
    }

    public void createText(XmlTypedValue value, XmlCursor props) {
        getCursor().createText(value, props);
    }
    
    public void setPrefixMapping(String prefix, String namespace) {
        getCursor().setPrefixMapping(prefix, namespace);
    }
    
    public void createComment(String comment, XmlCursor props) {
        getCursor().createComment(comment, props);
    }
    
    public void createProcessingInstruction(String target, String data, XmlCursor props) {
        getCursor().createProcessingInstruction(target, data, props);
    }
    
    public void remove() {
        getCursor().remove();
    }

    public XmlNodeKind getNodeKind() {
        return getCursor().getNodeKind();
    }

    public ExpandedName getName() {
        return getCursor().getName();
    }

    public String getStringValue() {
        return getCursor().getStringValue();
    }

    public String getStringValue(XmlNodeTest test) {
        return getCursor().getStringValue(test);
    }
    
    public XmlTypedValue getTypedValue() {
        return getCursor().getTypedValue();
    }

    public String getBaseURI() {
        return getCursor().getBaseURI();
    }

    public boolean getPreserveWhitespace() {
        return getCursor().getPreserveWhitespace();
    }

    public int getIndex() {
        return getCursor().getIndex();
    }

    public void setIndex(int pindex) {
        getCursor().setIndex(pindex);
    }

    public XmlItemKind getItemKind() {
        // Always NODE, answered here instead of asking the wrapped cursor.
        return XmlItemKind.NODE;
    }

    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return getCursor().getPrefixForNamespaceURI(namespaceURI);
    }

	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return getCursor().getNamespaceURIForPrefix(prefix);
	}

	public String getURI(String prefix) {
		return getCursor().getURI(prefix);
	}

	public Iterator getPrefixes() {
		return getCursor().getPrefixes();
	}

	public Iterator getLocalPrefixes() {
		return getCursor().getLocalPrefixes();
	}

	public NamespaceContext snapshot() {
		return getCursor().snapshot();
	}
    
    public XmlCursor getCursor() {
        return cursor;
    }

    /**
     * Swapping the wrapped cursor changes the position at once, since the filter stores no
     * position of its own.
     */
    public void setCursor(XmlCursor cursor) {
        this.cursor = cursor;
    }

    /**
     * @return Returns the filterAttributes.
     */
    public boolean isFilterAttributes() {
        return filterAttributes;
    }
    /**
     * @param filterAttributes The filterAttributes to set.
     */
    public void setFilterAttributes(boolean filterAttributes) {
        this.filterAttributes = filterAttributes;
    }
    /**
     * @return Returns the filterLeafNodes.
     */
    public boolean isFilterLeafNodes() {
        return filterLeafNodes;
    }
    /**
     * @param filterLeafNodes The filterLeafNodes to set.
     */
    public void setFilterLeafNodes(boolean filterLeafNodes) {
        this.filterLeafNodes = filterLeafNodes;
    }
    /**
     * @param newCursor
     */
    public XmlCursorWhitespaceFilter(XmlCursor newCursor, 
            boolean leafNodes, boolean attributes) {
        // The boolean arguments come leaf filtering first and attribute filtering second, which is
        // the reverse of the field order.
        super();
        setCursor(newCursor);
        setFilterLeafNodes(leafNodes);
        setFilterAttributes(attributes);
    }
}
