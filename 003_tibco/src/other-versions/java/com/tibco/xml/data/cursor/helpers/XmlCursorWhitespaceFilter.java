/*
 * Wraps another XmlCursor and passes every call through to it, except for the attribute, child and
 * sibling moves. The attribute moves can skip attributes whose trimmed value is empty, and the
 * child and sibling moves skip text nodes that are null or all whitespace. Skipping walks the
 * wrapped cursor forward or backward through siblings. When only whitespace is found, it rewinds
 * the cursor or returns it to the parent and reports false. For the first and last child moves,
 * filterLeafNodes and hasTextOnlyContent decide whether text is skipped, and hasTextOnlyContent
 * has to be evaluated on the parent before descending.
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

/**
 * An XmlCursor implementation that filters whitespace from
 * the underlying XmlCursor.
 * @see XmlCursorBase
 */
public class XmlCursorWhitespaceFilter extends XmlCursorBase {

    private XmlCursor cursor;
    /**
     * When true, attributes whose value is null or blank after trimming are hidden from
     * moveToAttribute, moveToFirstAttribute and moveToNextAttribute.
     */
    private boolean filterAttributes;
    /**
     * Applies only to moveToFirstChild and moveToLastChild: when true, whitespace text is skipped
     * even under text-only elements; when false, it is skipped only where the element has non-text
     * content.
     */
    private boolean filterLeafNodes;

    /**
     * Constructor for XmlCursorWhitespaceFilter
     * @param cursor The XmlCursor to wrap
     **/
    public XmlCursorWhitespaceFilter(XmlCursor cursor, boolean filterLeafNodes, boolean filterAttributes) {
        setCursor(cursor);
        setFilterLeafNodes(filterLeafNodes);
        setFilterAttributes(filterAttributes);
    }

    /**
     * Overriden to filter out any whitespace attributes
     * @see XmlCursor#moveToAttribute(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean moveToAttribute(ExpandedName name) {
        // A found attribute that is blank counts as absent: the cursor goes back to the element
        // and false is returned.
        boolean moved = getCursor().moveToAttribute(name);
        if (moved && isFilterAttributes()) {
            if (moved) {
                String value = getStringValue();
                if (value != null) {
                    value = value.trim();
                }
                if (value == null || value.length() == 0) {
                    moveToParent();
                    moved = false;
                }
            }
        }
        return moved;
    }

    /**
     * Overriden to filter out any whitespace attributes
     * @see XmlCursor#moveToFirstAttribute()
     */
    public boolean moveToFirstAttribute() {
        // Without filtering, or when there is no first attribute, the wrapped result is returned
        // unchanged and the cursor is not repositioned.
        boolean moved = getCursor().moveToFirstAttribute();
        if (moved && isFilterAttributes()) {
            String value = getStringValue();
            if (value != null) {
                value = value.trim();
            }
            if (value == null || value.length() == 0) {
                // Must find the next valid (non-eliminated) attribute
                moved = moveToNextAttribute();
            }

            // Reached when the first attribute was blank and no non-blank one follows, so the
            // cursor is taken from the attributes back to the element.
            if (!moved) {
                moveToParent();
            }
        }
        return moved;
    }

    /**
     * Overriden to filter out any whitespace attributes
     * @see XmlCursor#moveToNextAttribute()
     */
    public boolean moveToNextAttribute() {
        boolean moved = getCursor().moveToNextAttribute();
        if (moved && isFilterAttributes()) {

            if (moved) {
                String value = getStringValue();
                if (value != null) {
                    value = value.trim();
                }
                if (value == null || value.length() == 0) {
                    // The recursion uses one frame per blank attribute in a run. At the end of the
                    // list it returns false without moving to the parent; moveToFirstAttribute
                    // does that step itself.
                    moved = moveToNextAttribute();
                }
            }
        }
        return moved;
    }

    /**
     * Skip to the first non-whitespace only text child
     * @see XmlCursor#moveToFirstChild()
     */
    public boolean moveToFirstChild() {
        // Evaluated before the move because hasTextOnlyContent inspects the current node, which is
        // still the parent here.
        boolean textChildren = hasTextOnlyContent();
        boolean moved = getCursor().moveToFirstChild();
        // Only a TEXT first child is examined; any other kind of first child is returned as it is.
        if (moved && getCursor().getNodeKind() == XmlNodeKind.TEXT) {
            //   don't filter text when not forced, and well formed
            // and is text-only
            if (!textChildren || isFilterLeafNodes()) {
                String value = getStringValue();
                if (value == null || StringUtilities.isWhitespace(value)) {
                    // A result of 0 means the count stopped on a non-whitespace sibling, so the
                    // cursor stays there and true is returned. A result of -1 (no further sibling)
                    // or a positive count (only whitespace to the end) means no usable child. For
                    // children ws, ws, elem, the cursor ends on elem.
                    if (countFollowingWhitespaceSiblings() != 0) {
                        moved = false;
                        moveToParent();
                    }
                }
            }
        }
        return moved;
    }

    /**
     * Skip over whitespace only text
     * @see XmlCursor#moveToFollowingSibling()
     */
    public boolean moveToFollowingSibling() {
        boolean moved = false;
        int whitespaceSiblingCount = 0;
        // From A with siblings A, ws, ws, B, the count stops at B with 0, so the cursor stays on B
        // and true is returned. With A, ws, ws and nothing after, the count is 2 and the cursor
        // steps back twice to A. With no following sibling, the count is -1, the loop never runs
        // and the cursor stays put; both of these cases return false.
        whitespaceSiblingCount = countFollowingWhitespaceSiblings();
        if (whitespaceSiblingCount != 0) {
            // Ok, rewind the cursor to the first non-whitespace node
            for (int i = 0; i < whitespaceSiblingCount; i++) {
                getCursor().moveToPrecedingSibling();
            }
        } else {
            moved = true;
        }
        return moved;
    }

    /**
     * Overidden to check if the last child is text as well
     * @see XmlCursor#moveToLastChild()
     */
    public boolean moveToLastChild() {
        boolean textChildren = hasTextOnlyContent();
        // Like moveToFirstChild, the parent's content was checked first; here a 0 count leaves the
        // cursor on the nearest preceding sibling that is not whitespace.
        boolean moved = getCursor().moveToLastChild();
        if (moved) {
            if (getCursor().getNodeKind() == XmlNodeKind.TEXT) {
                if (!textChildren || isFilterLeafNodes()) {
                    String value = getStringValue();
                    if (value == null || StringUtilities.isWhitespace(value)) {
                        if (countPrecedingWhitespaceSiblings() != 0) {
                            moveToParent();
                            return false;
                        }
                    }
                }
            }
        }
        return moved;
    }

    /**
     * Overridden to eliminate whitespace only text children
     * @see XmlCursor#moveToPrecedingSibling()
     */
    public boolean moveToPrecedingSibling() {
        boolean moved = false;
        // This uses the same -1, positive and 0 results as moveToFollowingSibling, but walks
        // backward; a positive count is undone by stepping forward that many times back to the
        // start node.
        int count = countPrecedingWhitespaceSiblings();
        if (count != 0) {
            // Ok, rewind the cursor to the first non-whitespace node
            for (int i = 0; i < count; i++) {
                getCursor().moveToFollowingSibling();
            }
        } else {
            moved = true;
        }
        return moved;
    }

    /*******************************************************************
     *                      HELPER METHODS
     *******************************************************************/

    private int countFollowingWhitespaceSiblings() {
        // The count starts at -1 to tell three outcomes apart. A result of -1 means there was no
        // following sibling. A result of n means n whitespace text siblings and then the end, with
        // the cursor on the last of them. A result of 0 means the walk stopped on a non-whitespace
        // node, with the cursor on that node even if whitespace was passed first.
        int count = -1;
        boolean stop = false;
        while (!stop) {
            if (getCursor().moveToFollowingSibling()) {
                if (getCursor().getNodeKind() == XmlNodeKind.TEXT) {
                    String value = getCursor().getStringValue();
                    if (value == null || StringUtilities.isWhitespace(value)) {
                        count = (count == -1) ? 1 : count + 1;
                    } else {
                        stop = true;
                        count = 0;
                    }
                } else {
                    stop = true;
                    count = 0;
                }
            } else {
                stop = true;
            }
        }
        return count;
    }

    /**
     * Backward twin of countFollowingWhitespaceSiblings, with the same -1, n and 0 results and the
     * same cursor positions.
     */
    private int countPrecedingWhitespaceSiblings() {
        int count = -1;
        boolean stop = false;
        while (!stop) {
            if (getCursor().moveToPrecedingSibling()) {
                if (getCursor().getNodeKind() == XmlNodeKind.TEXT) {
                    String value = getCursor().getStringValue();
                    if (value == null || StringUtilities.isWhitespace(value)) {
                        count = (count == -1) ? 1 : count + 1;
                    } else {
                        stop = true;
                        count = 0;
                    }
                } else {
                    stop = true;
                    count = 0;
                }
            } else {
                stop = true;
            }
        }
        return count;
    }

    /**
     * Helper to return true if the element has text-only content
     */
    private boolean hasTextOnlyContent() {
        // A known schema type decides the answer directly. Otherwise the result is true when
        // hasChildren reports children and the scan meets no non-text child. For example, text,
        // text gives true; text, element gives false; an element without children gives false.
        boolean containsText = false;
        SmType type = getCursor().getType();
        if (type != null) {
            containsText = SmSupport.isTextOnlyContent(type);
        } else {
            boolean hasChild = false;
            boolean descended = false;
            if (getCursor().hasChildren()) {
                containsText = true;
                hasChild = getCursor().moveToFirstChild();
                descended = hasChild;
                // The scan stops at the first non-text child or after the last sibling, leaving
                // the cursor below the element.
                while (containsText && hasChild) {
                    if (getCursor().getNodeKind() != XmlNodeKind.TEXT) {
                        containsText = false;
                    } else {
                        hasChild = getCursor().moveToFollowingSibling();
                    }
                }
            }
            // Whenever the scan descended into the children, the cursor returns to the element.
            if (descended) {
                getCursor().moveToParent();
            }
        }
        return containsText;
    }


    /*******************************************************************
     *                      TRIVIAL METHODS
     *******************************************************************/

    public boolean moveToNamespace(String uri) {
        return getCursor().moveToNamespace(uri);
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

    public String getAttributeStringValue(ExpandedName n) {
        return getCursor().getAttributeStringValue(n);
    }

    public void setAttributeStringValue(ExpandedName n, String value) {
        getCursor().setAttributeStringValue(n, value);
    }

    public XmlTypedValue getAttributeTypedValue(ExpandedName n) {
        return getCursor().getAttributeTypedValue(n);
    }

    public void setAttributeTypedValue(ExpandedName n, XmlTypedValue value) {
        // The two-argument form passes a null declaration to the wrapped cursor.
        getCursor().setAttributeTypedValue(n, value, null);
    }

    public void setAttributeTypedValue(ExpandedName n, XmlTypedValue value, SmAttribute dec) {
        getCursor().setAttributeTypedValue(n, value, dec);
    }

    public Enumeration getAttributeNames() {
        return getCursor().getAttributeNames();
    }

    public Object clone() {
        // The result is the wrapped cursor's clone, not a new filter around it.
        return getCursor().clone();
    }

    public void newDocument(String fragmentType) {
        getCursor().newDocument(fragmentType);
    }

    public void createElement(ExpandedName name, String fragmentType, XmlCursor constructionHelper) {
        getCursor().createElement(name, fragmentType, constructionHelper);
    }

    public void createText(String text, XmlCursor constructionHelper) {
        getCursor().createText(text, constructionHelper);
    }

    public void createText(XmlTypedValue tv, XmlCursor constructionHelper) {
        getCursor().createText(tv, constructionHelper);
    }

    public void setPrefixMapping(String prefix, String URI) {
        getCursor().setPrefixMapping(prefix, URI);
    }

    public void createComment(String text, XmlCursor constructionHelper) {
        getCursor().createComment(text, constructionHelper);
    }

    public void createProcessingInstruction(String target, String data, XmlCursor constructionHelper) {
        getCursor().createProcessingInstruction(target, data, constructionHelper);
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

    public void setIndex(int i) {
        getCursor().setIndex(i);
    }

    public XmlItemKind getItemKind() {
        // Always NODE, without asking the wrapped cursor.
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

    /**
     * Every method reaches the wrapped cursor through this getter, so replacing it with setCursor
     * or overriding it changes the target of every call.
     */
    public XmlCursor getCursor() {
        return cursor;
    }

    public void setCursor(XmlCursor cursor) {
        this.cursor = cursor;
    }

    public boolean isFilterAttributes() {
        return filterAttributes;
    }

    public void setFilterAttributes(boolean filterAttributes) {
        this.filterAttributes = filterAttributes;
    }

    public boolean isFilterLeafNodes() {
        return filterLeafNodes;
    }

    public void setFilterLeafNodes(boolean filterLeafNodes) {
        this.filterLeafNodes = filterLeafNodes;
    }

}
