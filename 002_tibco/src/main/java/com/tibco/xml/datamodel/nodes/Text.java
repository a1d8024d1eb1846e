/*
 * Represents an XML text node whose content is held as an XmlTypedValue, and answers tree queries
 * the way a leaf with no name, children, attributes or namespaces must. Instances come either from
 * the constructors or from createText, which clones a shared prototype with no parent and swaps in
 * the value. String reads serialize the stored value with this node as context, and all
 * serialization paths hand that same value to the handler's text callback. Whitespace, system id
 * and base URI are read from the parent field when one is set. Child, attribute and namespace
 * reads return empty results or null, while most mutators of those throw
 * UndefinedPropertyException.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.util.coll.EnumerationSupport;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Implements Cloneable for the prototype copy made in createText.
 */
public final class Text extends XiDefaultNode
        implements Cloneable {


    /**
     * Node as ValueObject
     */
    XmlTypedValue typedValue;

    /**
     * Created once with a non-empty string and a null parent; createText copies it and overwrites
     * only the value.
     */
    private final static Text prototype = new Text("Text");

    /**
     * Makes a text node by cloning the prototype instead of running a constructor, so none of the
     * Debug checks run and a null or empty value is accepted as given.
     */
    public static Text createText(XmlTypedValue typedValue) {
        try {
            // Fields other than typedValue come from the prototype; only the value is replaced on
            // the next line.
            Text text = (Text)prototype.clone();
            text.typedValue = typedValue;
            return text;
        } catch (CloneNotSupportedException e) {
            // Turns the checked clone failure into an unchecked exception, with no message or
            // cause, so callers need no throws clause.
            throw new RuntimeException();
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // for prototypes
    // ///////////////////////////////////////////////////////////////////////

    public Text(ContainerNode prototype) {
        // The argument is passed to the superclass in the parent position together with the TEXT
        // kind; typedValue stays null here until a setter assigns it.
        super(prototype, XmlNodeKind.TEXT);
    }

    // ///////////////////////////////////////////////////////////////////////
    // constructors
    // ///////////////////////////////////////////////////////////////////////


    public Text(String string) {
        super(null, XmlNodeKind.TEXT);
        // The null and empty checks run only when Debug.enabled is set; otherwise a null or empty
        // string goes straight into XmlUntypedAtomicValue.
        if (Debug.enabled) {
            if (string == null) {
                throw new IllegalArgumentException("string-value is null");
            }
            if (string.length() == 0) {
                throw new IllegalArgumentException("string-value is empty");
            }
        }
        // Stores the string as an untyped atomic value, so string reads and typed reads both go
        // through typedValue.
        typedValue = new XmlUntypedAtomicValue(string);
    }

    public Text(XiNode parent, String string) {
        // The parent must be a ContainerNode or the cast throws ClassCastException; a null parent
        // passes the cast.
        super((ContainerNode)parent, XmlNodeKind.TEXT);
        if (Debug.enabled) {
            if (string == null) {
                throw new IllegalArgumentException("string-value is null");
            }
            if (string.length() == 0) {
                throw new IllegalArgumentException("string-value is empty");
            }
        }
        typedValue = new XmlUntypedAtomicValue(string);
    }

    public Text(XmlTypedValue typedValue) {
        super(null, XmlNodeKind.TEXT);
        // Atomic values skip these checks, so only non-atomic values are tested for emptiness; a
        // null value is not an XmlAtomicValue, so it reaches the null test when Debug.enabled is
        // set.
        if (Debug.enabled && !(typedValue instanceof XmlAtomicValue)) {
            if (typedValue == null) {
                throw new IllegalArgumentException("typed-value is null");
            }
            if (typedValue.isEmpty()) {
                throw new IllegalArgumentException("typed-value is empty");
            }
        }
        // The caller's object is kept as is, and copy() later passes this same reference on.
        this.typedValue = typedValue;
    }

    public Text(XiNode parent, XmlTypedValue typedValue) {
        super((ContainerNode)parent, XmlNodeKind.TEXT);
        if (Debug.enabled && !(typedValue instanceof XmlAtomicValue)) {
            if (typedValue == null) {
                throw new IllegalArgumentException("typed-value is null");
            }
            if (typedValue.isEmpty()) {
                throw new IllegalArgumentException("typed-value is empty");
            }
        }
        this.typedValue = typedValue;
    }

    public final XmlNodeKind getNodeKind() {
        return XmlNodeKind.TEXT;
    }

    // ///////////////////////////////////////////////////////////////////////
    // property access
    // ///////////////////////////////////////////////////////////////////////

    public boolean getPreserveWhitespace() {
        // Text has no whitespace setting of its own; it follows the parent and falls back to false
        // when detached.
        XiNode parent = this.m_parent;
        return parent != null ? parent.getPreserveWhitespace() : false;
    }

    public String getSystemId() {
        XiNode parent = this.m_parent;
        return parent != null ? parent.getSystemId() : null;
    }

    public ExpandedName getName() {
        // Text nodes are unnamed, so the name is null, whereas the prefix below is treated as
        // undefined and throws.
        return null;
    }

    public String getPrefix() {
        throw new UndefinedPropertyException("prefix", getNodeKind());
    }

    // ////////////////////////////////////////////////////////////////////////
    // content
    // ////////////////////////////////////////////////////////////////////////

    public XmlAtomicValue getAtomicValue() {
        // Reads the stored value's first atom through getAtom(0); with typedValue null, as after
        // the prototype constructor, this throws NullPointerException.
        return getTypedValue().getAtom(0);
    }

    public XmlAtomicValue getAtomicValue(int n)
    {
        return getTypedValue().getAtom(n);
    }

    public int getAtomicValueCount() {
        // The count is whatever size() the stored value reports, so it changes whenever
        // setTypedValue, setAtomicValue or setAtomicValues replaces the value.
        return getTypedValue().size();
    }

    public SmDataComponent getDeclaration() {
        // Text carries no schema information: declaration, type and validity read as null, and
        // their setters discard the argument.
        return null;
    }

    public void setDeclaration(SmDataComponent declaration) {
    }
    public SmType getType() {
        return null;
    }

    public void setType(SmType type) {
    }


    public XmlValidity getValidity() {
        return null;
    }

    public void setValidity(XmlValidity validity) {
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getLegacyStringValue()
     */
    public String getLegacyStringValue() {
        // Values that offer a separate legacy form use it; any other value falls back to the plain
        // serialized form, so for those both string reads give the same text.
        if (typedValue instanceof XmlTypedValue2) {
            return ((XmlTypedValue2)typedValue).getLegacySerializedForm(this);
        }
        return typedValue.getSerializedForm(this);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getLegacyStringValue(XmlNodeTest)
     */
    public String getLegacyStringValue(XmlNodeTest nodeTest) {
        // A node test that rejects this node yields the empty string, not null; a null test throws
        // NullPointerException.
        if (nodeTest.matches(this))
            return getLegacyStringValue();
        else
            return "";
    }


    /**
     * Return the serialized form of this node's typed value.
     * @see com.tibco.xml.data.primitive.XmlNode#getStringValue()
     */
    public String getStringValue() {
        // Passes this node as context to getSerializedForm, ignoring any legacy form the value may
        // have.
        return typedValue.getSerializedForm(this);
    }

    /**
     * Return the String value of this node if it matches the given test, else an empty string.
     * @see com.tibco.xml.data.primitive.XmlNode#getStringValue(XmlNodeTest)
     */
    public String getStringValue(XmlNodeTest nodeTest) {
        if (nodeTest.matches(this))
            return getStringValue();
        else
            return "";
    }

    public void setStringValue(String value) {
        // Replaces any typed value with an untyped atomic one, dropping the earlier type; unlike
        // the constructors, nothing here checks for null or empty input.
        typedValue = new XmlUntypedAtomicValue(value); // TODO should cast
    }
    public XmlTypedValue getTypedValue() {
        return typedValue;
    }

    /**
     * Return the typed value of this node if it matches the given test, else an empty sequence.
     * @see com.tibco.xml.data.primitive.XmlNode#getTypedValue(XmlNodeTest)
     */
    public XmlTypedValue getTypedValue(XmlNodeTest nodeTest) {
        // A failing test gives AtomSequence.EMPTY rather than null, so the result is non-null even
        // when the test fails, as long as the stored value is set.
        if (nodeTest.matches(this))
            return typedValue;
        else
            return AtomSequence.EMPTY;
    }

    public void setTypedValue(XmlTypedValue typedValue) {
        // Stores the reference without any check, so null or empty values set here bypass the
        // constructor tests.
        this.typedValue = typedValue;
    }

    public boolean isLexical() {
        return false;
    }

    public XiNode copy() {
        // The copy has no parent and shares the same typedValue object; it goes through the
        // XmlTypedValue constructor, so the Debug checks apply unless the value is atomic.
        return new Text(typedValue);
    }
    // ///////////////////////////////////////////////////////////////////////
    // serialize
    // ///////////////////////////////////////////////////////////////////////

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#serialize(XmlSequenceHandler)
     * @inheritDoc Serialize
     */
    public void serialize(XmlSequenceHandler handler) throws SAXException {
        // All three serialization paths emit one text event carrying the stored value with the
        // same false flag, so they differ only in handler type.
        handler.text(typedValue, false);
    }

    public void content(XmlContentHandler handler) throws SAXException {
        handler.text(typedValue, false);
    }

    public void serialize(XmlContentHandler handler) throws SAXException {
        handler.text(typedValue, false);
    }

    // ///////////////////////////////////////////////////////////////////////
    // BaseURI
    // ///////////////////////////////////////////////////////////////////////

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getBaseURI()
     * @inheritDoc
     */
    public String getBaseURI() {
        // Text takes its base URI from the parent and has none when detached; setting one throws
        // below.
        XiNode parent = this.m_parent;
        return parent != null ? parent.getBaseURI() : null;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#setBaseURI(String)
     * @inheritDoc
     */
    public void setBaseURI(String baseURI) {
        throw new UndefinedPropertyException("base-uri", getNodeKind());
    }

    // ///////////////////////////////////////////////////////////////////////
    // containment
    // ///////////////////////////////////////////////////////////////////////

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#hasChildNodes()
     * @inheritDoc
     */
    public boolean hasChildNodes() {
        // Text is a leaf: child queries give false, null or empty results, and every child mutator
        // below throws UndefinedPropertyException naming "children".
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getFirstChild()
     * @inheritDoc
     */
    public XiNode getFirstChild() {
        return null;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getLastChild()
     * @inheritDoc
     */
    public XiNode getLastChild() {
        return null;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#appendChild(com.tibco.xml.datamodel.XiNode)
     * @inheritDoc
     */
    public XiNode appendChild(XiNode newChild) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#appendElement(ExpandedName)
     * @inheritDoc
     */
    public XiNode appendElement(ExpandedName name) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#appendElement(ExpandedName, String)
     * @inheritDoc
     */
    public XiNode appendElement(ExpandedName name, String value) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#appendElement(ExpandedName, XmlTypedValue)
     * @inheritDoc
     */
    public XiNode appendElement(ExpandedName name, XmlTypedValue value) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#appendText(String)
     * @inheritDoc
     */
    public void appendText(String value) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#appendText(XmlTypedValue)
     * @inheritDoc
     */
    public void appendText(XmlTypedValue value) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#insertBefore(com.tibco.xml.datamodel.XiNode,
     *      com.tibco.xml.datamodel.XiNode)
     * @inheritDoc
     */
    public XiNode insertBefore(XiNode newChild, XiNode refChild) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#removeChild(com.tibco.xml.datamodel.XiNode)
     * @inheritDoc
     */
    public XiNode removeChild(XiNode child) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#removeChild(com.tibco.xml.datamodel.XiNode, boolean)
     * @inheritDoc
     */
    public XiNode removeChild(XiNode child, boolean exact) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getChildren()
     * @inheritDoc
     */
    public Iterator getChildren() {
        // Returns the shared empty iterator from Iterators, whatever test or name is given.
        return Iterators.EMPTY;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getChildren(XmlNodeTest)
     * @inheritDoc
     */
    public Iterator getChildren(XmlNodeTest nodeTest) {
        return Iterators.EMPTY;
    }

    public Iterator getChildren(ExpandedName name) {
        return Iterators.EMPTY;
    }

    public XmlNodeList getChildNodeList(ExpandedName name) {
        return NodeSequence.EMPTY;
    }

    /**
     * Child value lookups return AtomSequence.EMPTY and child string lookups return the empty
     * string, never null.
     */
    public XmlTypedValue getChildTypedValue(ExpandedName name) {
        return AtomSequence.EMPTY;
    }

    public XmlTypedValue getChildTypedValue(ExpandedName name, XmlNodeTest nodeTest) {
        return AtomSequence.EMPTY;
    }

    public String getChildStringValue(ExpandedName name) {
        return "";
    }

    public String getChildLegacyStringValue(ExpandedName name) {
        return "";
    }

    public String getChildStringValue(ExpandedName name, XmlNodeTest nodeTest) {
        return "";
    }

    public String getChildLegacyStringValue(ExpandedName name, XmlNodeTest nodeTest) {
        return "";
    }

    public XmlNodeList getChildNodeList(ExpandedName name, double index, boolean after) {
        return NodeSequence.EMPTY;
    }

    // ////////////////////////////////////////////////////////////////////////
    // attributes
    // ////////////////////////////////////////////////////////////////////////

    public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
        // Attribute queries report absence with null, false or an empty result; note that the
        // string lookup gives null while the typed lookup gives AtomSequence.EMPTY.
        return null;
    }

    public boolean hasAttributes() {
        return false;
    }

    public String getAttributeStringValue(ExpandedName name) {
        return null;
    }

    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        return AtomSequence.EMPTY;
    }

    public Enumeration getAttributeNames() {
        return EnumerationSupport.EMPTY;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getAttributes()
     * @inheritDoc
     */
    public Iterator getAttributes() {
        return Iterators.EMPTY;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getAttributes(XmlNodeTest)
     * @inheritDoc
     */
    public Iterator getAttributes(XmlNodeTest nodeTest) {
        return Iterators.EMPTY;
    }

    public XiNode getFirstAttribute() {
        return null;
    }

    public XiNode getAttribute(ExpandedName name) {
        // Unlike getAttributeTreeNode, which returns null, this lookup throws
        // UndefinedPropertyException for any name, as do all the attribute setters below.
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public void setAttribute(XiNode attr) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public XiNode setAttributeStringValue(ExpandedName name, String value) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute attribute) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public XiNode removeAttribute(ExpandedName name) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    // ///////////////////////////////////////////////////////////////////////
    // namespaces
    // ///////////////////////////////////////////////////////////////////////

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#hasNamespaces()
     * @inheritDoc
     */
    public boolean hasNamespaces() {
        // Namespace reads follow the attribute pattern: empty or null results for queries, and
        // UndefinedPropertyException for the prefix lookup and for every namespace mutator.
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getNamespaces()
     * @inheritDoc
     */
    public Iterator getNamespaces() {
        return Iterators.EMPTY;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getNamespaces(XmlNodeTest)
     * @inheritDoc
     */
    public Iterator getNamespaces(XmlNodeTest nodeTest) {
        return Iterators.EMPTY;
    }

    public XiNode getFirstNamespace() {
        return null;
    }

    public XiNode getNamespace(String prefix) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public void setNamespace(XiNode namespace) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public XiNode setNamespace(String prefix, String uri) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public XiNode removeNamespace(String prefix) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#prefixMappings(XmlContentHandler)
     * @inheritDoc
     */
    public void prefixMappings(XmlContentHandler cHandler) throws SAXException {
    }

    /**
     * Get the namespace prefixes used by this node excluding those that only appear on descendant
     * nodes.
     * @return Returns an Iterator over a a collection of namespace prefixes (Strings.)
     */
    public Iterator getLocalPrefixes() {
        return Iterators.EMPTY;
    }

    // ////////////////////////////////////////////////////////////
    // Misc
    // ////////////////////////////////////////////////////////////


    public void normalize() {
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#setAtomicValue(com.tibco.xml.data.primitive.XmlAtomicValue)
     */
    public void setAtomicValue(XmlAtomicValue value) {
        // A single atomic value becomes the whole typed value, replacing any sequence that was
        // stored before.
        typedValue = value;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#setAtomicValues(com.tibco.xml.data.primitive.XmlAtomicValue[])
     */
    public void setAtomicValues(XmlAtomicValue[] values) {
        // Wraps the array in an AtomSequence so the node holds several atoms; getAtomicValue(n)
        // then passes n to that sequence's getAtom.
        typedValue = new AtomSequence(values);
    }

}
