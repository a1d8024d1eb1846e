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

/**
 * 
 * A helper class that can be used to filter whitespace.
 * 
 */
public class XmlCursorWhitespaceFilter extends XmlCursorBase {
    /**
     * Wraps another cursor and hides whitespace-only attributes (when filterAttributes is set) and
     * whitespace-only text children. Every other call is passed straight to the wrapped cursor.
     */
    private XmlCursor cursor;
    private boolean filterAttributes;
    private boolean filterLeafNodes;

    /**
     * @param cursor The cursor to filter
     * @param filterLeafNodes if <code>true</code> whitespace text children are also filtered
     *   for elements with text only content
     * @param filterAttributes do we want to filter out whitespace attributes
     */
    public XmlCursorWhitespaceFilter(XmlCursor cursor, boolean filterLeafNodes, boolean filterAttributes) {
        this.setCursor(cursor);

        this.setFilterLeafNodes(filterLeafNodes);

        this.setFilterAttributes(filterAttributes);
    }

    @Override
    public boolean moveToAttribute(ExpandedName name) {
        // On a whitespace-only attribute the cursor goes back to the parent, so the caller sees
        // the same position as a failed move. trim() removes characters at or below U+0020, so a
        // value made only of those counts as empty.
        boolean hasAttribute = this.getCursor().moveToAttribute(name);
        if (hasAttribute && isFilterAttributes()) {
            String value = hasAttribute ? this.getCursor().getStringValue() : null;
            if (value != null) {
                value = value.trim();
            }
            if (hasAttribute && (value == null || value.length() == 0)) {
                // Treat a whitespace-only attribute as absent
                this.getCursor().moveToParent();
                hasAttribute = false;
            }
        }
        return hasAttribute;
    }

    public boolean moveToFirstAttribute() {
        boolean hasAttribute = getCursor().moveToFirstAttribute();
        if (hasAttribute && isFilterAttributes()) {
            String value = hasAttribute ? this.getCursor().getStringValue() : null;
            if (value != null) {
                value = value.trim();
            }
            // moveToNextAttribute skips any further whitespace-only attributes by calling itself,
            // so this lands on the first attribute with content.
            if (hasAttribute && (value == null || value.length() == 0)) {
                // Skip if the attribute value is whitespace
                hasAttribute = moveToNextAttribute();
            }
            // The cursor is on an attribute here, so moveToParent returns to the element the
            // caller started on.
            if (!hasAttribute) {
                // No non-whitespace attribute: return to the owning element
                this.getCursor().moveToParent();
            }
        }
        return hasAttribute;
    }

    public boolean moveToNextAttribute() {
        boolean hasAttribute = getCursor().moveToNextAttribute();
        if (hasAttribute && isFilterAttributes() && hasAttribute) {
            String value = hasAttribute ? this.getCursor().getStringValue() : null;
            if (value != null) {
                value = value.trim();
            }
            // The recursion goes one level deeper for each consecutive whitespace-only attribute.
            if (value == null || value.length() == 0) {
                // Skip if the attribute value is whitespace
                hasAttribute = moveToNextAttribute();
            }
        }
        return hasAttribute;
    }

    public boolean moveToFirstChild() {
        // true if the type has text only content, or if all existing children are text nodes
        boolean isTextOnly = isTextOnlyContent();

        boolean isChild = this.getCursor().moveToFirstChild();

        // A whitespace first text child followed only by whitespace text counts as no child.
        if (isChild && this.getCursor().getNodeKind() == XmlNodeKind.TEXT && (!isTextOnly || isFilterLeafNodes())) {
            String value = this.getCursor().getStringValue();
            if (value == null || StringUtilities.isWhitespace(value)) {
                // A result of 0 leaves the cursor on the first sibling that is not whitespace
                // text, and that node becomes the reported first child. -1 or a positive count
                // means only whitespace text follows, so the element counts as having no children.
                if (countFollowingWhitespaceSiblings() != 0) {
                    isChild = this.getCursor().moveToParent();
                    isChild = false;
                }
            }
        }
        return isChild;

    }

    public boolean moveToFollowingSibling() {
        boolean hadNext = true;
        // The helper does the moving. On 0 the cursor already sits on the next sibling that is not
        // whitespace text.
        int whiteSpaceCount = countFollowingWhitespaceSiblings();
        if (whiteSpaceCount != 0) {
            // The loop undoes the steps over whitespace siblings. For example, node A followed by
            // two whitespace texts and nothing else gives 2, and two steps back restore A. On -1
            // no move happened, so the loop does not run.
            for (int i = 0; i < whiteSpaceCount; i++) {
                getCursor().moveToPrecedingSibling();
            }
            hadNext = false;
        }
        return hadNext;
    }

    public boolean moveToLastChild() {
        // true if the type has text only content, or if all existing children are text nodes
        boolean isTextOnly = isTextOnlyContent();

        boolean isChild = getCursor().moveToLastChild();

        // A whitespace last text child preceded only by whitespace text counts as no child.
        if (isChild && getCursor().getNodeKind() == XmlNodeKind.TEXT && (!isTextOnly || isFilterLeafNodes())) {
            String value = getCursor().getStringValue();
            if (value == null || StringUtilities.isWhitespace(value)) {
                // Mirror of moveToFirstChild, walking backward from the last child.
                if (countPrecedingWhitespaceSiblings() != 0) {
                    isChild = getCursor().moveToParent();
                    isChild = false;
                }
            }
        }
        return isChild;
    }

    public boolean moveToPrecedingSibling() {
        boolean hadPrevious = true;
        int whiteSpaceCount = countPrecedingWhitespaceSiblings();
        // Mirror of moveToFollowingSibling. A positive count is undone with the same number of
        // forward steps.
        if (whiteSpaceCount != 0) {
            for (int i = 0; i < whiteSpaceCount; i++) {
                getCursor().moveToFollowingSibling();
            }
            hadPrevious = false;
        }
        return hadPrevious;
    }

    /**
     * Moves forward over whitespace text siblings.
     * 
     * @return 0 if a sibling that is not whitespace text was reached (the cursor stays on it),
     *  otherwise the number of whitespace siblings passed, -1 if there is no other sibling.
     */
    private int countFollowingWhitespaceSiblings() {
        // Stays -1 until a whitespace sibling is passed, which tells "no sibling at all" apart
        // from "only whitespace siblings".
        int whiteSpaceCount = -1;
        boolean looping = true;
        while (looping) {
            if (getCursor().moveToFollowingSibling()) {
                if (getCursor().getNodeKind() == XmlNodeKind.TEXT) {
                    String value = getCursor().getStringValue();
                    // A null value counts as whitespace and is skipped.
                    if (value != null && !StringUtilities.isWhitespace(value)) {
                        looping = false;
                        whiteSpaceCount = 0;
                    } else {
                        // For example, three whitespace texts and then the end give 3, with the
                        // cursor left on the third one.
                        whiteSpaceCount = whiteSpaceCount == -1 ? 1 : whiteSpaceCount + 1;
                    }
                } else {
                    looping = false;
                    whiteSpaceCount = 0;
                }
            } else {
                // Ran out of siblings. The cursor remains on the last sibling reached.
                looping = false;
            }
        }
        return whiteSpaceCount;
    }

    /**
     * Moves backward over whitespace text siblings.
     * 
     * @return 0 if a sibling that is not whitespace text was reached (the cursor stays on it),
     *  otherwise the number of whitespace siblings passed, -1 if there is no other sibling.
     */
    private int countPrecedingWhitespaceSiblings() {
        int whiteSpaceCount = -1;
        boolean looping = true;
        while (looping) {
            if (getCursor().moveToPrecedingSibling()) {
                if (getCursor().getNodeKind() == XmlNodeKind.TEXT) {
                    String value = getCursor().getStringValue();
                    if (value != null && !StringUtilities.isWhitespace(value)) {
                        looping = false;
                        whiteSpaceCount = 0;
                    } else {
                        whiteSpaceCount = whiteSpaceCount == -1 ? 1 : whiteSpaceCount + 1;
                    }
                } else {
                    looping = false;
                    whiteSpaceCount = 0;
                }
            } else {
                looping = false;
            }
        }
        return whiteSpaceCount;
    }

    /**
     * Without a type, an element counts as text-only only if it has children and all of them are
     * TEXT nodes. An element with no children gives false.
     */
    private boolean isTextOnlyContent() {
        boolean isTextOnly = false;
        SmType type = this.getCursor().getType();
        if (type != null) {
            isTextOnly = SmSupport.isTextOnlyContent(type);
        } else {
            // Dont know the type we have to walk the children
            boolean movedToChild = false;
            if (getCursor().hasChildren()) {
                isTextOnly = true;
                movedToChild = getCursor().moveToFirstChild();
                boolean isChild = movedToChild;
                while (isTextOnly && isChild) {
                    if (getCursor().getNodeKind() != XmlNodeKind.TEXT) {
                        isTextOnly = false;
                        // isTextOnly is now false, so the loop condition ends the walk.
                        continue;
                    }
                    isChild = getCursor().moveToFollowingSibling();
                }
            }
            // Moves back only if the cursor entered a child, so the caller's position is
            // unchanged.
            if (movedToChild) {
                getCursor().moveToParent();
            }
        }
        return isTextOnly;
    }

    @Override
    public boolean moveToNamespace(String prefix) {
        return this.getCursor().moveToNamespace(prefix);
    }

    public boolean moveToFirstNamespace() {
        return this.getCursor().moveToFirstNamespace();
    }

    public boolean moveToNextNamespace() {
        return this.getCursor().moveToNextNamespace();
    }

    public boolean moveToParent() {
        return this.getCursor().moveToParent();
    }

    @Override
    public void moveToRoot() {
        this.getCursor().moveToRoot();
    }

    @Override
    public String getPrefix() {
        return getCursor().getPrefix();
    }

    @Override
    public short getNodeType() {
        return getCursor().getNodeType();
    }

    @Override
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

    public void setDeclaration(SmDataComponent decl) {
        getCursor().setDeclaration(decl);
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

    public void setValidity(XmlValidity x) {
        getCursor().setValidity(x);
    }

    @Override
    public int getPosition() {
        return getCursor().getPosition();
    }

    public boolean hasAttributes() {
        return getCursor().hasAttributes();
    }

    public boolean hasChildren() {
        // Passed through unfiltered, so this is true even when every child is whitespace text.
        return getCursor().hasChildren();
    }

    @Override
    public String getAttributeStringValue(ExpandedName name) {
        return getCursor().getAttributeStringValue(name);
    }

    public void setAttributeStringValue(ExpandedName name, String value) {
        getCursor().setAttributeStringValue(name, value);

    }

    @Override
    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        return getCursor().getAttributeTypedValue(name);
    }

    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        // Passes a null declaration to the wrapped cursor.
        getCursor().setAttributeTypedValue(name, value, null);
    }

    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute declaration) {
        getCursor().setAttributeTypedValue(name, value, declaration);
    }

    @Override
    public Enumeration getAttributeNames() {
        // Not filtered: whitespace-only attributes are listed even when filterAttributes is set.
        // hasAttributes and the attribute value getters behave the same way.
        return getCursor().getAttributeNames();
    }

    @Override
    public Object clone() {
        // Returns the wrapped cursor's clone, not a filter, so the copy does no whitespace
        // filtering.
        return getCursor().clone();
    }

    public void newDocument(String baseURI) {
        getCursor().newDocument(baseURI);
    }

    public void createElement(ExpandedName qName, String uri, XmlCursor dest) {
        getCursor().createElement(qName, uri, dest);
    }

    public void createText(String data, XmlCursor dest) {
        getCursor().createText(data, dest);

    }

    public void createText(XmlTypedValue typeValue, XmlCursor dest) {
        getCursor().createText(typeValue, dest);
    }

    public void setPrefixMapping(String prefix, String uri) {
        getCursor().setPrefixMapping(prefix, uri);
    }

    public void createComment(String data, XmlCursor dest) {
        getCursor().createComment(data, dest);
    }

    public void createProcessingInstruction(String target, String data,
            XmlCursor dest) {
        getCursor().createProcessingInstruction(target, data, dest);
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

    public String getStringValue(XmlNodeTest nodeTest) {
        return getCursor().getStringValue(nodeTest);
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

    public void setIndex(int index) {
        getCursor().setIndex(index);
    }

    @Override
    public XmlItemKind getItemKind() {
        // Always NODE, whatever the wrapped cursor reports.
        return XmlItemKind.NODE;
    }

    @Override
    public String getPrefixForNamespaceURI(String uri)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return getCursor().getPrefixForNamespaceURI(uri);
    }

    @Override
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return getCursor().getNamespaceURIForPrefix(prefix);
    }

    @Override
    public String getURI(String prefix) {
        return getCursor().getURI(prefix);
    }

    @Override
    public Iterator getPrefixes() {
        return getCursor().getPrefixes();
    }

    @Override
    public Iterator getLocalPrefixes() {
        return getCursor().getLocalPrefixes();
    }

    @Override
    public NamespaceContext snapshot() {
        return getCursor().snapshot();
    }

    /**
     * Get the cursor that this filter wraps.
     * 
     * @return the underlying cursor
     */
    public XmlCursor getCursor() {
        return cursor;
    }

    /**
     * Sets the cursor that is wrapped.
     * 
     * @param cursor cursor to wrap in this filter
     */
    public void setCursor(XmlCursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Should whitespace only attributes be omitted.
     * 
     * @return <code>true</code> if whitespace only are omitted
     */
    public boolean isFilterAttributes() {
        return filterAttributes;
    }

    /**
     * Set to <code>true</code> to omit attributes that contain only whitespace.
     * 
     * @param filterAttributes the filterAttributes to set
     */
    public void setFilterAttributes(boolean filterAttributes) {
        this.filterAttributes = filterAttributes;
    }

    /**
     * Are whitespace text nodes also omitted for elements with text only content.
     * 
     * @return <code>true</code> if whitespace text nodes of text only content are omitted.
     */
    public boolean isFilterLeafNodes() {
        return filterLeafNodes;
    }

    /**
     * Should whitespace text nodes also be omitted for elements with text only content.
     * 
     * @param filterLeafNodes the filterLeafNodes to set
     */
    public void setFilterLeafNodes(boolean filterLeafNodes) {
        this.filterLeafNodes = filterLeafNodes;
    }

}
