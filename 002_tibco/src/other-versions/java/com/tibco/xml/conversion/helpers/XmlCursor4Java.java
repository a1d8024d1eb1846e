/*
 * Presents a graph of Java objects as a navigable XML cursor and, in the other direction, builds
 * such a graph from XML events. A stack of ItemInfo items holds the path from the root element to
 * the current node, and an empty stack stands for the document node; every move pushes or pops
 * that stack, and the node type of the top item picks the branch each accessor takes. XmlReflector
 * objects read and write the Java properties behind elements, text and attributes, while schema
 * namespaces from an SmNamespaceProvider or SchemaModelProvider supply declarations and types.
 * createElement, createText and setAttributeTypedValue must arrive in document order, because
 * child indexes, text indexes and pending attributes are counted on the items as they come. ID and
 * IDREF attributes go through a ReferenceManager, and references met before their target are
 * completed later through resolved.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.StringUtilities;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.UnresolvedReference;
import com.tibco.xml.conversion.UnresolvedReferenceListener;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.cursor.helpers.XmlCursorBase;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsID;
import com.tibco.xml.data.primitive.values.XsIDREF;
import com.tibco.xml.factory.XmlInstanceChoices;
import com.tibco.xml.factory.XmlInstanceFactory;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitorHost;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Acts both as a readable and writable cursor over Java objects and as an XmlStreamHandler that
 * forwards stream events to an internal builder; as an UnresolvedReferenceListener it is called
 * back when an IDREF target finally appears.
 */
public class XmlCursor4Java
extends XmlCursorBase
implements XmlStreamHandler, UnresolvedReferenceListener {

    ///////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////
    public XmlCursor4Java(Object rootObject, XmlReflector refl, ExpandedName rootName, SmType rootType, SchemaModelProvider schemaModelProvider, ReferenceManager referenceManager, NamespaceResolver namespaceResolver, PrefixHintProvider prefixHintProvider, TypeConverterProvider converterProvider, XmlReflectorProvider reflectorProvider) {
        // Every provider and resolver is stored before the root-type lookup below, because
        // getNamespace2 reads them; this constructor sets only schemaModelProvider, so the lookup
        // consults only that source.
        setMaxRepeats(DEFAULT_MAX_REPEATS);
        setSchemaModelProvider(schemaModelProvider);
        reflector = refl;
        setRootObject(rootObject);
        this.rootName = rootName;
        this.rootType = rootType;
        this.typeConverterProvider = converterProvider;
        this.reflectorProvider = reflectorProvider;
        setReferenceManager(referenceManager);
        setNamespaceResolver(namespaceResolver);
        setPrefixHintProvider(prefixHintProvider);
        // check if rootType == UNTYPED_ANY
        if((rootType == null || rootType == XSDL.UNTYPED_ANY) && rootName != null) {
            // try to find in global
            SmNamespace namespace = this.getNamespace2(rootName.getNamespaceURI());
            if(namespace != null) {

                // check if global element is present depending on the global root name
                SmElement rootElement = (SmElement)namespace.getComponent(
                        1,
                        rootName.getLocalName());
                if (rootElement != null) {
                    this.rootType = rootElement.getType();                    
                }
            }
        }
        
        // create the root of the document
        moveToFirstChild();
    }

    /**
     *
     * Constructor that only required partial values.  This is a convenience
     * constructor.
     *
     * @param refl             java object reflector.
     * @param rootType         type of the root node.
     * @param schemaModelProvider       for finding type definitions.
     * @param referenceManager for IDREFs.
     * @param namespaceResolver for extra prefix resolution.
     * @param converterProvider  for conveting from java object to string and vice versa.
     * @param reflectorProvider  for creating reflectors on demand.
     */
    public XmlCursor4Java(XmlReflector refl,
                          SmType rootType,
                          SchemaModelProvider schemaModelProvider,
                          ReferenceManager referenceManager,
                          NamespaceResolver namespaceResolver,
                          TypeConverterProvider converterProvider,
                          XmlReflectorProvider reflectorProvider) {
        // Passes null for the root object, root name and prefix hints, so moveToFirstChild leaves
        // the cursor on the document node and the root object is made later by initDocument when
        // the first createElement arrives.
        this(null, refl, null, rootType, schemaModelProvider, referenceManager, namespaceResolver, null, converterProvider, reflectorProvider);
    }

    ///////////////////////////////////////////
    // constructors using SmNamespaceProvider
    ///////////////////////////////////////////
    public XmlCursor4Java(Object rootObject, XmlReflector refl, ExpandedName rootName, SmType rootType, SmNamespaceProvider nsProvider, ReferenceManager referenceManager, NamespaceResolver namespaceResolver, PrefixHintProvider prefixHintProvider, TypeConverterProvider converterProvider, XmlReflectorProvider reflectorProvider) {
        // Same steps as the first constructor, but components are looked up through an
        // SmNamespaceProvider; schemaModelProvider stays null here unless assigned afterwards, as
        // clone does.
        setMaxRepeats(DEFAULT_MAX_REPEATS);
        setNsProvider(nsProvider);
        reflector = refl;
        setRootObject(rootObject);
        this.rootName = rootName;
        this.rootType = rootType;
        this.typeConverterProvider = converterProvider;
        this.reflectorProvider = reflectorProvider;
        setReferenceManager(referenceManager);
        setNamespaceResolver(namespaceResolver);
        setPrefixHintProvider(prefixHintProvider);
        // check if rootType == UNTYPED_ANY
        if((rootType == null || rootType == XSDL.UNTYPED_ANY) && rootName != null) {
            // try to find in global
            SmNamespace namespace = this.getNamespace2(rootName.getNamespaceURI());
            if(namespace != null) {

                // check if global element is present depending on the global root name
                SmElement rootElement = (SmElement)namespace.getComponent(
                        1,
                        rootName.getLocalName());
                if (rootElement != null) {
                    this.rootType = rootElement.getType();                    
                }
            }
        }
        
        // create the root of the document
        moveToFirstChild();
    }

    /**
     *
     * Constructor that only required partial values.  This is a convenience
     * constructor.
     *
     * @param refl             java object reflector.
     * @param rootType         type of the root node.
     * @param nsProvider       for finding type definitions.
     * @param referenceManager for IDREFs.
     * @param namespaceResolver for extra prefix resolution.
     * @param converterProvider  for conveting from java object to string and vice versa.
     * @param reflectorProvider  for creating reflectors on demand.
     */
    public XmlCursor4Java(XmlReflector refl,
                          SmType rootType,
                          SmNamespaceProvider nsProvider,
                          ReferenceManager referenceManager,
                          NamespaceResolver namespaceResolver,
                          TypeConverterProvider converterProvider,
                          XmlReflectorProvider reflectorProvider) {
        // Convenience form of the SmNamespaceProvider constructor, starting empty on the document
        // node for building.
        this(null, refl, null, rootType, nsProvider, referenceManager, namespaceResolver, null, converterProvider, reflectorProvider);
    }

    /**
     * Convert the contents of a cursor to an object.
     *
     * @param cursor from which to convert.
     * @return an instance
     */
    public Object convert(XmlCursor cursor) {
        // The builder wraps this cursor, so serializing the source cursor into it drives this
        // cursor's create and set methods; the result is whatever root object those calls left
        // behind.
        XmlCursorBuilder builder = new XmlCursorBuilder(this);
        try {
            cursor.serialize(builder);
        } catch (SAXException e) {
            // SAXException is checked, so it is rethrown unchecked with the original as its cause.
            throw new RuntimeWrapException(e.getMessage(), e);
        }
        return getRootObject();
    }

    /**
     * Popping the top item is all it takes to reach the parent, since the stack always holds the
     * full path; at the document node the stack is empty and the move reports false.
     */
    public boolean moveToParent() {
        boolean success = false; // pessimist
        switch (getNodeType()) {
        case 2:
        case 3:
        case 1:
        case 13:
            stack.pop();
            success = true;
            break;
        case 9:
            // trying moveToParent at root has no effect.
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return success;
    }

    public boolean moveToFirstChild() {
        return moveToEdgeChild(true);
    }

    public boolean moveToFollowingSibling() {
        return moveToSibling(1);
    }

    /**
     * moveToParent returns false only once the stack is empty, so the loop ends on the document
     * node, one level above the root element.
     */
    @Override
    public void moveToRoot() {
        while (moveToParent());
    }

    public boolean moveToLastChild() {
        return moveToEdgeChild(false);
    }

    public boolean moveToPrecedingSibling() {
        return moveToSibling(-1);
    }

    /**
     * Shared by moveToFirstChild and moveToLastChild; on an element it pushes an end of the loaded
     * child list, and on the document node it builds the root element item from the root object.
     */
    private boolean moveToEdgeChild(boolean first) {
        boolean success = false; // pessimist
        switch (getNodeType()) {
        case 1: {
            ItemInfo info = stack.peek();
            try {
                ItemInfoArray children = info.getChildren();
                // An element with no children, or a null list, leaves the cursor where it is and
                // returns false.
                if (children != null && children.size() > ZERO_VALUE) {
                    // For three children the first move takes index 0 and the last move takes
                    // index 2, that is size minus one.
                    ItemInfo child = children.get(first ? ZERO_INDEX : (children.size() - ONE_VALUE));
                    stack.push(child, true);
                    success = true;
                }
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break;
        }
        case 9:
            // With no root object there is no root element to enter, so the move fails without
            // error; this is the state a building cursor starts in.
            if(getRootObject() != null) {
                // check if global element is present
                SmDataComponent dataComp = null;
                SmType type = null;
                if (rootName == null) {
                    // The root item is pushed with rootName as its name, so a root object without
                    // a name cannot be shown as an element.
                    throw new RuntimeException("XmlCursor4Java.moveToChild: root must have a name.");
                }
                SmNamespace namespace = this.getNamespace2(rootName.getNamespaceURI());
                if(namespace != null) {
                    // The global element lookup is repeated here, rather than reusing the
                    // constructor's result, because the declaration itself is stored on the root
                    // item as well as its type.
                    dataComp = (SmDataComponent)namespace.getComponent(
                            1,
                            rootName.getLocalName());
                    if(dataComp != null) {
                        type = dataComp.getType();
                    }
                }
                // fall back to the root type as provided to the cursor
                if ((type == null) || (type == XSDL.UNTYPED_ANY)) {
                    type = rootType;
                }
                
                try {
                    // The root item has a null parent item and index zero; its reflector is the
                    // one given to the constructor.
                    stack.push(new ItemInfo(this,
                    		getRootObject(),
                            null,
                            reflector,
                            rootName,
                            (short) 1,
                            dataComp,
                            type,
                            ZERO_VALUE),
                            true);
                    success = true;
                } catch (ConversionException e) {
                    throw new RuntimeWrapException(e.getMessage(), e);
                }
            }
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return success;
    }

    /**
     * Shared by both sibling moves; direction is +1 for following and -1 for preceding.
     */
    private boolean moveToSibling(int direction) {
        boolean success = false; // pessimist
        short nodeType = getNodeType();
        switch (nodeType) {
        case 1:
            // A single item on the stack is the root element, which has no siblings, so the move
            // fails.
            if (stack.size() > 1) {
                ItemInfo info = stack.pop();
                int mi_index = info.mi_index;
                ItemInfo parentInfo = stack.peek();
                try {
                    ItemInfoArray children = parentInfo.getChildren();
                    // Position comes from indexOf in the parent's children, not from mi_index;
                    // with four children and the cursor on index 3, moving forward gives 4, which
                    // is past the upper bound of 3.
                    int index = children.indexOf(info) + direction;
                    int lowerBound = ZERO_INDEX;
                    int upperBound = children.size() - 1;
                    if (index < lowerBound || index > upperBound) {
                        // Out of range, the popped item is pushed back so the cursor stays where
                        // it was and false is returned.
                        stack.push(info, true);
                    } else {
                        ItemInfo sibling = children.get(index);
                        stack.push(sibling, true);
                        success = true;
                    }
                } catch (ConversionException e) {
                    throw new RuntimeWrapException(e.getMessage(), e);
                }
            }
            break;
        case 3:
            // trying to traverse sibling text nodes is okay, but has no effect.
            break;
        default:
        throw new UnsupportedOperationException("Moving to siblings is not supported for type = " + nodeType);
        }
        return success;
    }

    @Override
    public Object clone() {
        XmlCursor4Java copy;
        // The copy is built through the SmNamespaceProvider constructor and then has its
        // navigation state overwritten; the stack copy replaces whatever root item that
        // constructor pushed.
        copy = new XmlCursor4Java(getRootObject(), reflector, rootName, rootType, getNsProvider(), getReferenceManager(), getNamespaceResolver(), getPrefixHintProvider(), getTypeConverterProvider(), getXmlReflectorProvider());
        // schemaModelProvider is copied separately because the constructor used only takes the
        // SmNamespaceProvider.
        copy.schemaModelProvider = this.schemaModelProvider;
        if (this.stack != null) {
            copy.stack = this.stack.copy();
        }
        copy.collectingAttributes = this.collectingAttributes;
        if (this.pendingAttributes != null) {
            // The pending attribute set, prefix map and unresolved map are cloned so later changes
            // to one cursor's sets do not show in the other; the clones are shallow, so the
            // entries themselves are shared.
            copy.pendingAttributes = (HashSet)this.pendingAttributes.clone();
        }
        if (this.prefixMap != null) {
            copy.prefixMap = (DumbPrefixMap)this.prefixMap.clone();
        }
        if (this.unresolvedMap != null) {
            copy.unresolvedMap = (HashMap)this.unresolvedMap.clone();
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // Only another XmlCursor4Java can be compared; any other argument, including null, throws
        // UnsupportedOperationException rather than returning false.
        boolean result = false;
        if (o instanceof XmlCursor4Java) {
            XmlCursor4Java other = (XmlCursor4Java)o;
            switch (getNodeType()) {
            case 1: // if i'm an element, use object identity.
                if (1 == other.getNodeType()) {
                    Object object = stack.peek().getObject();
                    Object otherObject = other.stack.peek().getObject();
                    // Items with no Java object, such as simple-typed elements, are compared by
                    // their cached typed values; two null typed values count as equal.
                    if (object == null && otherObject == null) {
                        XmlTypedValue typedValue = stack.peek().getTypedValue();
                        XmlTypedValue otherTypedValue = other.stack.peek().getTypedValue();
                        result = (typedValue == null) ? otherTypedValue == null : typedValue.equals(otherTypedValue);
                    } else {
                        result = (object == null) ? otherObject == null : object.equals(otherObject);
                        result = object == otherObject;
                    }
                }
                break;
            case 9:
                // There is only one document node, so any two cursors on it are equal.
                result = (other.getNodeType() == 9);
                break;
            case 3:
                if (3 == other.getNodeType()) {
                    // Both cursors' stacks are popped briefly to read the text node's parent
                    // mi_index and are restored before the result is set. Two text nodes are equal
                    // when those parent indexes match and the parents hold the same object.
                    ItemInfo info = stack.pop(); // pop to search for place inside array.
                    int mi_index = stack.peek().mi_index;
                    Object parentObject = stack.peek().getObject();
                    try {
                        stack.push(info, false); // bring back the text node.
                        info = other.stack.pop(); // pop it, since it may not be mine.
                        int otherIndex = other.stack.peek().mi_index;
                        Object otherParentObject = other.stack.peek().getObject();
                        other.stack.push(info, false); // push it back on.
                        result = (mi_index == otherIndex) && (parentObject == otherParentObject);
                    } catch (ConversionException e) {
                        throw new RuntimeException(e.getMessage());
                    }
                }
                break;
            default:
                throw new UnsupportedOperationException();
            }
        } else {
            throw new UnsupportedOperationException();
        }
        return result;
    }

    @Override
    public String getAttributeStringValue(ExpandedName name) {
        String result = null;
        switch (getNodeType()) {
        case 1: {
            ItemInfo info = stack.peek();
            try {
                if (info.getObject() != null) {
                    ItemInfoArray attributes = info.getAttributes();
                    // Already loaded attribute items are searched first and the first name match
                    // wins; a null name never matches here but still reaches the reflector lookup
                    // below.
                    for (int ITEM = 0; result == null && ITEM < attributes.size(); ++ITEM) {
                        ItemInfo attribute = attributes.get(ITEM);
                        if ((name != null) && name.equals(attribute.getName())) {
                            result = attribute.getObject().toString();
                        }
                    }
                    if (result == null) {
                        XmlReflector reflector = info.getReflector();
                        if (reflector != null) {
                            // -9999 is the index passed for attribute properties throughout this
                            // class, both when reading and when writing them.
                            XmlReflector attReflector = reflector.getPropertyReflector(getXmlReflectorProvider(), this, info.getObject(), name, -9999);
                            if (attReflector != null) {
                                // When the property has its own reflector, that reflector turns
                                // the property value into a string at index zero; otherwise plain
                                // toString is used.
                                result = getStringValue(attReflector, reflector.getProperty(info.getObject(), name, -9999), ZERO_INDEX);
                            } else {
                                Object obj = reflector.getProperty(info.getObject(), name, -9999);
                                if (obj != null) {
                                    // try default to string
                                    result = obj.toString();
                                }
                            }
                        }
                    }
                }
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break;
        }
        default:
            System.out.println("Should not call getAttributeStringValue() for type " + getNodeType());
            break;
        }
        return result;
    }

    /**
     * Defined for attribute, text and namespace nodes only; elements and the document print a
     * message and return the empty string.
     */
    public String getStringValue() {
        String result = "";
        switch (getNodeType()) {
        case 2:
        case 3:
        case 13: {
            try {
                ItemInfo info = stack.peek();
                XmlReflector reflector = info.getReflector();
                if (reflector != null) {
                    // Attributes are read with the attribute index -9999, while text and namespace
                    // nodes read index FIRST_INDEX, zero, from the item's reflector.
                    int index = getNodeType() == 2 ? -9999 : FIRST_INDEX;
                    // This helper returns null for a null object, so the result can be null here
                    // even though it starts as the empty string.
                    result = getStringValue(reflector, info.getObject(), index);
                } else if (info.getObject() != null) {
                    // try default toString.
                    result = info.getObject().toString();
                }
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break;
        }
        default:
            System.out.println("Should not call getStringValue() for type " + getNodeType());
            break;
        }
        return result;
    }

    /**
     * Convenience
     * @param test XmlNodeTest
     * @return null
     */
    public String getStringValue(XmlNodeTest test) {
    	return null;
    }

    @Override
    public void setStringValue(String value) {
        switch (getNodeType()) {
        case 2:
        case 3:
        case 13: {
            try {
                ItemInfo info = stack.peek();
                XmlReflector reflector = info.getReflector();
                if (reflector != null) {
                    // Writes follow the same index choice as getStringValue, so a value set here
                    // is read back from the same place.
                    int index = getNodeType() == 2 ? -9999 : FIRST_INDEX;
                    setStringValue(reflector, info.getObject(), index, value);
                } else {
                    // With no reflector the string itself becomes the item's object, which
                    // getStringValue later returns through toString.
                    info.setObject(value);
                }
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break;
        }
        default:
            System.out.println("Should not call setStringValue() for type " + getNodeType());
            break;
        }
    }

    public XmlTypedValue getTypedValue() {
        XmlTypedValue result = null;
        XmlTypedValue obj = null;
        result = stack.peek().getTypedValue();
        // A typed value cached on the item is returned as is; only when none is cached is the
        // string value parsed against a schema type.
        if (result == null) {
            SmType type = null;
            switch (getNodeType()) {
            case 2:
                type = getType();
                break;
            case 3:
                // A text node has no type of its own, so the type of its parent element is used.
                type = stack.getParent().getType();
                break;
            default:
                System.out.println("Should not call getTypedValue() for type " + getNodeType());
                break;
            }
            String value = getStringValue();
            if (type != null) {
                try {
                    // Validation both checks and converts, with this cursor resolving any prefixes
                    // in the value; a type that rejects the string yields an untyped atomic value
                    // rather than an error.
                    result = type.validate(value, this);
                } catch (SimpleTypeCompilerException e) {
                    result = new XmlUntypedAtomicValue(value);
                }
            } else {
                result = new XmlUntypedAtomicValue(value);
            }
        }
        return result;
    }

    public void setTypedValue(XmlTypedValue value) {
        // The value is serialized with this cursor supplying prefixes, so a QName value may
        // register a generated prefix in the prefix map.
        setStringValue(value.getSerializedForm(this));
    }

    public boolean isLexical() {
        // TODO: figure out if needed and how.
        return false;
    }

    /**
     * Elements and attributes take the item name first and fall back to the declaration's
     * namespace and local name; an item with neither throws.
     */
    public ExpandedName getName() {
        ExpandedName result = null;
        SmDataComponent declaration = null;
        switch (getNodeType()) {
        case 2:
        case 1: {
            ItemInfo info = stack.peek();
            declaration = info.getDeclaration();
            if (info.getName() != null) {
                result = info.getName();
            } else if (declaration != null) {
                // The declaration's namespace is normalized through NoNamespace, so an absent
                // namespace yields the same name as the NoNamespace form.
                result = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(declaration.getNamespace()), declaration.getName());
            } else {
                throw new RuntimeException("XmlCursor4Java.getName: unknown name.");
            }
            break;
        }
        case 9:
        case 3:
            throw new UndefinedPropertyException("name", getNodeKind());
        case 13:
            // A namespace node is named by its prefix in the NoNamespace URI, so getName and
            // getPrefix for namespace nodes depend on each other's inputs but not on each other.
            result = ExpandedName.makeName(NoNamespace.URI, getPrefix());
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    @Override
    public String getPrefix() {
        short type = getNodeType();
        String result = null;
        String namespaceURI = null;
        switch (type) {
        case 1:
        case 2: {
            namespaceURI = getName().getNamespaceURI();
            break;
        }
        case 13: {
            // For a namespace node the string value is the namespace URI itself, which is then
            // turned back into a prefix.
            namespaceURI = getStringValue();
            break;
        }
        case 9:
        case 3:
            throw new UndefinedPropertyException("prefix", getNodeKind());
        default:
            throw new UnsupportedOperationException();
        }
        // The empty string is kept if resolution throws; the override below otherwise never
        // returns null.
        result = "";
        try {
            result = getPrefixForNamespaceURI(namespaceURI);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            // ignore.
        }
        return result;
    }

    /**
     * Records where an IDREF that could not yet be resolved must be written: the holder item
     * owning the property, the property name and its index; a null holder means the reference
     * stands for the root object.
     */
    private static class PendingReference {
        UnresolvedReference reference;
        ItemInfo holder;
        ExpandedName name;
        int index;

        public PendingReference(UnresolvedReference reference, ItemInfo holder, ExpandedName name, int index) {
            this.reference = reference;
            this.holder = holder;
            this.name = name;
            this.index = index;
        }
    }

    /**
     * Only elements and the document node have a base URI, and it is always null here; the other
     * listed kinds report it as undefined.
     */
    public String getBaseURI() {
        String result = null;
        switch (getNodeType()) {
        case 1:
        case 9:
            result = null; // TODO: figure out what to return here?!
            break;
        case 2:
        case 3:
        case 7:
        case 8:
        case 13:
            throw new UndefinedPropertyException("base-uri", getNodeKind());
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public boolean getPreserveWhitespace() {
        throw new UnsupportedOperationException(); // TODO: figure this out.
    }

    /**
     * This mapping fixes the meaning of the short node types used in every switch of the class: 9
     * document, 1 element, 2 attribute, 13 namespace, 7 processing instruction, 3 text, 8 comment.
     */
    public XmlNodeKind getNodeKind() {
        short result = getNodeType();
        switch (result) {
        case 9:
            return XmlNodeKind.DOCUMENT;
        case 1:
            return XmlNodeKind.ELEMENT;
        case 2:
            return XmlNodeKind.ATTRIBUTE;
        case 13:
            return XmlNodeKind.NAMESPACE;
        case 7:
            return XmlNodeKind.PROCESSING_INSTRUCTION;
        case 3:
            return XmlNodeKind.TEXT;
        case 8:
            return XmlNodeKind.COMMENT;
        default:
            throw new UnsupportedOperationException("nodeType=" + getNodeType()); // TODO: double check this. throw an illegal argument possibility?
        }
    }

    @Override
    public short getNodeType() {
        // An empty stack is the document node; otherwise the kind stored on the top item decides.
        return stack.isEmpty() ? (short) 9 : stack.peek().mi_kind;
    }

    public SmDataComponent getDeclaration() {
        SmDataComponent result = null;
        switch (getNodeType()) {
        case 1:
        case 2:
            // Declarations exist only on element and attribute items; document and text nodes
            // report the property as undefined and any other kind is unsupported.
            result = stack.peek().getDeclaration();
            break;
        case 9:
        case 3:
            throw new UndefinedPropertyException("declaration", getNodeKind());
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public void setDeclaration(SmDataComponent declaration) {
        switch (getNodeType()) {
        case 1:
        case 2:
            // Replacing the declaration on the current item does not change its type; setType is
            // separate.
            stack.peek().setDeclaration(declaration);
            break;
        case 9:
        case 3:
            throw new UndefinedPropertyException("schema", getNodeKind());
        default:
            throw new UnsupportedOperationException();
        }
    }

    public SmType getType() {
        SmType result = null;
        switch (getNodeType()) {
        case 1:
        case 2:
            // A text node falls into the default branch and throws UnsupportedOperationException
            // here, while the document reports an undefined property.
            result = stack.peek().getType();
            break;
        case 9:
            throw new UndefinedPropertyException("type", getNodeKind());
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public void setType(SmType type) {
        switch (getNodeType()) {
        case 1:
        case 2:
            stack.peek().setType(type);
            break;
        case 9:
        case 3:
            throw new UndefinedPropertyException("declaration", getNodeKind());
        default:
            throw new UnsupportedOperationException();
        }
    }

    public XmlValidity getValidity() {
        XmlValidity result = XmlValidity.NOT_KNOWN; // return unknown.
        switch (getNodeType()) {
        case 2:
        case 1:
            // Validity is stored as a plain field on the item, so getValidity returns whatever
            // setValidity or the item itself last put there.
            result = stack.peek().mi_validity;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public void setValidity(XmlValidity validity) {
        switch (getNodeType()) {
        case 2:
        case 1:
            stack.peek().mi_validity = validity;
            break;
        default:
            throw new UndefinedPropertyException("validity", getNodeKind());
        }
    }

    public int getIndex() {
        throw new UnsupportedOperationException();
    }

    public void setIndex(int index) {
        throw new UnsupportedOperationException();
    }

    public boolean hasAttributes() {
        boolean result = false;
        switch (getNodeType()) {
        case 1:
            List attributes = null;
            try {
                // The cast requires the attribute list object to also be a java.util.List; if it
                // is not, a ClassCastException is raised.
                attributes = (List) stack.peek().getAttributes();
                result = attributes != null && attributes.size() > ZERO_VALUE;
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public boolean hasChildren() {
        boolean result = false;
        switch (getNodeType()) {
        case 1:
            List children = null;
            try {
                // Same rule as hasAttributes: the children list object must also be a
                // java.util.List.
                children = (List) stack.peek().getChildren();
                result = children != null && children.size() > ZERO_VALUE;
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public boolean moveToFirstAttribute() {
        boolean result = false;
        switch (getNodeType()) {
        case 1:
            ItemInfo attribute = null;
            try {
                ItemInfoArray attributes = stack.peek().getAttributes();
                // An element with no attributes leaves the cursor in place and returns false.
                if (attributes != null && attributes.size() > ZERO_VALUE) {
                    attribute = attributes.get(FIRST_INDEX);
                    stack.push(attribute, true);
                    result = true;
                }
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public boolean moveToNextAttribute() {
        boolean result = false;
        int mi_index;
        switch (getNodeType()) {
        case 2:
            // The current attribute is popped so its parent element is on top, and pushed back if
            // there is no next one.
            ItemInfo attribute = stack.pop();
            mi_index = attribute.mi_index;
            ItemInfo parent = stack.peek();
            try {
                ItemInfoArray attributes = parent.getAttributes();
                // The next position is mi_index plus one, so mi_index must match the attribute's
                // place in the list; with three attributes, mi_index 1 moves to 2, while mi_index
                // 2 gives 3, not below 3, and the cursor stays.
                int index = ++mi_index;
                if (index < attributes.size()) {
                    attribute = attributes.get(index);
                    stack.push(attribute, true);
                    result = true;
                } else {
                    stack.push(attribute, true);
                }
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public boolean moveToFirstNamespace() {
        boolean result = false;
        switch (getNodeType()) {
        case 1:
            try {
                ItemInfo info = stack.peek();
                // I'm adding the xsi to namespaces early if necessary
                // alternatively, I could return the "max" number of namespaces, then move to first.
                // then add the xsi namespace in the event getNamespaces() == 0 (empty) and hasXsiNamespace == true.
                if (info.getNamespaces(hasXsiNamespace()).size() > ZERO_VALUE) {
                    stack.push((ItemInfo) info.getNamespaces(false).get(FIRST_INDEX), true);
                    result = true;
                }
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public boolean moveToNextNamespace() {
        boolean result = false;
        switch (getNodeType()) {
        case 13:
            ItemInfo namespace = stack.peek();
            int mi_index = namespace.mi_index;
            // Moving to the parent first matters: hasXsiNamespace and the namespace list are both
            // read from the element, not from the namespace node.
            moveToParent();
            ItemInfo parent = stack.peek();
            try {
                // With two namespaces and the cursor on mi_index 0, size 2 is greater than 1, so
                // entry 1 is pushed; on mi_index 1 the test fails and the namespace item is
                // restored.
                if (parent.getNamespaces(hasXsiNamespace()).size() > mi_index + ONE_VALUE) {
                    stack.push((ItemInfo) parent.getNamespaces(false).get(mi_index + ONE_VALUE), true);
                    result = true;
                } else {
                    stack.push(namespace, true);
                }
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    @Override
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        String result = null;
        try {
            if (getNamespaceResolver() != null) {
                result = getNamespaceResolver().getNamespaceURIForPrefix(prefix);
            }
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            // ignore
        } finally {
            // try local prefix map
            if (result == null) {
                // Running in finally makes the local map the fallback both when the resolver
                // returns null and when it throws PrefixNotFoundException.
                result = getPrefixMap().getNamespaceURIForPrefix(prefix);
            }
        }
        // fall back to the base class
        if (result == null) {
            result = super.getNamespaceURIForPrefix(prefix);
        }
        return result;
    }

    @Override
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        String result = null;
        if (namespaceURI != null) {
            try {
                if (getNamespaceResolver() != null) {
                    result = getNamespaceResolver().getPrefixForNamespaceURI(namespaceURI);
                }
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                // ignore
            } finally {
                // try local prefix map
                if (result == null) {
                    result = getPrefixMap().getPrefixForNamespaceURI(namespaceURI);
                }
            }
        }
        // fall back to the base class
        if (result == null) {
            result = super.getPrefixForNamespaceURI(namespaceURI);
            if (result == null) {
                // A null URI with no base-class answer gives the empty prefix instead of null.
                result = "";
            }
        }
        return result;
    }

    /**
     * The namespace is not used; the root element's namespace comes from the name passed to the
     * first createElement.
     */
    public void newDocument(String namespaceURI) {
        // ignore namespace - we set by root name.
    }

    /**
     * Called by createElement on the document node to build the root object through the root
     * reflector and push the root element item; without a reflector no root object can be made and
     * it throws.
     */
    private void initDocument(ExpandedName rootName) throws ConversionException {
        this.rootName = rootName;
        if (reflector != null) {
            // The new root object replaces any object set earlier; createRootObject gets a null
            // parent because the root has none.
            setRootObject(reflector.createRootObject(this.rootName, null));
            SmDataComponent dataComp = null;
            SmType type = this.rootType;

            if (this.rootName == null) {
                throw new RuntimeException("XmlCursor4Java.initDocument: root must have a name.");
            }

            // check if global element is present
            SmNamespace namespace = getNamespace2(this.rootName.getNamespaceURI());
            if(namespace != null) {
                dataComp = (SmDataComponent)namespace.getComponent(
                        1,
                        this.rootName.getLocalName());
                // A type given at construction wins; the global element's type is used only when
                // the configured type is null or untyped, while the declaration is stored either
                // way.
                if((dataComp != null) && ((type == null) || (type == XSDL.UNTYPED_ANY))) {
                        type = dataComp.getType();
                }
            }
            
            stack.push(new ItemInfo(this, 
            		getRootObject(),
                    null,
                    reflector,
                    this.rootName,
                    (short) 1,
                    dataComp,
                    type,
                    ZERO_VALUE),
                    true);
            if (stack.isEmpty()) {
                throw new RuntimeException("XmlCursor4Java.newDocument: unable to create root object.");
            }
        } else {
            throw new RuntimeException("XmlCursor4Java.newDocument: reflector for root object must be supplied.");
        }
    }

    public void createElement(ExpandedName name, String value, XmlCursor copy) {
        // Turning attribute collection on at each new element lets a later xsi:type attribute
        // replay the attributes that came before it.
        collectingAttributes = true; // turn on attribute saving
        if (name == null) {
            throw new IllegalArgumentException("XmlCursor4Java.createElement: element name cannot be null.");
        }
        switch (getNodeType()) {
        case 9: {
            try {
                initDocument(name);
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break; // TODO: have NPE testing here
        } // end document
        case 1: {
            ItemInfo info = stack.peek();
            // The pending set is emptied here so attributes recorded for an earlier element are
            // never replayed on this one.
            pendingAttributes.clear();
            collectingAttributes = true;
            SmDataComponent dataComp = null;
            SmType type = null;
            if (info.getType() != null) {
                // The child's declaration is found in the context of the parent's type; a parent
                // without a type leaves both declaration and type null, and the child is then
                // classified by its Java class alone.
                dataComp = SmSupport.getComponentInContext(info.getType(), name.getNamespaceURI(), name.getLocalName());
                if (dataComp != null) {
                    type = dataComp.getType();
                }
            }
            XmlReflector reflector = null;
            try {
                reflector = info.getReflector();
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            createAndMoveToChild(reflector, info, name, dataComp, type);
            break; // end element
        }
        default:
            throw new RuntimeException("XmlCursor4Java.createElement: only document and element nodes can have child elements.");
        }
    }

    /**
     * Creates the Java value for a new child element on the parent's object, stores it as a
     * property of the parent, and pushes the child item; a parent without a reflector cannot take
     * children and throws.
     */
    protected void createAndMoveToChild(XmlReflector reflector, ItemInfo info, ExpandedName name, SmDataComponent dataComp, SmType type) {
        if (reflector != null) {
            // The running count for this name is used as the property index, so repeated children
            // with the same name fill successive indexes of the parent property.
            int index = info.getThenIncrementPropertyCount(name, ONE_VALUE, false);
            try {
                Class clazz = reflector.getPropertyClass(info.getObject(), name, index);
                // check if simple type
                boolean isSimpleType = false;
                Object obj = null; // new object
                XmlReflector newReflector = null;
                if (reflector != null) {
                    // A child is treated as complex when its schema type is not simple, or, with
                    // no schema type, when its Java class is not in the isSimpleType list; only
                    // then is a property object created up front.
                    if ((type != null && !SmSupport.isSimpleType(type)) ||
                            (type == null && !XmlCursor4Java.isSimpleType(clazz))) {
                        // not a simple type
                        obj = reflector.createProperty(getXmlReflectorProvider(), this, info.getObject(), name, index);
                        if(reflector == null) {
                            newReflector = getXmlReflectorProvider().getReflector(name, getExprFocus(),
                                    getExprContext(), clazz);
                        } else {
                            // get reflector for property 
                            newReflector = getPropertyReflector(reflector, info.getObject(), name, index);
                        }
                    }
                }
                // Simple children get no object here; their value arrives later through
                // createText, which writes it into this parent property.
                if (obj == null) {
                    if (newReflector == null) {
                        // check if it is a property
                        isSimpleType = true;
                        if (type != null) {
                            isSimpleType = SmSupport.isSimpleType(type);
                        } else {
                            if (clazz != null) {
                                isSimpleType = XmlCursor4Java.isSimpleType(clazz);
                            }
                        }
                        
                        // Neither an object, a reflector nor a simple type is available, so there
                        // is no way to hold the child's value.
                        if (!isSimpleType) {
                            throw new RuntimeException("Unable to create " + name + " as a property of a " +
                                    info.getObject().getClass().getName() +
                                    " class named " +
                                    info.getName());
                        }
                    } else {
                        // When the property reflector exists but createProperty gave no object,
                        // the property reflector builds one with the parent's object passed in.
                        obj = newReflector.createRootObject(name, info.getObject());
                    }
                }
                if (obj != null && reflector != null) {
                    // setProperty returns the object to keep for the parent, which may differ from
                    // the one passed in, so the parent item is updated with it.
                    info.setObject(reflector.setProperty(info.getObject(), name, index, obj));
                }
                // The new item links to its parent item and keeps the index, so later text or
                // IDREF values can be written back to the same parent property.
                stack.push(new ItemInfo(this,
                        obj,
                        info,
                        newReflector,
                        name,
                        (short) 1,
                        dataComp,
                        type,
                        index),
                        false);

            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
        } else {
            throw new RuntimeException("XmlCursor4Java.createAndMoveToChild: since " + info.getName() +
                    " has no reflector, " + name +
                    " cannot be added as its child.");
        }
    }

    public void createText(String value, XmlCursor copy) {
        createText(new XmlUntypedAtomicValue(value), copy);
    }

    /**
     * Writes text either into the parent's property, for simple children without a reflector, or
     * into the current object's text slots, for elements that have one.
     */
    public void createText(XmlTypedValue value, XmlCursor copy) {
        switch (getNodeType()) {
        case 9:
        case 1: {
            // handle case of simple contentType.
            ItemInfo info = stack.peek();
            ItemInfo parent = null;
            XmlReflector reflector = null;
            Object obj = null;
            try {
                reflector = info.getReflector();
                // A simple child has no reflector and usually no object, so the text is converted
                // to the parent property's class and stored there at the child's index.
                if (reflector == null) {
                    // no reflector
                    parent = stack.getParent();
                    if (parent != null) {
                        // try convert to propertyClass of parent.
                        Class clazz = parent.getReflector().getPropertyClass(parent.getObject(), info.getName(), FIRST_INDEX);
                        TypeConverter converter = DefaultConverterRegistry.getTypeConverter(
                        		getTypeConverterProvider(),
                        		info.getDeclaration(),
                        		info.getType(),
                        		getExprFocus(),
                        		getExprContext(),
                        		clazz);
                        // Without a converter the serialized string itself is stored in the parent
                        // property.
                        if (converter != null) {
                            obj = converter.convertSimpleType(value);
                        } else {
                            obj = value.getSerializedForm(this);
                        }
                        
                        // set the property at the parent.
                        parent.setObject(setProperty(parent.getReflector(), parent.getObject(), info.getName(), info.mi_index, obj));
                    }
                } else {
                    if (info.getObject() != null) {
                        String valueStr = value.getSerializedForm(this);
                        // Text made only of whitespace, such as indentation between child
                        // elements, is not written into an element that already has an object.
                        if(!StringUtilities.isWhitespace(valueStr)) {
                            setStringValue(reflector, info.getObject(), info.mi_textIndex, valueStr);
                        }
                    } else {
                        // An element with a reflector but no object yet gets one made by
                        // converting the text to the reflector's root class, and the parent
                        // property is set to it as well.
                        Class clazz = reflector.getRootClass();
                        TypeConverter converter = DefaultConverterRegistry.getTypeConverter(
                        		getTypeConverterProvider(),
                        		info.getDeclaration(),
                        		info.getType(),
                        		getExprFocus(),
                        		getExprContext(),
                        		clazz);
                        if (converter != null) {
                            obj = converter.convertSimpleType(value);
                            // set the property of the parent
                            parent = stack.getParent();
                            info.setObject(obj);
                            setProperty(parent.getReflector(), parent.getObject(), this.getName(), info.mi_index, obj);
                        }
                    }
                    // The text index advances even when whitespace was skipped: whitespace then
                    // "abc" leaves the first slot unset and writes "abc" at index 1.
                    info.mi_textIndex++; // new text node for next time.
                }
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            break; // end of text.
        }
        default:
            throw new RuntimeException("XmlCursor4Java.createText: only document and element nodes can have text children.");
        }
    }

    public void setAttributeStringValue(ExpandedName name, String value) {
        setAttributeTypedValue(name, new XmlUntypedAtomicValue(value));
    }

    /**
     * Converts an attribute value to the Java class of the attribute property and stores it on the
     * current object, returning the object that setProperty hands back.
     */
    protected Object setAttributeProperty(ExpandedName name, XmlTypedValue value, XmlReflector reflector, Object current, SmDataComponent attributeDecl, SmType attributeType) {
        try {
            Class clazz = reflector.getPropertyClass(current, name, -9999);
            TypeConverter converter = DefaultConverterRegistry.getTypeConverter(
            		getTypeConverterProvider(),
            		attributeDecl,
            		attributeType,
            		new DefaultExprFocus(this, 1, 1),
                    new XmlCursorExprContext(this),
                    clazz);
            Object obj = null;
            if (converter != null) {
                obj = converter.convertSimpleType(value);

            } else {
                obj = value.getSerializedForm(this);
            }

            obj = setProperty(reflector, current, name, -9999, obj);
            return obj;
        } catch (ConversionException e) {
            throw new RuntimeWrapException(e.getMessage(), e);
        }
    }

    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        setAttributeTypedValue(name, value, null);
    }

    /**
     * Handles xsi:type specially, classifies other attributes as ID, IDREF or plain values, and
     * stores each on the current element's object or its parent.
     */
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute attributeDecl) {
        if (name == null) {
            throw new IllegalArgumentException("XmlCursor4Java.setAttributeTypedValue: attribute name cannot be null.");
        }
        short type = getNodeType();
        // The string form is computed before anything else because ID and IDREF handling both key
        // the reference manager by it.
        String valueStr = value.getSerializedForm(this);
        switch (type) {
        case 1:
            ItemInfo info = stack.peek();
            PendingAttribute pending;
            Object obj = null;
            XmlReflector reflector;
            try {
                reflector = info.getReflector();
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }

            // xsi:type ends attribute collection for this element, so the replay below does not
            // record the replayed attributes again.
            if (XSDL.ATTR_TYPE.getExpandedName().equals(name)) {
                collectingAttributes = false;
                try {
                    ExpandedName expandedName = null;
                    // A value that is already an ExpandedName is used directly; otherwise the
                    // QName string is split and its prefix resolved through this cursor.
                    if (value instanceof ExpandedName) {
                        expandedName = (ExpandedName)value;
                    } else {
                        expandedName = parseExpandedName(value.getSerializedForm(this), this);
                    }
                    SmNamespace namespace = getNamespace2(expandedName.getNamespaceURI());
                    if (namespace != null) {
                        // The component fetched with kind 0 is cast to SmType; a type not found in
                        // the schema leaves the element's type unchanged.
                        SmType overrideType = (SmType)namespace.getComponent(
                                0,
                                expandedName.getLocalName());
                        if (overrideType != null) {
                            info.setType(overrideType);
                            info.setIsTypeOverride(true);
                        }
                    }

                    // replay the attributes collected before the type override was known
                    if (pendingAttributes.size() > 0) {
                        // Each earlier attribute is applied again now that the override type can
                        // supply its declaration; the set is a HashSet of identity-compared
                        // entries, so replay order is not arrival order.
                        for (Iterator I = pendingAttributes.iterator(); I.hasNext();) {
                            pending = (PendingAttribute) I.next();
                            setAttributeTypedValue(pending.name, pending.value, pending.attribute);
                        }
                    }
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    throw new RuntimeException("Invalid xsi:type value: + " + e.getMessage());
                }
                pendingAttributes.clear();
            } else {
                if (collectingAttributes) {
                    // While collecting, every attribute is kept for a possible replay and is also
                    // applied right away below.
                    pendingAttributes.add(new PendingAttribute(name, value, attributeDecl));
                }
                // A value object of the ID or IDREF class decides the case directly; otherwise the
                // schema declaration and then the attribute name are asked.
                boolean isTypeOverride = value instanceof XsID;
                boolean isIdRef = value instanceof XsIDREF;
                boolean isProperty = false;

                SmDataComponent attributeDecl2 = null;
                SmType attributeType = null;
                if (info.getType() != null) {
                    // The attribute declaration is looked up in the context of the element's type,
                    // which may be an xsi:type override set earlier.
                    attributeDecl2 = SmSupport.getAttributeInContext(info.getType(), name.getNamespaceURI(), name.getLocalName());
                    if (attributeDecl2 != null) {
                        attributeType = attributeDecl2.getType();
                        if (!isTypeOverride && !isIdRef) {
                            isTypeOverride = getReferenceManager().isId(attributeType);
                        }
                        if (!isTypeOverride && !isIdRef) {
                            isIdRef = getReferenceManager().isIdReference(attributeType);
                        }
                    }
                }

                // Only when the element has no type, or the type declares no such attribute, does
                // the reference manager classify by the attribute's name.
                if (!isTypeOverride && !isIdRef && (info.getType() == null || attributeDecl2 == null)) {
                    isTypeOverride = getReferenceManager().isId(name);
                    if (!isTypeOverride) {
                        isIdRef = getReferenceManager().isIdReference(name);
                    }
                }

                if (isTypeOverride) {
                    // The element's object is registered under the ID string so later IDREFs with
                    // the same string resolve to it, and the reflector stores the ID on the
                    // object.
                    getReferenceManager().addReference(valueStr, info.getObject());
                    try {
                        reflector.setIdValue(info.getObject(), valueStr);
                    } catch(ConversionException e) {
                        throw new RuntimeWrapException(e.getMessage(), e);
                    }
                } else if (isIdRef) {
                    // An IDREF attribute replaces the element's own value with the referenced
                    // object rather than setting an attribute property.
                    Object obj2 = getReferenceManager().getReferent(valueStr);
                    try {
                        if (obj2 == null) {
                            // An unknown target is recorded against the parent item, element name
                            // and index, and resolved later writes the target into that slot.
                            UnresolvedReference unresolved = new UnresolvedReference(valueStr, this);
                            registerUnresolved(unresolved, stack.getParent(), info.getName(), info.mi_index);
                            info.setObject(null);
                            // With no parent the element is the root, so the placeholder
                            // UnresolvedReference becomes the root object until resolved replaces
                            // it.
                            if (stack.getParent() == null) {
                                setRootObject(unresolved);
                            }
                        } else {
                            info.setObject(obj2);
                            // set the property in the parent
                            ItemInfo parent = stack.getParent();
                            if (parent != null) {
                        		// A known target is written straight into the parent property at
                        		// the element's index, keeping the object setProperty returns.
                        		parent.setObject(setProperty(
                            			parent.getReflector(),
                            			parent.getObject(), 
                            			info.getName(), 
                            			info.mi_index, 
                            			obj2));
                            }
                        }
                    } catch(ConversionException e) {
                        throw new RuntimeWrapException(e.getMessage(), e);
                    }
                } else {
                    if (reflector != null && !isProperty) {
                        if (!isTypeOverride) {
                            // Plain attributes are stored on the current object only when it has a
                            // reflector; without one the value is dropped.
                            setAttributeProperty(name, value, reflector, info.getObject(), attributeDecl2, attributeType);
                        } else {
                            try {
                                info.setObject(setProperty(reflector, info.getObject(), name, -9999, valueStr));
                            } catch (ConversionException e) {
                                throw new RuntimeWrapException(e.getMessage(), e);
                            }
                        }
                    }
                }
                // The attribute count is updated for every non-xsi:type attribute, with the flag
                // set to mark an attribute count.
                info.getThenIncrementPropertyCount(name, ONE_VALUE, true);
            }
            break;
        default:
            throw new RuntimeException("XmlCursor4Java.createElement: only element nodes can have attribute children.");
        }
    }

    public void setPrefixMapping(String prefix, String namespaceURI) {
        switch (getNodeType()) {
        case 1:
            // Mappings are kept in the local prefix map, shared by the whole cursor rather than
            // scoped to this element.
            getPrefixMap().setPrefixMapping(prefix, namespaceURI);
            break;
        default:
            throw new RuntimeException("XmlCursor4Java.setPrefixMapping: only element nodes can have namespaces.");
        }
    }

    /**
     * Comments and processing instructions are accepted and dropped, since Java objects have no
     * place to hold them.
     */
    public void createComment(String comment, XmlCursor copy) {
    }

    public void createProcessingInstruction(String piTarget, String piValue, XmlCursor copy) {
    }

    /**
     * Removing the root clears both the root object and the stack, leaving the cursor on the
     * document node.
     */
    public void remove() {
        ItemInfo info = stack.peek();
        ItemInfo parent = stack.getParent();
        if (parent == null) {
            setRootObject(null);
            stack.clear();
        } else {
            // The child is removed from the list only if that list was already loaded, so removal
            // never forces the children to be built.
            if (parent.isChildrenLoaded()) {
                try {
                    parent.getChildren().remove(info);
                } catch (ConversionException e) {
                    throw new RuntimeWrapException("XmlCursor4Java.remove: " + e.getMessage(), e);
                }
            }
            // The count is decremented by one for the removed name; the stack is not popped, so
            // the cursor still refers to the removed item.
            parent.getThenIncrementPropertyCount(info.getName(), -ONE_VALUE, info.mi_kind == 2);
        }
    }

    /**
     * @return true if we should generate an xsi namespace.
     */
    protected boolean hasXsiNamespace() {
        // An xsi namespace is needed when the current node carries an xsi:type override or is
        // nilled, since both are written with the xsi prefix.
        if (XmlCursorSupport.getOverrideTypeStringValue(this) != null) {
            return true;
        }
        return XmlCursorSupport.isNilled(this);
    }

    /**
     * The SmNamespaceProvider is asked first and the SchemaModelProvider only when that gives
     * nothing; with neither set the result is null.
     */
    private SmNamespace getNamespace2(String namespaceURI) {
    	SmNamespace namespace = null;
    	if (getNsProvider() != null) {
    		// try nsProvider first
    		namespace = getNsProvider().getNamespace(namespaceURI);
    	}
    	if ((namespace == null) && (getSchemaModelProvider() != null)) {
    		namespace = getSchemaModelProvider().getSchema(namespaceURI);
    	}
    	return namespace;
    }
    
    private static ExpandedName parseExpandedName(String qname, PrefixToNamespaceResolver prefixToNamespaceResolver) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // The prefix is resolved through the given resolver, so "tns:Order" yields the namespace
        // bound to "tns" with local name "Order", and an unbound prefix throws.
        return ExpandedName.makeName(prefixToNamespaceResolver.getNamespaceURIForPrefix(QName.getPrefix(qname)), QName.getLocalName(qname));
    }

    protected int getMaxRepeats() {
        // Set to DEFAULT_MAX_REPEATS by every constructor and reachable only from subclasses.
        return maxRepeats;
    }

    protected void setMaxRepeats(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    private int maxRepeats;
    
    private void setRootObject(Object rootObject) {
        this.rootObject = rootObject;
    }

    public Object getRootObject() {
        return rootObject;
    }

	public SmNamespaceProvider getNsProvider() {
		return nsProvider;
	}

	public void setNsProvider(SmNamespaceProvider nsProvider) {
		this.nsProvider = nsProvider;
	}

	public SchemaModelProvider getSchemaModelProvider() {
		return schemaModelProvider;
	}

	protected void setSchemaModelProvider(SchemaModelProvider schemaModelProvider) {
		this.schemaModelProvider = schemaModelProvider;
	}

	protected TypeConverterProvider getTypeConverterProvider() {
        return typeConverterProvider;
    }

    protected XmlReflectorProvider getXmlReflectorProvider() {
        return reflectorProvider;
    }


    public NamespaceResolver getNamespaceResolver() {
        return namespaceResolver;
    }

    public void setNamespaceResolver(NamespaceResolver namespaceResolver) {
        this.namespaceResolver = namespaceResolver;
    }

    public PrefixHintProvider getPrefixHintProvider() {
        return prefixHintProvider;
    }

    public void setPrefixHintProvider(PrefixHintProvider prefixHintProvider) {
        this.prefixHintProvider = prefixHintProvider;
    }

    DumbPrefixMap getPrefixMap() {
        // Built lazily from the hint provider and namespace resolver present at first use; setting
        // either later does not change an existing map.
        if (prefixMap == null) {
            prefixMap = new DumbPrefixMap(getPrefixHintProvider(), getNamespaceResolver());
        }
        return prefixMap;
    }

    public FsmStack getStack() {
        return stack;
    }

    public ReferenceManager getReferenceManager() {
        return referenceManager;
    }

    public void setReferenceManager(ReferenceManager referenceManager) {
        this.referenceManager = referenceManager;
    }

    /**
     * Called when a referenced ID appears; every pending write recorded for that ID is completed
     * and the entry removed, so an ID with no pending entries does nothing.
     */
    public void resolved(String referenceId, Object referent) {
        List pendings = (List)getUnresolvedMap().remove(referenceId);
        for (int i = 0; pendings != null && i < pendings.size(); ++i) {
            PendingReference pending = (PendingReference)pendings.get(i);
            ItemInfo holder = pending.holder;
            // A null holder marks a reference that stood for the root, so the referent replaces
            // the UnresolvedReference placeholder as root object.
            if (holder == null) {
                setRootObject(referent);
            } else {
                // set the property to be equal to referent.
            	try {
            		holder.setObject(setProperty(
            			holder.getReflector(),
            			holder.getObject(), 
            			pending.name, 
            			pending.index, 
            			referent));
            	} catch(ConversionException e) {
                    throw new RuntimeWrapException(e.getMessage(), e);
            	}
            }
        }
    }

    /**
     * Records an unresolved IDREF both with the reference manager, which triggers the callback,
     * and in this cursor's own map, which says where to write the referent.
     */
    private void registerUnresolved(UnresolvedReference unresolved, ItemInfo holder, ExpandedName name, int index) {
        // register unresolved with the reference manager.
        getReferenceManager().addUnresolvedReference(unresolved);
        // register unresolved with this object.
        List pendings = (List)getUnresolvedMap().get(unresolved.getReferenceId());
        // The list is copied before adding because clone shares these lists through a shallow map
        // copy; adding to a new list keeps the two cursors' pending writes apart.
        pendings = (pendings == null) ? new ArrayList() : new ArrayList(pendings);
        pendings.add(new PendingReference(unresolved, holder, name, index));
        getUnresolvedMap().put(unresolved.getReferenceId(), pendings);
    }

    private HashMap getUnresolvedMap() {
        if (unresolvedMap == null) {
            unresolvedMap = new HashMap();
        }
        return unresolvedMap;
    }

    /**
     * A simple prefix map that generates prefixes on demand.
     */
     protected class DumbPrefixMap implements NamespaceResolver {

        /**
         * Inner resolver that keeps matching prefix-to-URI and URI-to-prefix maps and invents
         * "ns_" prefixes for URIs it has not seen.
         */
        private static final String PREFIX_STEM = "ns_";

        private HashMap uriToPrefix = new HashMap();
        private HashMap prefixToUri = new HashMap();
        private int prefixCounter = 0;

        private PrefixHintProvider prefixHints;
        private NamespaceResolver fallbackResolver;

        public DumbPrefixMap(PrefixHintProvider prefixHints, NamespaceResolver fallbackResolver) {
            this.prefixHints = prefixHints;
            this.fallbackResolver = fallbackResolver;
            // The xml prefix is always bound, including in copies, which rebuild it through this
            // constructor.
            this.setPrefixMapping("xml", "http://www.w3.org/XML/1998/namespace");
        }

        public void setPrefixMapping(String prefix, String namespaceURI) {
            // Both maps are written together so lookups in either direction agree for explicitly
            // set mappings.
            uriToPrefix.put(namespaceURI, prefix);
            prefixToUri.put(prefix, namespaceURI);
        }

        public String getPrefixForNamespaceURI(String namespaceURI) {
            String result = null;
            if (namespaceURI != null) {
                // A hinted prefix is returned without being stored, so reverse lookup knows it
                // only if setPrefixMapping also added it.
                if (prefixHints != null) {
                    try {
                        result = prefixHints.getPrefixForNamespaceURI(namespaceURI);
                    } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                        // ignore this.
                    }
                }
                if (result == null) {
                    result = (String)uriToPrefix.get(namespaceURI);
                }
                // An unseen URI gets a generated prefix that is stored in both maps, so the same
                // URI gets the same prefix on every later call.
                if (result == null) {
                    result = generateUniquePrefix();
                    uriToPrefix.put(namespaceURI, result);
                    prefixToUri.put(result, namespaceURI);
                }
            }
            return (result != null) ? result : "";
        }

        public String getNamespaceURIForPrefix(String prefix) {
            return (String)prefixToUri.get(prefix);
        }

        private String generateUniquePrefix() {
            String result = null;
            // The counter advances on every try, including rejected ones: if the fallback resolver
            // already binds "ns_0", the result is "ns_1" and the counter ends at 2.
            while (result == null) {
                result = PREFIX_STEM + prefixCounter++;
                try {
                    if (fallbackResolver != null && fallbackResolver.getNamespaceURIForPrefix(result) != null) {
                        result = null;
                    }
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    // no such prefix, so okay to use.
                }
            }
            return result;
        }

        @Override
        public Object clone() {
            // The copy keeps the counter so it never regenerates a prefix the original already
            // handed out.
            DumbPrefixMap copy = new DumbPrefixMap(prefixHints, fallbackResolver);
            copy.uriToPrefix = (HashMap)this.uriToPrefix.clone();
            copy.prefixToUri = (HashMap)this.prefixToUri.clone();
            copy.prefixCounter = this.prefixCounter;
            return copy;
        }
    } // end DumbPrefixMap

    /**
     * An attribute held for replay after xsi:type; without equals or hashCode, each instance is
     * distinct in the pending HashSet.
     */
    private static class PendingAttribute {
        /**
         * name of pending attribute.
         */
        public ExpandedName name;
        /**
         * value of the pending attribute.
         */
        public XmlTypedValue value;
        /**
         * declaration of attribute.
         */
        public SmAttribute attribute;

        public PendingAttribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute) {
            this.name = name;
            this.value = value;
            this.attribute = attribute;
        }
    }

    /*
     Properties
     */
    /**
     * The root object that is being created
     */
    private Object rootObject;

    /**
     * Prefix hint provider.
     */
    private PrefixHintProvider prefixHintProvider = null;

    /**
     * Used to resolve the type referenced by xsi:type
     */
    private SchemaModelProvider schemaModelProvider;

    /**
     * Only one of nsProvider and schemaModelProvider is set by each constructor; getNamespace2
     * tries them in that order.
     */
    private SmNamespaceProvider nsProvider;

    /**
     * Prefix mapping provider.
     */
    private NamespaceResolver namespaceResolver = null;

    /**
     * Created on first use by getPrefixMap; clone copies it when present.
     */
    private DumbPrefixMap prefixMap = null;

    private ReferenceManager referenceManager = null;
    /**
     * Maps an IDREF string to the list of PendingReference writes waiting for it; created on first
     * use.
     */
    private HashMap unresolvedMap;

    /**
     * Holds the path of items from the root element to the current node; empty means the document
     * node.
     */
    private FsmStack stack = new FsmStack();
    private ExpandedName rootName;
    private SmType rootType;
    private XmlReflector reflector;
    /**
     * True while the current element's attributes are being recorded for replay; cleared by an
     * xsi:type attribute.
     */
    private boolean collectingAttributes = false;
    private HashSet pendingAttributes = new HashSet();
    private TypeConverterProvider typeConverterProvider = null;
    private XmlReflectorProvider reflectorProvider = null;

    /**
     * The expression context and focus are made lazily and handed to type converters and the
     * reflector provider.
     */
    private XmlCursorExprContext exprContext;
    private DefaultExprFocus exprFocus;

    /**
     * Named constants for 0 and 1 used as sizes, indexes and count increments.
     */
    private static final int ZERO_VALUE = 0;
    private static final int ONE_VALUE = 1;
    private static final int ZERO_INDEX = 0;

    /**
     * The default maximum number of repeats.
     */
    public static final int DEFAULT_MAX_REPEATS = 10;

    /**
     * FIRST_POSITION is a one-based focus position, while FIRST_INDEX is a zero-based list or
     * property index.
     */
    public static final int FIRST_POSITION = 1;
    public static final int FIRST_INDEX = 0;

    /*
     Methods
     */
    protected void generateElement(SmVisitorHost termToDescend, XmlInstanceChoices choices, XmlContentHandler contentHandler, SchemaModelProvider schemaModelProvider) throws SmException {
        // Builds a sample element through XmlInstanceFactory using a SchemaModelProvider; the
        // SmNamespaceProvider overload passes the provider before the handler.
        XmlInstanceFactory.generateElement(termToDescend, choices, contentHandler, schemaModelProvider);
    }

    protected void generateElement(SmVisitorHost termToDescend, XmlInstanceChoices choices, XmlContentHandler contentHandler, SmNamespaceProvider nsProvider) throws SmException {
        XmlInstanceFactory.generateElement(termToDescend, choices, nsProvider, contentHandler);
    }

    protected void generateElementFromType(SmType type, ExpandedName rootElementName, XmlInstanceChoices choices, XmlContentHandler contentHandler, SchemaModelProvider schemaModelProvider) throws SmException {
        // Same delegation as generateElement, starting from a type and a root element name.
        XmlInstanceFactory.generateElementFromType(type, rootElementName, choices, contentHandler, schemaModelProvider);
    }

    protected void generateElementFromType(SmType type, ExpandedName rootElementName, XmlInstanceChoices choices, XmlContentHandler contentHandler, SmNamespaceProvider nsProvider) throws SmException {
        XmlInstanceFactory.generateElementFromType(type, rootElementName, choices, nsProvider, contentHandler);
    }

    /**
     * Called from createAndMoveToChild before the child is pushed, so stack.peek here is the
     * parent element item.
     */
    protected XmlReflector getPropertyReflector(XmlReflector reflector, Object obj, ExpandedName name, int index) throws ConversionException {
        XmlReflector result = reflector.getPropertyReflector(getXmlReflectorProvider(), this, obj, name, index);
        // When a list reflector yields another list reflector, the nested list gets a fresh
        // UtilListReflector named List_item in the parent element's namespace, keeping the inner
        // reflector's root class.
        if ((reflector instanceof UtilListReflector) && (result instanceof UtilListReflector)) {
            ItemInfo parent = stack.peek();
            ExpandedName listName = ExpandedName.makeName(parent.getName().getNamespaceURI(), "List_item");
            result = new UtilListReflector(listName, null, result.getRootClass());
        }
        return result;
    }

    /**
     * Get the list of all property names.
     * @param refl the object with reflector
     * @param obj object to get property names from.
     * @return an array of {@link com.tibco.xml.data.primitive.ExpandedName} or null if none exist.
     * @throws ConversionException should an error occur
     */
    protected ExpandedName[] getPropertyNames(XmlReflector refl, Object obj) throws ConversionException {
        // These thin wrappers give subclasses one place to intercept every reflector read and
        // write made by the cursor.
        return refl.getPropertyNames(obj);
    }

    protected Object getProperty(XmlReflector reflector, Object obj, ExpandedName name, int index) throws ConversionException {
        return reflector.getProperty(obj, name, index);
    }

    protected Object setProperty(XmlReflector reflector, Object obj, ExpandedName name, int index, Object value) throws ConversionException {
        return reflector.setProperty(obj, name, index, value);
    }

    protected void setStringValue(XmlReflector reflector, Object obj, int index, String value) throws ConversionException {
        reflector.setStringValue(obj, index, value);
    }

    protected String getStringValue(XmlReflector reflector, Object obj, int index) throws ConversionException {
        String result = null;
        // A null object yields null without calling the reflector.
        if (obj != null) {
            result = reflector.getStringValue(obj, index);
        }
        return result;
    }

    /**
     * Count the properties with the given name, or all properties if name is null.
     * @param reflector java object reflector to use.
     * @param obj the object to check
     * @param name the name of the property to count.
     */
    protected int countProperties(XmlReflector reflector, Object obj, ExpandedName name) throws ConversionException {
        // With a name, indexes are probed from zero until a null property comes back; a name with
        // values at 0, 1 and 2 probes index 3, gets null and returns 3, and a null value in the
        // middle ends the count early.
        int count = 0;
        if (name != null) {
            int i = 0;
            try {
                while (getProperty(reflector, obj, name, i++) != null) {
                    count++;
                }
            } catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
        } else {
            // A null name counts every property of the object by summing the count for each name.
            count = countAllProperties(reflector, obj);
        }
        return count;
    }

    /**
     * Count all properties in an object.
     * @param reflector java object reflector to use.
     * @param obj the object to count properties from.
     */
    protected int countAllProperties(XmlReflector reflector, Object obj) {
        // Property names come from the reflector; a null array counts as zero.
        int result = 0;
        try {
            ExpandedName[] names = getPropertyNames(reflector, obj);
            for (int i = 0; (names != null) && i < names.length; ++i) {
                result += countProperties(reflector, obj, names[i]);
            }
        } catch (ConversionException e) {
            throw new RuntimeWrapException(e.getMessage(), e);
        }
        return result;
    }

    /**
     * returns true if the class should be converted by the default type converter.
     * i.e. is a simple type to be treated as such.
     * @param clazz to check
     * @return true if it is a simple type
     */
    public static boolean isSimpleType(Class clazz) {
        // TODO: put the types as a static cache so we can add/remove this.
        if (clazz == null) return false;
        // Matches exact classes only, by equals: the primitives including void, their boxed forms,
        // String, Date, java.sql.Date, GregorianCalendar, BigDecimal, byte[] and ExpandedName; any
        // other class, a subclass of one of these included, counts as complex, and null is not
        // simple.
        if (clazz.equals(Boolean.TYPE)) return true;
        if (clazz.equals(Character.TYPE)) return true;
        if (clazz.equals(Byte.TYPE)) return true;
        if (clazz.equals(Short.TYPE)) return true;
        if (clazz.equals(Integer.TYPE)) return true;
        if (clazz.equals(Long.TYPE)) return true;
        if (clazz.equals(Float.TYPE)) return true;
        if (clazz.equals(Double.TYPE)) return true;
        if (clazz.equals(Void.TYPE)) return true;
        if (clazz.equals(String.class)) return true;
        if (clazz.equals(Boolean.class)) return true;
        if (clazz.equals(Character.class)) return true;
        if (clazz.equals(Byte.class)) return true;
        if (clazz.equals(Short.class)) return true;
        if (clazz.equals(Integer.class)) return true;
        if (clazz.equals(Long.class)) return true;
        if (clazz.equals(Float.class)) return true;
        if (clazz.equals(Date.class)) return true;
        if (clazz.equals(java.sql.Date.class)) return true;
        if (clazz.equals(GregorianCalendar.class)) return true;
        if (clazz.equals(Double.class)) return true;
        if (clazz.equals(BigDecimal.class)) return true;
        if (clazz == byte[].class) return true;
        if (clazz.equals(ExpandedName.class)) return true;
        return false;
    }

    /*
     * convenience methods so that we can hijack objects where necessary.
     */
    public Object getUnwrappedObject(Object obj) {
        // Returns its argument as is; subclasses may override it to substitute another object.
        return obj;
    }

    //setup methods when used as a sax receiver

    private XmlContentHandler contentHandler;

    /**
     * The builder wraps this cursor, so stream events received here end up as create and set calls
     * on this cursor.
     */
    private XmlContentHandler getContentBuilder() {
        if (contentHandler == null) {
            contentHandler = new XmlCursorBuilder(this);
        }
        return contentHandler;
    }


    public void setDocumentLocator(Locator locator) {
        getContentBuilder().setDocumentLocator(locator);
    }

    private XmlCursor documentCursor;

    /**
     * Use to set the cursor used to traverse the original document.
     * @param documentCursor the cursor currently traversing.
     */
    public void setDocumentCursor(XmlCursor documentCursor) {
        // Must be set before startElement, attribute, text or endElement, since each reads name,
        // value, declaration and type from this cursor.
        this.documentCursor = documentCursor;
    }

    /*
     * Not processing PIs in this impl.
     */
    public void processingInstruction() throws SAXException {
    }

    public void startDocument() throws SAXException {
        getContentBuilder().startDocument();
    }

    public void endDocument() throws SAXException {
        getContentBuilder().endDocument();
        // The builder is dropped at document end so the next document starts with a fresh one.
        contentHandler = null;
    }

    public void startElement() throws SAXException {
        // The declaration is cast to SmElement, so the document cursor must sit on an element
        // whose declaration, if any, is an element declaration.
        getContentBuilder().startElement( documentCursor.getName(),
                                          (SmElement)documentCursor.getDeclaration(),
                                          documentCursor.getType());
    }

    public void attribute() throws SAXException {
        // The declaration is cast to SmAttribute, so the document cursor must sit on an attribute.
        getContentBuilder().attribute( documentCursor.getName(),
                                          documentCursor.getStringValue(),
                                          (SmAttribute)documentCursor.getDeclaration());
    }

    public void text() throws SAXException {
        getContentBuilder().text(documentCursor.getStringValue(), false);
    }

    public void endElement() throws SAXException {
        getContentBuilder().endElement( documentCursor.getName(),
                                        (SmElement)documentCursor.getDeclaration(),
                                        documentCursor.getType());
    }

    /*
     * not processing comments in this impl.
     */
    public void comment() throws SAXException {
    }

    //XmlCursorFactory support
    /**
     * Get the current focus of expression evaluation.
     *
     * @return {@link DefaultExprFocus}
     */
    public DefaultExprFocus getExprFocus() {
        // The default focus is position 1 of a sequence of size 1 over this cursor, made once and
        // then reused until replaced.
        if (exprFocus == null) {
            exprFocus = new DefaultExprFocus(this, FIRST_POSITION, FIRST_POSITION);
        }
        return exprFocus;
    }

    public void setExprFocus(DefaultExprFocus exprFocus) {
        this.exprFocus = exprFocus;
    }

    /**
     * Get the current expression context.
     *
     * @return {@link XmlCursorExprContext}
     */
    public XmlCursorExprContext getExprContext() {
        // Created once over this cursor and reused by createText and createAndMoveToChild until
        // replaced through setExprContext.
        if (exprContext == null) {
            exprContext = new XmlCursorExprContext(this);
        }
        return exprContext;
    }

    public void setExprContext(XmlCursorExprContext exprContext) {
        this.exprContext = exprContext;
    }

}
