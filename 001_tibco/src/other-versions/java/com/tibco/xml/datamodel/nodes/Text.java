/*
 * Represents an XML text node whose whole content is kept as one XmlTypedValue. That value is
 * either built from a string as an untyped atomic value or supplied already typed. String, legacy
 * string, typed and atomic reads all go through the single typedValue field, and the three output
 * entry points hand that same value to the handler's text callback. Whitespace policy, system id
 * and base URI are borrowed from the parent when the node is attached. Most child, attribute and
 * namespace queries answer empty or null, while changes to them, plus getAttribute and
 * getNamespace, throw UndefinedPropertyException.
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
import com.tibco.xml.data.primitive.XmlLexicalContext;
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

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Implements Cloneable so that the super.clone call in cloneNode can copy the prototype for
 * createText.
 */
public final class  Text
    extends XiDefaultNode
    implements Cloneable
{
    /**
     * Template for createText, built detached through the String constructor, so its clones start
     * without a parent; createText always overwrites its value.
     */
    private static final Text prototype = new Text("Text");

    /**
     * Package-visible holder of the node content. It stays null after the Text(XiParentNode)
     * constructor until a setter runs, and the string getters dereference it without a check.
     */
    XmlTypedValue typedValue;


    /**
     * Builds a detached node by cloning the prototype and then storing the given value directly,
     * so none of the Debug null or empty checks of the constructors run on this path.
     */
    public static Text createText(XmlTypedValue typedValue)
    {
        try {
            Text rv=(Text)prototype.cloneNode();
            rv.typedValue=typedValue;
            return rv;
        } catch (CloneNotSupportedException e) {
            // Turns the checked clone failure into an unchecked exception with no message, so
            // callers need no throws clause.
            throw new RuntimeException();
        }
    }

    public final XmlNodeKind getNodeKind()                                   { return XmlNodeKind.TEXT; }

    /**
     * Whitespace policy is inherited: an attached node asks its parent through its
     * XmlLexicalContext view, and a detached node answers false.
     */
    public boolean getPreserveWhitespace()
    {
        XmlLexicalContext parent=this.m_parent;
        if (parent != null)
            return parent.getPreserveWhitespace();
        else
            return false;
    }

    /**
     * System id comes from the parent through its Locator view; a detached node has none and
     * returns null.
     */
    public String  getSystemId()
    {
        Locator parent=this.m_parent;
        if (parent != null)
            return parent.getSystemId();
        else
            return null;
    }

    /**
     * Text nodes are unnamed, so the name reads as null, whereas getPrefix below throws instead.
     */
    public ExpandedName getName()
    {
        return null;
    }

    public String  getPrefix()
    {
        throw new UndefinedPropertyException("prefix",getNodeKind());
    }

    /**
     * Delegates to getAtom on the stored value; the valid index range is bounded by
     * getAtomicValueCount, which reads size() of the same value.
     */
    public XmlAtomicValue getAtomicValue()
    {
        return getTypedValue().getAtom(0);
    }

    public XmlAtomicValue getAtomicValue(int i)
    {
        return getTypedValue().getAtom(i);
    }

    public int getAtomicValueCount()
    {
        return getTypedValue().size();
    }

    /**
     * Schema information is not tracked: these getters answer null and the matching setters ignore
     * their argument.
     */
    public SmDataComponent getDeclaration()
    {
        return null;
    }

    public void setDeclaration(SmDataComponent declaration)
    {
    }

    public SmType getType()
    {
        return null;
    }

    public void setType(SmType type)
    {
    }

    public XmlValidity getValidity()
    {
        return null;
    }

    public void setValidity(XmlValidity validity)
    {
    }

    /**
     * Values implementing XmlTypedValue2 supply a separate legacy serialization; any other value
     * falls back to the normal serialized form, so legacy and current strings can differ only for
     * XmlTypedValue2 values.
     */
    public String getLegacyStringValue()
    {
        if (typedValue instanceof XmlTypedValue2)
            return ((XmlTypedValue2)typedValue).getLegacySerializedForm(this);
        else
            return typedValue.getSerializedForm(this);
    }

    /**
     * When the test rejects this node the result is an empty string, not null; the test-taking
     * string and typed getters below follow the same pattern.
     */
    public String getLegacyStringValue(XmlNodeTest test)
    {
        if (test.matches(this))
            return getLegacyStringValue();
        else
            return "";
    }

    public String getStringValue()
    {
        return typedValue.getSerializedForm(this);
    }

    public String getStringValue(XmlNodeTest test)
    {
        if (test.matches(this))
            return getStringValue();
        else
            return "";
    }

    /**
     * Replaces any typed value with an untyped atomic value, so type information set earlier is
     * lost; no null or empty check is applied here.
     */
    public void setStringValue(String str)
    {
        typedValue=new XmlUntypedAtomicValue(str);
    }

    public XmlTypedValue getTypedValue()
    {
        return typedValue;
    }

    /**
     * A rejected test yields the shared empty atom sequence rather than null.
     */
    public XmlTypedValue getTypedValue(XmlNodeTest test)
    {
        if (test.matches(this))
            return typedValue;
        else
            return AtomSequence.EMPTY;
    }

    /**
     * Stores the reference as given, with no validation; unlike setStringValue the value keeps its
     * type.
     */
    public void setTypedValue(XmlTypedValue typedValue)
    {
        this.typedValue=typedValue;
    }

    /**
     * Answers false; TextUntyped, which holds raw characters, answers true.
     */
    public boolean isLexical()
    {
        return false;
    }

    /**
     * The copy is detached and refers to the same typed-value object; it goes through the typed
     * constructor, so the Debug checks apply to it.
     */
    public XiNode copy()
    {
        return new Text(typedValue);
    }

    /**
     * Each of the three output paths emits the node as one text event carrying the typed value, so
     * handlers receive the typed form rather than a string.
     */
    public void serialize(XmlSequenceHandler handler)
        throws SAXException
    {
        handler.text(typedValue, false);
    }

    public void content(XmlContentHandler handler)
        throws SAXException
    {
        handler.text(typedValue, false);
    }

    public void serialize(XmlContentHandler handler)
        throws SAXException
    {
        handler.text(typedValue, false);
    }

    /**
     * Base URI is read from the parent, and null when detached; setBaseURI below refuses to change
     * it on a text node.
     */
    public String getBaseURI()
    {
        XmlLexicalContext parent=this.m_parent;
        if (parent != null)
            return parent.getBaseURI();
        else
            return null;
    }

    public void setBaseURI(String baseURI)
    {
        throw new UndefinedPropertyException("base-uri",getNodeKind());
    }

    /**
     * The child axis is empty: queries return false, null, empty iterators or empty sequences, and
     * each structural change throws UndefinedPropertyException naming the children property.
     */
    public boolean hasChildNodes()
    {
        return false;
    }

    public XiNode getFirstChild()
    {
        return null;
    }

    public XiNode getLastChild()
    {
        return null;
    }

    public XiNode appendChild(XiNode newChild)
    {
        throw new UndefinedPropertyException("children",getNodeKind());
    }

    public XiNode appendElement(ExpandedName name)
    {
        throw new UndefinedPropertyException("children",getNodeKind());
    }

    public XiNode appendElement(ExpandedName name, String text)
    {
        throw new UndefinedPropertyException("children",getNodeKind());
    }

    public XiNode appendElement(ExpandedName name, XmlTypedValue typedValue)
    {
        throw new UndefinedPropertyException("children",getNodeKind());
    }

    public void appendText(String text)
    {
        throw new UndefinedPropertyException("children",getNodeKind());
    }

    public void appendText(XmlTypedValue typedValue)
    {
        throw new UndefinedPropertyException("children",getNodeKind());
    }

    public XiNode insertBefore(XiNode newChild, XiNode refChild)
    {
        throw new UndefinedPropertyException("children",getNodeKind());
    }

    public XiNode removeChild(XiNode oldChild)
    {
        throw new UndefinedPropertyException("children",getNodeKind());
    }

    public XiNode removeChild(XiNode oldChild, boolean recycle)
    {
        throw new UndefinedPropertyException("children",getNodeKind());
    }

    public Iterator getChildren()
    {
        return Iterators.EMPTY;
    }

    public Iterator getChildren(XmlNodeTest test)
    {
        return Iterators.EMPTY;
    }

    public Iterator getChildren(ExpandedName name)
    {
        return Iterators.EMPTY;
    }

    public XmlNodeList getChildNodeList(ExpandedName name)
    {
        return NodeSequence.EMPTY;
    }

    /**
     * Child value queries answer the empty atom sequence or an empty string, never null.
     */
    public XmlTypedValue getChildTypedValue(ExpandedName name)
    {
        return AtomSequence.EMPTY;
    }

    public XmlTypedValue getChildTypedValue(ExpandedName name, XmlNodeTest test)
    {
        return AtomSequence.EMPTY;
    }

    public String getChildStringValue(ExpandedName name)
    {
        return "";
    }

    public String getChildLegacyStringValue(ExpandedName name)
    {
        return "";
    }

    public String getChildStringValue(ExpandedName name, XmlNodeTest test)
    {
        return "";
    }

    public String getChildLegacyStringValue(ExpandedName name, XmlNodeTest test)
    {
        return "";
    }

    public XmlNodeList getChildNodeList(ExpandedName name, double targetPosition, boolean isForwardAxis)
    {
        return NodeSequence.EMPTY;
    }

    public XmlTreeNode getAttributeTreeNode(ExpandedName name)
    {
        return null;
    }

    public boolean hasAttributes()
    {
        return false;
    }

    /**
     * Answers null for the string form, whereas getAttributeTypedValue answers the empty sequence.
     */
    public String getAttributeStringValue(ExpandedName name)
    {
        return null;
    }

    public XmlTypedValue getAttributeTypedValue(ExpandedName name)
    {
        return AtomSequence.EMPTY;
    }

    public Enumeration getAttributeNames()
    {
        return EnumerationSupport.EMPTY;
    }

    public Iterator getAttributes()
    {
        return Iterators.EMPTY;
    }

    public Iterator getAttributes(XmlNodeTest test)
    {
        return Iterators.EMPTY;
    }

    public XiNode getFirstAttribute()
    {
        return null;
    }

    /**
     * Reading or writing one named attribute throws, even though the bulk attribute queries above
     * answer empty.
     */
    public XiNode getAttribute(ExpandedName name)
    {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }

    public void setAttribute(XiNode attribute)
    {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }

    public XiNode setAttributeStringValue(ExpandedName name, String value)
    {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }

    public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value)
    {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }

    public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute declaration)
    {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }

    public XiNode removeAttribute(ExpandedName name)
    {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }

    /**
     * Namespaces follow the same pattern: bulk reads are empty, while lookup by prefix and every
     * change throw.
     */
    public boolean hasNamespaces()
    {
        return false;
    }

    public Iterator getNamespaces()
    {
        return Iterators.EMPTY;
    }

    public Iterator getNamespaces(XmlNodeTest test)
    {
        return Iterators.EMPTY;
    }

    public XiNode getFirstNamespace()
    {
        return null;
    }

    public XiNode getNamespace(String prefix)
    {
        throw new UndefinedPropertyException("namespaces",getNodeKind());
    }

    public void setNamespace(XiNode namespace)
    {
        throw new UndefinedPropertyException("namespaces",getNodeKind());
    }

    public XiNode setNamespace(String prefix, String namespaceURI)
    {
        throw new UndefinedPropertyException("namespaces",getNodeKind());
    }

    public XiNode removeNamespace(String prefix)
    {
        throw new UndefinedPropertyException("namespaces",getNodeKind());
    }

    /**
     * There are no prefix mappings to report, so nothing is sent to the handler.
     */
    public void prefixMappings(XmlContentHandler handler)
        throws SAXException
    {
    }

    public Iterator getLocalPrefixes()
    {
        return Iterators.EMPTY;
    }

    /**
     * A lone text node has no children to merge, so normalization does nothing.
     */
    public void normalize()
    {
    }

    /**
     * An atomic value is itself a typed value and is stored directly without wrapping.
     */
    public void setAtomicValue(XmlAtomicValue atomicValue)
    {
        typedValue=atomicValue;
    }

    /**
     * The array is wrapped in an AtomSequence, so getAtomicValueCount afterwards reports that
     * sequence's size().
     */
    public void setAtomicValues(XmlAtomicValue atomicValues[])
    {
        typedValue=new AtomSequence(atomicValues);
    }

    /**
     * Creates an attached node with no value; a value setter must run before any string or
     * typed-value getter, which would otherwise dereference null.
     */
    public Text(XiParentNode parent)
    {
        super(parent,XmlNodeKind.TEXT);
    }

    /**
     * Validates only when Debug.enabled is set; with it off, null or empty strings pass straight
     * into XmlUntypedAtomicValue.
     */
    public Text(String text)
    {
        super(null,XmlNodeKind.TEXT);
        if (Debug.enabled) {
            if (text==null)        throw new IllegalArgumentException("string-value is null");
            if (text.length()==0)  throw new IllegalArgumentException("string-value is empty");
        }

        this.typedValue=new XmlUntypedAtomicValue(text);
    }

    /**
     * The parent is cast to XiParentNode, so a parent of any other XiNode type raises
     * ClassCastException, while null passes the cast.
     */
    public Text(XiNode parent, String text)
    {
        super((XiParentNode)parent,XmlNodeKind.TEXT);
        if (Debug.enabled) {
            if (text==null)        throw new IllegalArgumentException("string-value is null");
            if (text.length()==0)  throw new IllegalArgumentException("string-value is empty");
        }

        this.typedValue=new XmlUntypedAtomicValue(text);
    }

    /**
     * The Debug check is skipped for XmlAtomicValue arguments; any other value, including null
     * because null is no instance, is rejected when null or empty and Debug is on. For example, an
     * empty AtomSequence throws under Debug, while a single atom never reaches the check.
     */
    public Text(XmlTypedValue typedValue)
    {
        super(null,XmlNodeKind.TEXT);

        if (Debug.enabled && !(typedValue instanceof XmlAtomicValue)) {
            if (typedValue==null)     throw new IllegalArgumentException("typed-value is null");
            if (typedValue.isEmpty()) throw new IllegalArgumentException("typed-value is empty");
        }

        this.typedValue=typedValue;
    }

    /**
     * Applies the same checks as the detached typed constructor, plus the XiParentNode cast of
     * parent.
     */
    public Text(XiNode parent, XmlTypedValue typedValue)
    {
        super((XiParentNode)parent,XmlNodeKind.TEXT);

        if (Debug.enabled && !(typedValue instanceof XmlAtomicValue)) {
            if (typedValue==null)     throw new IllegalArgumentException("typed-value is null");
            if (typedValue.isEmpty()) throw new IllegalArgumentException("typed-value is empty");
        }

        this.typedValue=typedValue;
    }

    // shallow copy of this node, used to stamp out new instances from the prototype
    private Object cloneNode() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
