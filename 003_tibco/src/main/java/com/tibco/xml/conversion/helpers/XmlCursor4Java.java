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
 * <p>A cursor over a data object.</p>
 * <p>Node types use DOM numbering: 1 element, 2 attribute, 3 text,
 * 7 processing instruction, 8 comment, 9 document, 13 namespace.</p>
 */
public class XmlCursor4Java extends
		XmlCursorBase implements XmlStreamHandler,
		UnresolvedReferenceListener {

	/**
	 * Temporarily holds attributes if we don't yet know the type of the element.
	 */
	private HashSet pendingAttributes = new HashSet();
	/**
	 * This is true from createElement until an xsi:type attribute on that element. While it is
	 * true, every attribute is also added to pendingAttributes.
	 */
	private boolean collectingAttributes = false;

	/**
	 * Resolves ID/IDREF.
	 */
	private ReferenceManager referenceManager = null;

	/**
	 * Resolves namespace prefixes.
	 */
	private NamespaceResolver namespaceResolver = null;

	/**
	 * Holds prefix hints.
	 */
	private DumbPrefixMap prefixMap = null;

	/**
	 * Provides prefix hints.
	 */
	private PrefixHintProvider prefixHintProvider = null;

	/**
	 * This maps a reference id to the parent, name and index where the referent is to be set. It
	 * is created on first use.
	 */
	private HashMap unresolvedMap;

	/**
	 * A cursor implementation can be implemented using a stack showing
	 * the path of items up to the main node of the cursor, along with
	 * enough information to move to siblings etc.
	 */
	private FsmStack itemStack = new FsmStack();

	/**
	 * Produces type converters.
	 */
	private TypeConverterProvider typeConverterProvider = null;

	/**
	 * Produces reflectors.
	 */
	private XmlReflectorProvider xmlReflectorProvider = null;

	/**
	 * The reflector for the root object -- the first child of the document.
	 */
	private XmlReflector rootReflector;
	
	/**
	 * Name of the root element; used to look up the root type in the model.
	 */
	private ExpandedName rootName;

	/**
	 * The top-level document type.
	 */
	private SmType rootType;

	/**
	 * Used for finding root element.
	 */
	private SchemaModelProvider schemaModelProvider;

	private SmNamespaceProvider nsProvider;

	/**
	 * The data object on which the document is based.
	 */
	private Object rootObject;

	/**
	 * Every full constructor sets this to DEFAULT_MAX_REPEATS.
	 */
	private int maxRepeats;

	private XmlCursorExprContext exprContext;
	
	private DefaultExprFocus exprFocus;

	private static final int ZERO_FLAG = 0;
    private static final int ONE_FLAG = 1;
    private static final int ZERO_INDEX = 0;

    public static final int DEFAULT_MAX_REPEATS = 10;
    public static final int FIRST_POSITION = 1;
    public static final int FIRST_INDEX = 0;

	/**
	 * Builds a cursor given a data object and its reflector.
	 * @param rootObject -	object at root of document (may be null).
	 * @param rootReflector	- reflector for the root object
	 * @param rootName  - qname of root element
	 * @param rootType	- type of root element
	 * @param rootSchema  - used to find root element type if it is null
	 * @param referenceManager	- resolves ID/IDREF
	 * @param namespaceResolver - resolves namespace prefixes
	 * @param prefixHintProvider - provides preferred prefixes
	 * @param typeConverterProvider - converts between types
	 * @param xmlReflectorProvider - produces reflectors.
	 * 
	 */
	public XmlCursor4Java(
			Object rootObject, 
			XmlReflector rootReflector,
			ExpandedName rootName,
			SmType rootType,
			SchemaModelProvider rootSchema,
			ReferenceManager referenceManager,
			NamespaceResolver namespaceResolver,
			PrefixHintProvider prefixHintProvider,
			TypeConverterProvider typeConverterProvider,
			XmlReflectorProvider xmlReflectorProvider) {
		super();
		setMaxRepeats(DEFAULT_MAX_REPEATS);
		// The schema provider must be set before getNamespace is used below.
		setSchemaModelProvider(rootSchema);
		this.rootReflector = rootReflector;
		setRootObject(rootObject);
		this.rootName = rootName;
		this.rootType = rootType;
		this.typeConverterProvider = typeConverterProvider;
		this.xmlReflectorProvider = xmlReflectorProvider;
		setReferenceManager(referenceManager);
		setNamespaceResolver(namespaceResolver);
		setPrefixHintProvider(prefixHintProvider);
		// Get the root type...
		if (this.rootType == null || this.rootType == XSDL.UNTYPED_ANY) {
			if (this.rootName != null) {
				SmNamespace ns = getNamespace(this.rootName.getNamespaceURI());
				if (ns != null) {
					SmElement rootElem = (SmElement) ns.getComponent(1, this.rootName.getLocalName()); 
					if (rootElem != null) {
						this.rootType = rootElem.getType();
					}
				}
			}
		}
		// With a root object this enters the root element. With none, the cursor stays at the
		// document node, ready to be built by createElement.
		moveToFirstChild();
	}

	/**
	 * Builds a cursor given a data object and its reflector.
	 * 
	 * @param rootReflector
	 * @param rootType
	 * @param rootSchema
	 * @param referenceManager
	 * @param typeConverterProvider
	 * @param xmlReflectorProvider
	 */
	public XmlCursor4Java(
			XmlReflector rootReflector,
			SmType rootType,
			SchemaModelProvider rootSchema, 
			ReferenceManager referenceManager,
			NamespaceResolver namespaceResolver,
			TypeConverterProvider typeConverterProvider, 
			XmlReflectorProvider xmlReflectorProvider) {
		// Without a root object or name, the cursor starts at the document node.
		this(null, rootReflector, null, rootType, rootSchema, referenceManager, namespaceResolver, null, typeConverterProvider, xmlReflectorProvider);
	}

	/**
	 * Builds a cursor given a data object and its reflector.
	 * @param rootObject
	 * @param rootReflector
	 * @param rootName
	 * @param rootType
	 * @param rootNamespaces
	 * @param referenceManager
	 * @param prefixHintProvider
	 * @param typeConverterProvider
	 * @param xmlReflectorProvider
	 */
	public XmlCursor4Java(
			Object rootObject, 
			XmlReflector rootReflector,
			ExpandedName rootName,
			SmType rootType,
			SmNamespaceProvider rootNamespaces,
			ReferenceManager referenceManager,
			NamespaceResolver namespaceResolver,
			PrefixHintProvider prefixHintProvider,
			TypeConverterProvider typeConverterProvider,
			XmlReflectorProvider xmlReflectorProvider) {
		super();
		setMaxRepeats(DEFAULT_MAX_REPEATS);
		// The namespace provider must be set before getNamespace is used below.
		setNsProvider(rootNamespaces);
		this.rootReflector = rootReflector;
		setRootObject(rootObject);
		this.rootName = rootName;
		this.rootType = rootType;
		this.typeConverterProvider = typeConverterProvider;
		this.xmlReflectorProvider = xmlReflectorProvider;
		setReferenceManager(referenceManager);
		setNamespaceResolver(namespaceResolver);
		setPrefixHintProvider(prefixHintProvider);
		// Get the root type...
		if (this.rootType == null || this.rootType == XSDL.UNTYPED_ANY) {
			if (this.rootName != null) {
				SmNamespace ns = getNamespace(this.rootName.getNamespaceURI());
				if (ns != null) {
					SmElement rootElem = (SmElement) ns.getComponent(1, this.rootName.getLocalName()); 
					if (rootElem != null) {
						this.rootType = rootElem.getType();
					}
				}
			}
		}
		moveToFirstChild();
	}

	/**
	 * Builds a cursor given a data object and its reflector.
	 * @param rootReflector
	 * @param rootType
	 * @param rootNamespaces
	 * @param referenceManager
	 * @param typeConverterProvider
	 * @param xmlReflectorProvider
	 */
	public XmlCursor4Java(
			XmlReflector rootReflector,
			SmType rootType,
			SmNamespaceProvider rootNamespaces, 
			ReferenceManager referenceManager,
			NamespaceResolver namespaceResolver,
			TypeConverterProvider typeConverterProvider, 
			XmlReflectorProvider xmlReflectorProvider) {
		this(null, rootReflector, null, rootType, rootNamespaces, referenceManager, namespaceResolver, null, typeConverterProvider, xmlReflectorProvider);
	}

	/**
	 * Converts the document read from a cursor to a data object.
	 * @param docSource
	 * @return the root object
	 */
	public Object convert(XmlCursor docSource) {
		// The builder replays docSource's events into this cursor's createElement, createText and
		// attribute setters. The cursor should therefore still be at the document node; otherwise
		// the first element is added as a child of the current one.
		XmlCursorBuilder builder = new XmlCursorBuilder(this);
		try {
			docSource.serialize(builder);
		} catch (SAXException e) {
			throw new RuntimeWrapException(e.getMessage(), e);
		}
		// This returns whatever the events built, which is an UnresolvedReference if the root was
		// an IDREF not yet resolved.
		return getRootObject();
	}


	// ===========================================================================
	// Cursor interface
	// ===========================================================================
	
	/**
	 * Move to parent.
	 */
	public boolean moveToParent() {
		boolean moved = false;
		// The document node returns false, which ends the loop in moveToRoot. Comments and
		// processing instructions throw.
		switch (getNodeType()) {
		case 1:
		case 2:
		case 3:
		case 13:
			itemStack.pop();
			moved = true;
			break;
		case 9:
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return moved;
	}

	public boolean moveToFirstChild() {
		return moveToChild(true);
	}

	public boolean moveToFollowingSibling() {
		return moveToSibling(1);
	}

	/**
	 * This pops until the document node, where the stack is empty.
	 */
	public void moveToRoot() {
		while (moveToParent());
	}

	/**
	 * Move to last child.
	 */
	public boolean moveToLastChild() {
		return moveToChild(false);
	}

	/**
	 * Move to the preceding sibling of the current position.
	 */
	public boolean moveToPrecedingSibling() {
		return moveToSibling(-1);
	}

	/**
	 * Moves to the first or last child of the current position,
	 * depending on direction.
	 * @param direction true for the first child, false for the last child.
	 * @return -- true if we moved
	 */
	private boolean moveToChild(boolean direction) {
		boolean moved = false;
		switch (this.getNodeType()) {
		case 1:
			ItemInfo info = itemStack.peek();
			try {
				ItemInfoArray children = info.getChildren();
				if (children != null && children.size() > ZERO_INDEX) {
					ItemInfo child = children.get(direction ? FIRST_INDEX : children.size() - 1);
					itemStack.push(child, true);
					moved = true;
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		case 9:
			// There is nothing to enter without a root object; the root is then built by
			// createElement.
			if (getRootObject() != null) {
				SmDataComponent declaration = null;
				SmType type = null;
				if (rootName == null) {
					throw new RuntimeException("XmlCursor4Java.moveToChild: root must have a name.");
				}
				SmNamespace ns = getNamespace(rootName.getNamespaceURI());
				if (ns != null) {
					declaration = (SmDataComponent) ns.getComponent(
							1, rootName.getLocalName());
					if (declaration != null) {
						type = declaration.getType();
					}
				}
				// The declared type is preferred. rootType is used only when the schema lacks the
				// element or gives untyped any.
				if (type == null || type == XSDL.UNTYPED_ANY) {
					type = rootType;
				}
				try {
					itemStack.push(new ItemInfo(this, getRootObject(), null, 
						rootReflector, 
						rootName,
						(short) 1,
						declaration, type, 0),
						true);
					moved = true;
				} catch (ConversionException e) {
					throw new RuntimeWrapException(e.getMessage(), e);
				}
			}
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return moved;
	}

	/**
	 * Moves to a sibling of the current position.
	 * @param offset -- -1 for previous, 1 for next
	 * @return -- true if we moved
	 */
	private boolean moveToSibling(int offset) {
		boolean moved = false;
		short nodeType = getNodeType();
		switch (nodeType) {
		case 1:
			// The root element has no siblings, so at depth 1 the call returns false.
			if (itemStack.size() > 1) {
				ItemInfo item = itemStack.pop();
				int index = item.mi_index;
				ItemInfo parent = itemStack.peek();
				try {
					ItemInfoArray children = parent.getChildren();
					// The item is located in the parent's children by indexOf, so the sibling
					// found depends on how ItemInfoArray matches items.
					int target = children.indexOf(item) + offset;
					if (target >= 0 && target <= children.size() - 1) {
						ItemInfo child = children.get(target);
						itemStack.push(child, true);
						moved = true;
					} else {
						// When the target is out of range, the same item is pushed back, so a
						// failed move leaves the cursor unchanged.
						itemStack.push(item, true);
					}
				} catch (ConversionException e) {
					throw new RuntimeWrapException(e.getMessage(), e);
				}
			}
			break;
		case 3:
			// Text nodes report no siblings.
			break;
		default:
			throw new UnsupportedOperationException("Moving to siblings is not supported for type = " + nodeType);
		}
		return moved;
	}

	/**
	 * Clone this cursor. Shallow clone doesn't affect the object and reflector.
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// don't clone reflector or root object -- same one is used.
		XmlCursor4Java result = new XmlCursor4Java(
				getRootObject(),
				rootReflector,
				rootName,
				rootType,
				getNsProvider(),
				getReferenceManager(),
				getNamespaceResolver(),
				getPrefixHintProvider(),
				getTypeConverterProvider(),
				getXmlReflectorProvider());
		// The copy is built with the namespace-provider constructor, so the schema provider is set
		// afterwards to keep both lookups.
		result.setSchemaModelProvider(schemaModelProvider);
		// Only need to clone the following objects -- others are immutable
		if (itemStack != null) {
			// The constructor may already have pushed the root item. The copied stack replaces it,
			// so the clone sits where this cursor does.
			result.itemStack = itemStack.copy();
		}
		result.collectingAttributes = collectingAttributes;
		if (pendingAttributes != null) {			
			result.pendingAttributes = (HashSet) pendingAttributes.clone();
		}
		if (prefixMap != null) {			
			result.prefixMap = (DumbPrefixMap) prefixMap.clone();
		}
		if (unresolvedMap != null) {			
			result.unresolvedMap = (HashMap) unresolvedMap.clone();
		}
		return result;
	}

	/**
	 * Compares two cursors by their current nodes. Elements are compared by
	 * identity of their objects (or by typed value when both have no object),
	 * text nodes by the index of their parent, document nodes by kind.
	 * 
	 * @param other to be compared
	 * @return boolean result
	 */
	public boolean equals(Object other) {
		boolean result = false;
		// Comparing with anything other than an XmlCursor4Java throws rather than returning false.
		if (other instanceof XmlCursor4Java) {
			XmlCursor4Java that = (XmlCursor4Java) other;
			switch (this.getNodeType()) {
			case 1:
				if (1 == that.getNodeType()) {
					Object thisNode = this.itemStack.peek().getObject();
					Object thatNode = that.itemStack.peek().getObject();
					// Simple elements have no object, so their typed values are compared; two
					// missing values count as equal.
					if (thisNode == null && thatNode == null) {
						// Check simple value
						XmlTypedValue thisValue = this.itemStack.peek().getTypedValue();
						XmlTypedValue thatValue = that.itemStack.peek().getTypedValue();
						if (thisValue == null) {
							result = thatValue == null;
						} else {
							result = thisValue.equals(thatValue);
						}
					} else {
						// Only identity counts, not equality.
						boolean equal = thisNode == null ? thatNode == null : thisNode.equals(thatNode);
						// Objects are matched by identity, so two cursors over equal but distinct
						// objects differ.
						result = thisNode == thatNode;
					}
				}
				break;
			case 3:
				if (3 == that.getNodeType()) {
					// If text, compare the indexes and the objects of each parent node.
					ItemInfo thisChild = itemStack.pop();
					int thisIndex = itemStack.peek().mi_index;
					Object thisParent = itemStack.peek().getObject();
					try {
						// Both stacks are popped and pushed back to read the parent's index, so
						// each cursor ends where it started.
						itemStack.push(thisChild, false);
						ItemInfo thatChild = that.itemStack.pop();
						int thatIndex = that.itemStack.peek().mi_index;
						Object thatParent = that.itemStack.peek().getObject();
						that.itemStack.push(thatChild, false);
						result = thisIndex == thatIndex && thisParent == thatParent;
					} catch (ConversionException e) {
						throw new RuntimeException(e.getMessage());
					}
				}
				break;
			case 9:
				result = that.getNodeType() == 9;
			    break;		
			default:
				throw new UnsupportedOperationException();
			}
		} else {
			throw new UnsupportedOperationException();
		}
		return result;
	}

	/**
	 * Returns the string value of the "specified" attribute on an element node, null if not-specified.
	 * @param attributeName attribute name to look for
	 * @return value string value of attribute or null if not specified
	 */
	public String getAttributeStringValue(ExpandedName attributeName) {
		String result = null;
		switch (getNodeType()) {
		case 1:
			ItemInfo child = itemStack.peek();
			try {
				if (child.getObject() != null) {
					// Check attributes.
					ItemInfoArray attributes = child.getAttributes();
					// Attribute items already loaded are searched first. Only if none matches is
					// the reflector asked for the property by name.
					for (int i = 0; result == null && i < attributes.size(); i++) {
						ItemInfo next = attributes.get(i);
						if (attributeName != null && attributeName.equals(next.getName())) {
							result = next.getObject().toString();
						}
					}
					if (result == null) {
						XmlReflector reflector = child.getReflector();
						if (reflector != null) {
							XmlReflector childReflector = reflector.getPropertyReflector(getXmlReflectorProvider(), this, child.getObject(), attributeName, -9999);
							if (childReflector != null) {
								result = getStringValue(childReflector, reflector.getProperty(child.getObject(), attributeName, -9999), ZERO_INDEX);
							} else {
								Object value = reflector.getProperty(child.getObject(), attributeName, -9999);
								if (value != null) {
									result = value.toString();
								}
							}
						}
					}
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		default:
			// should not be called for other node kinds.
			System.out.println("Should not call getAttributeStringValue() for type " + getNodeType());
			break;
		}
		return result;
	}

	/**
	 * Returns the string value of the current node.
	 * @return value string value of node
	 */
	public String getStringValue() {
		String result = "";
		switch (getNodeType()) {
		case 2:
		case 3:
		case 13:
			try {
				ItemInfo child = itemStack.peek();
				XmlReflector reflector = child.getReflector();
				if (reflector != null) {
					// Attributes are read with index -9999, the attribute index named in
					// getProperty's documentation; text and namespace nodes use 0.
					int index = getNodeType() == 2 ? -9999 : 0;
					result = getStringValue(reflector, child.getObject(), index);
				} else {
					// Without a reflector the stored object itself is the value, and an empty
					// string is returned when it is null. With a reflector and a null object the
					// result is null.
					if (child.getObject() != null) {
						result = child.getObject().toString();
					}
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		case 1:
		default:
			// should not be called for other node kinds.
			System.out.println("Should not call getStringValue() for type " + getNodeType());
			break;
		}
		return result;
	}

	/**
	 * Not implemented.
	 * @return null
	 */
	public String getStringValue(XmlNodeTest nodeTest) {
		return null;
	}

	/**
	 * Sets the string value of the current node.
	 * @param value string value of node.
	 */
	public void setStringValue(String value) {
		switch (getNodeType()) {
		case 2:
		case 3:
		case 13:
			try {
				ItemInfo child = itemStack.peek();
				XmlReflector reflector = child.getReflector();
				if (reflector != null) {
					int index = getNodeType() == 2 ? -9999 : 0;
					setStringValue(reflector, child.getObject(), index, value);
				} else {
					child.setObject(value);
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		case 1:
		default:
			// should not be called for other node kinds.
			System.out.println("Should not call setStringValue() for type " + getNodeType());
			break;
		}
	}
	
	/**
	 * Returns a typed value built from the string value.
	 * If the node's string value does not match its type,
	 * an untyped atomic value is returned.
	 * @return value typed value of node
	 */
	public XmlTypedValue getTypedValue() {
		// If there is a typed value for the current node, return it.
		// If a type is known, validate the string against it.
		// Return untyped atomic value wrapping string otherwise.
		XmlTypedValue tv = null;
		Object obj = null;
		// A typed value stored on the item is returned as it is, without validation.
		tv = itemStack.peek().getTypedValue();
		if (tv == null) {
			SmType type = null;
			switch (getNodeType()) {
			case 2:
				type = this.getType();
				break;
			case 3:
				// Text takes its type from the enclosing element.
				type = itemStack.getParent().getType();
				break;
			case 1:
			default:
				// should not be called for other node kinds.
				System.out.println("Should not call getTypedValue() for type " + getNodeType());
				break;
			}
			String sv = getStringValue();
			if (type != null) {
				try {
					// A string that fails validation is returned untyped rather than raising an
					// error.
					tv = type.validate(sv, this);
				} catch (SimpleTypeCompilerException e) {
					tv = new XmlUntypedAtomicValue(sv);
				}
			} else {
				tv = new XmlUntypedAtomicValue(sv);
			}
		}
		return tv;
	}

	/**
	 * Sets a simple typed value by setting its serialized form as the string value.
	 * @param value typed value of node.
	 */
	public void setTypedValue(XmlTypedValue value) {
		setStringValue(value.getSerializedForm(this));
	}

	public boolean isLexical() {
		return false;
	}

	/**
	 * Returns the name
	 * @return expanded name
	 */
	public ExpandedName getName() {
		switch (getNodeType()) {
		case 1:
		case 2:
			ItemInfo item = itemStack.peek();
			SmDataComponent declaration = item.getDeclaration();
			ExpandedName result;
			// An explicit name on the item wins over the declaration's name.
			if (item.getName() != null) {
				result = item.getName();
			} else if (declaration != null) {
				result = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(declaration.getNamespace()), declaration.getName());
			} else {
				throw new RuntimeException("XmlCursor4Java.getName: unknown name.");
			}
			return result;
		case 13:
			String prefix = getPrefix();
			// A namespace node is named by its prefix, in no namespace.
			return ExpandedName.makeName(NoNamespace.URI, prefix);
		case 3:
		case 9:
			throw new UndefinedPropertyException("name", getNodeKind());
		default:
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Returns the lexical prefix for the current node.
	 * @return name string -- typically a prefix
	 */
	public String getPrefix() {
		String result = "";
        String nsUri = null;
		switch (getNodeType()) {
		case 1:
		case 2:
			nsUri = this.getName().getNamespaceURI();
			break;
		case 3:
		case 9:
			throw new UndefinedPropertyException("prefix", getNodeKind());
		case 13:
            nsUri = getStringValue();
            break;
		default:
			throw new UnsupportedOperationException();
		}
		try {
			// A namespace that cannot be resolved yields an empty prefix instead of an exception.
			result = getPrefixForNamespaceURI(nsUri);
		} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
			result = "";
		}
		return result;
	}

	/**
	 * Returns the URI for the current node.
	 */
	public String getBaseURI() {
		String result = null;
		switch (this.getNodeType()) {
		case 1:
			break;
		case 2:
		case 3:
		case 7:
		case 8:
		case 13:
			// throw exception
			throw new UndefinedPropertyException("base-uri", getNodeKind());
		case 9:
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}

	/**
	 * Not supported.
	 */
	public boolean getPreserveWhitespace() {
		throw new UnsupportedOperationException();
	}

	public XmlNodeKind getNodeKind() {
		XmlNodeKind result;
		switch (this.getNodeType()) {
		case 2:
			result = XmlNodeKind.ATTRIBUTE;
			break;
		case 1:
			result = XmlNodeKind.ELEMENT;
			break;
		case 13:
			result = XmlNodeKind.NAMESPACE;
			break;
		case 3:
			result = XmlNodeKind.TEXT;
			break;
		case 9:
			result = XmlNodeKind.DOCUMENT;
			break;
		case 8:
			result = XmlNodeKind.COMMENT;
			break;
		case 7:
			result = XmlNodeKind.PROCESSING_INSTRUCTION;
			break;
		default:
			throw new UnsupportedOperationException("nodeType=" + getNodeType());
		}
		return result;
	}

	/**
	 * Returns the node type of the item at the cursor or document
	 * node if the cursor is at the top.  The cursor is at the top
	 * when the stack is empty.
	 * @return node type of node
	 */
	public short getNodeType() {
		// An empty stack is the document node; any pushed item reports its own kind.
		if (itemStack.isEmpty()) {
			return 9;
		} else {
			return itemStack.peek().mi_kind;
		}
	}

	public SmDataComponent getDeclaration() {
		SmDataComponent result = null;
		switch (this.getNodeType()) {
		case 1:
		case 2:
			result = itemStack.peek().getDeclaration();
			break;
		case 3:
		case 9:
			throw new UndefinedPropertyException("declaration", getNodeKind());
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}

	public void setDeclaration(SmDataComponent PSVISchema) {
		switch (this.getNodeType()) {
		case 1:
		case 2:
			itemStack.peek().setDeclaration(PSVISchema);
			break;
		case 3:
		case 9:
			throw new UndefinedPropertyException("schema", getNodeKind());
		default:
			throw new UnsupportedOperationException();
		}
	}

	public SmType getType() {
		SmType result = null;
		switch (this.getNodeType()) {
		case 1:
		case 2:
			result = itemStack.peek().getType();
			break;
		case 9:
			throw new UndefinedPropertyException("type", getNodeKind());
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}

	public void setType(SmType schema) {
		switch (this.getNodeType()) {
		case 1:
		case 2:
			itemStack.peek().setType(schema);
			break;
		case 3:
		case 9:
			throw new UndefinedPropertyException("declaration", getNodeKind());
		default:
			throw new UnsupportedOperationException();
		}
	}

	public XmlValidity getValidity() {
		XmlValidity result = XmlValidity.NOT_KNOWN;
		switch (this.getNodeType()) {
		case 1:
		case 2:
			result = itemStack.peek().mi_validity;
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}

	public void setValidity(XmlValidity validity) {
		switch (this.getNodeType()) {
		case 1:
		case 2:
			itemStack.peek().mi_validity = validity;
			break;
		case 3:
		case 9:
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
			try {
				List attributes = (List) itemStack.peek().getAttributes();
				if (attributes != null && attributes.size() > 0) {
					result = true;
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		default:
			// should not be called for other node kinds.
			throw new UnsupportedOperationException();
		}
		return result;
	}

	public boolean hasChildren() {
		boolean result = false;
		switch (getNodeType()) {
		case 1:
			try {
				List children = (List) itemStack.peek().getChildren();
				if (children != null && children.size() > 0) {
					result = true;
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		default:
			// should not be called for other node kinds.
			throw new UnsupportedOperationException();
		}
		return result;
	}
	
	public boolean moveToFirstAttribute() {
		boolean moved = false;
		switch (getNodeType()) {
		case 1:
			try {
				ItemInfoArray attributes = itemStack.peek().getAttributes();
				if (attributes != null && attributes.size() > 0) {
					ItemInfo item = attributes.get(FIRST_INDEX);
					itemStack.push(item, true);
					moved = true;
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return moved;
	}

	public boolean moveToNextAttribute() {
		boolean moved = false;
		switch (getNodeType()) {
		case 2:
			ItemInfo child = itemStack.pop();
			// Get the parent element
			ItemInfo parent = itemStack.peek();
			try {
				ItemInfoArray attributes = parent.getAttributes();
				// This relies on the mi_index of an attribute item being its position in the
				// parent's attribute list.
				int index = child.mi_index + 1;
				// Move ahead if not at end
				if (index < attributes.size()) {
					ItemInfo next = attributes.get(index);
					itemStack.push(next, true);
					moved = true;
				} else {
					// Back to where we were if no movement.
					itemStack.push(child, true);
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		default:
			// should not be called for other node kinds.
			throw new UnsupportedOperationException();
		}
		return moved;
	}

	public boolean moveToFirstNamespace() {
		boolean moved = false;
		switch (this.getNodeType()) {
		case 1:
			try {
				ItemInfo source = itemStack.peek();
				if (source.getNamespaces(hasXsiNamespace()).size() > 0) {
					itemStack.push((ItemInfo) source.getNamespaces(false).get(0), true);
					moved = true;
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return moved;
	}

	public boolean moveToNextNamespace() {
		boolean moved = false;
		switch (this.getNodeType()) {
		case 13:
			// As with attributes, mi_index is taken as the position in the parent's namespace
			// list.
			ItemInfo child = itemStack.peek();
			// Get index of namespace
			int index = child.mi_index;
			// step up to parent - we must stay at the same level!
			moveToParent();
			// get the parent element
			ItemInfo source = itemStack.peek();
			try {
				// find out if next namespace entry exists.
				if (source.getNamespaces(hasXsiNamespace()).size() > index + ONE_FLAG) {
					// If so, move onto it.
					itemStack.push((ItemInfo) source.getNamespaces(false).get(index + ONE_FLAG), true);
					moved = true;
				} else {
					// if not, stay where we are.
					itemStack.push(child, true);
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return moved;
	}

	/**
	 * Returns the namespace URI for a given prefix.
	 * @param prefix value must be a valid prefix
	 * @return uri namespace uri associated with prefix
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		String uri = null;
		// Ask user-provided prefix map
		try {
			// The lookup order is the caller's resolver, then the internal prefix map, then the
			// base class. The finally block runs whether the resolver found nothing or threw.
			if (getNamespaceResolver() != null) {
				uri = getNamespaceResolver().getNamespaceURIForPrefix(prefix);
			}
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
			// Go on, we may find it in the prefix map.
		} finally {
			// Ask internal prefix map
			if (uri == null) {
				uri = getPrefixMap().getNamespaceURIForPrefix(prefix);
			}
		}
		// Do the generic lookup
		if (uri == null) {
			uri = super.getNamespaceURIForPrefix(prefix);
		}
		return uri;
	}

	/**
	 * Returns a prefix associated with a given namespace.
	 * If one is not bound to the tree, one is made up.
	 * @param namespaceURI uri of requested namespace
	 * @return prefix prefix associated with uri or one made up if not found.
	 */
	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		String prefix = null;
		// Ask user-provided prefix map
		if (namespaceURI != null) {
			try {
				if (getNamespaceResolver() != null) {
					prefix = getNamespaceResolver().getPrefixForNamespaceURI(namespaceURI);
				}
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
				// Go on, we may find it in the prefix map.
			} finally {
				// Ask internal prefix map
				if (prefix == null) {
					prefix = getPrefixMap().getPrefixForNamespaceURI(namespaceURI);
				}
			}
		}
		// Do the generic lookup
		if (prefix == null) {
			prefix = super.getPrefixForNamespaceURI(namespaceURI);
			if (prefix == null) {
				prefix = "";
			}
		}
		return prefix;
	}
	
	// ===========================================================================
	// ContentHandler interface
	// ===========================================================================

	public void newDocument(String baseUri) {
		// Nothing to do; the root item is created by the first createElement().
	}

	/**
	 * Create the document.
	 * @param name name of the root element
	 * @throws ConversionException
	 */
	private void initDocument(ExpandedName name) throws ConversionException {
		// The first element name becomes the root name, replacing any name given to the
		// constructor.
		this.rootName = name;
		if (rootReflector != null) {
			// The root object is created through the root reflector with no parent, before the
			// name check below.
			setRootObject(rootReflector.createRootObject(rootName, null));
			SmDataComponent declaration = null;
			// Here a supplied rootType wins over the declaration's type; moveToChild does the
			// reverse and prefers the declared type.
			SmType type = rootType;
			if (rootName == null) {
				throw new RuntimeException("XmlCursor4Java.initDocument: root must have a name.");
			}
			SmNamespace ns = getNamespace(rootName.getNamespaceURI());
			if (ns != null) {
				declaration = (SmDataComponent) ns.getComponent(
						1, rootName.getLocalName());
				if (declaration != null && (type == null || type == XSDL.UNTYPED_ANY)) {
					type = declaration.getType();
				}
			}
			itemStack.push(new ItemInfo(this, getRootObject(), null, 
					rootReflector,
					rootName,
					(short) 1,
					declaration, type, 0),
					true);
			if (itemStack.isEmpty()) {
				throw new RuntimeException("XmlCursor4Java.newDocument: unable to create root object.");
			}
		} else {
			throw new RuntimeException("XmlCursor4Java.newDocument: reflector for root object must be supplied.");
		}
	}

	/**
	 * Creates an element as a child of the current node and moves to it.
	 * @param name expanded name of node
	 * @param baseUri base URI of node
	 * @param hint
	 */
	public void createElement(ExpandedName name, String baseUri, XmlCursor hint) {
		// Attributes of the new element are collected until an xsi:type arrives, so they can be
		// reapplied with the overriding type.
		collectingAttributes = true;
		if (name == null) {
			throw new IllegalArgumentException("XmlCursor4Java.createElement: element name cannot be null.");
		}
		switch (this.getNodeType()) {
		// An empty stack means nothing was built yet, so the first element becomes the root.
		case 9:
			try {
				initDocument(name);
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		case 1:
			ItemInfo parent = itemStack.peek();
			pendingAttributes.clear();
			collectingAttributes = true;
			SmDataComponent declaration = null;
			SmType type = null;
			// The type is known for the context
			if (parent.getType() != null) {
				// The child's declaration is looked up in the parent's type. With no parent type,
				// declaration and type stay null and the child is typed from its Java class only.
				declaration = SmSupport.getComponentInContext(parent.getType(), name.getNamespaceURI(), name.getLocalName());
				if (declaration != null) {
					type = declaration.getType();
				}
			}
            XmlReflector reflector = null;
			try {
				reflector = parent.getReflector();
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			createAndMoveToChild(reflector, parent, name, declaration, type);
			break;
		default:
			throw new RuntimeException("XmlCursor4Java.createElement: only document and element nodes can have child elements.");
		}
	}

	/**
	 * Creates and moves to a child node.
	 * @param reflector
	 * @param parent
	 * @param name
	 * @param declaration
	 * @param type
	 */
	protected void createAndMoveToChild(XmlReflector reflector, ItemInfo parent, ExpandedName name, 
			SmDataComponent declaration, SmType type) {
		// A parent without a reflector holds a simple value and cannot receive child elements.
		if (reflector == null) {
			throw new RuntimeException("XmlCursor4Java.createAndMoveToChild: " +
					"since " + parent.getName() + " has no reflector, " + name +
					" cannot be added as its child.");
		}
		// This is the position of this occurrence among same-named children, passed to the
		// reflector as its index. remove() passes -1 for the same name so the count stays in step.
		int regId = parent.getThenIncrementPropertyCount(name, 1, false);
		try {
			// Determine the class of object (if any) - else assume simple type.
			Class cls = reflector.getPropertyClass(parent.getObject(), name, regId);
			// Now create
			Object child = null;
			XmlReflector childReflector = null;
			// Not simple if the type is complex, or if there is no type and the class is null or complex.
			boolean isSimpleType = (type != null && SmSupport.isSimpleType(type)) ||
			(type == null && isSimpleType(cls));
			if (!isSimpleType) {
				child = reflector.createProperty(getXmlReflectorProvider(), this, parent.getObject(), name, regId);
				if (reflector == null) {
					childReflector = getXmlReflectorProvider().getReflector(name, getExprFocus(), getExprContext(), cls);
				} else {
					childReflector = getPropertyReflector(reflector, parent.getObject(), name, regId);
				}
			}
			// Neither object nor reflector means a simple leaf whose text is later stored through
			// the parent (see createText). This is refused only when the type is complex, or, with
			// no type, when the class is known, not simple, and the name is not a primitive item
			// name.
			if (child == null && childReflector == null) {
				boolean ok = true;
				if (type != null) {
					if (!SmSupport.isSimpleType(type)) {
						ok = false;
					}
				}
				else
				{
					if (cls != null && !isSimpleType(cls) && !isPrimitiveItemName(name.getLocalName())) {
						ok = false;
					}
				}
				if (!ok) {
					throw new RuntimeException("Unable to create " + name + " as a property of a " + parent.getObject().getClass().getName() +
							" class named " + parent.getName());
				}
			} else if (child == null) {
				// The reflector is known but createProperty gave no object, so the child reflector
				// builds one, given the parent object.
				child = childReflector.createRootObject(name, parent.getObject());
			}
			// Now set the value into target
			if (child != null && reflector != null) {
				// setProperty returns the parent, which may be a new instance for immutable
				// objects, so the item's object is replaced by it.
				parent.setObject(reflector.setProperty(parent.getObject(), name, regId, child));
			}
			// Now push a child onto the stack and continue processing
			itemStack.push(new ItemInfo(this, 
					child, parent,
					childReflector,
					name,
					(short) 1,
					declaration, type, regId),
					false);
		} catch (ConversionException e) {
			throw new RuntimeWrapException(e.getMessage(), e);
		}
	}

	/**
	 * Checks whether the name is that of an item of a Java built-in type
	 * @param itemName
	 * @return true if it is
	 */
	private boolean isPrimitiveItemName(String itemName)
	{
		// These names match items of Java wrapper types and String. Such items are written into
		// their parent's property, not into themselves.
		if (itemName.equals("String_item") ||
		itemName.equals("Character_item") ||
		itemName.equals("Boolean_item") ||
		itemName.equals("Byte_item") ||
		itemName.equals("Short_item") ||
		itemName.equals("Integer_item") ||
		itemName.equals("Long_item") ||
		itemName.equals("Float_item") ||
		itemName.equals("Double_item"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Simply wraps in an untyped value and delegates to createText(XmlTypedValue).
	 * @param content
	 */
	public void createText(String content, XmlCursor hint) {
		createText(new XmlUntypedAtomicValue(content), hint);
	}

	/**
	 * Set content on the current item.
	 * @param content
	 */
	public void createText(XmlTypedValue content, XmlCursor hint) {
		switch (this.getNodeType()) {
		case 1:
		case 9:
			ItemInfo child = itemStack.peek();
			try {
				XmlReflector reflector = child.getReflector();
				if (reflector != null) {
					if (child.getObject() != null) {
						// The serialized form is what gets stored, so typed content is reduced to
						// its string here.
						String str = content.getSerializedForm(this);
						if (StringUtilities.isWhitespace(str)) {
							// Whitespace-only text is ignored.
						} else if (isPrimitiveItemName(reflector.getRootName().localName)) {
							// The value of a primitive item belongs to the parent and is stored
							// under the child's name and index.
							ItemInfo parent = itemStack.getParent();
							parent.setObject(setProperty(parent.getReflector(), parent.getObject(), child.getName(), child.mi_index, str));
						} else {
							// Simply set the string value.
							setStringValue(reflector, child.getObject(), child.mi_textIndex, str);
						}
					} else {
						// No object yet: the text is converted to the reflector's root class and
						// set both on the item and into the parent. Without a converter nothing is
						// stored.
						Class cls = reflector.getRootClass();
						TypeConverter converter = DefaultConverterRegistry.getTypeConverter(
								getTypeConverterProvider(),
								child.getDeclaration(),
								child.getType(),
								getExprFocus(),
								getExprContext(),
								cls);
						if (converter != null) {
							// Set the value of the object
							Object value = converter.convertSimpleType(content);
							ItemInfo parent = itemStack.getParent();
							child.setObject(value);
							parent.setObject(setProperty(parent.getReflector(), parent.getObject(),
									getName(), child.mi_index, value));
						}
					}
					// This is counted for every text call on an item with a reflector, ignored
					// whitespace included, so successive text chunks go to successive text
					// indexes.
					child.mi_textIndex++;
				}
				else
				{
					// No reflector: the item is a simple leaf made by createAndMoveToChild. The
					// value is converted to the parent property's class, or stored as its
					// serialized string when no converter fits. At the root, with no parent,
					// nothing is stored.
					ItemInfo parent = itemStack.getParent();
					Object value = null;
					if (parent != null) {
						Class cls = parent.getReflector().getPropertyClass(parent.getObject(), child.getName(), ZERO_INDEX);
						TypeConverter converter = DefaultConverterRegistry.getTypeConverter(
								getTypeConverterProvider(),
								child.getDeclaration(),
								child.getType(),
								getExprFocus(),
								getExprContext(),
								cls);
						if (converter != null) {
							value = converter.convertSimpleType(content);
						} else {
							value = content.getSerializedForm(this);
						}
						parent.setObject(setProperty(parent.getReflector(), 
								parent.getObject(), child.getName(), child.mi_index,
								value));
					}
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			break;
		default:
			throw new RuntimeException("XmlCursor4Java.createText: only document and element nodes can have text children.");
		}
	}


	/**
	 * Delegates to setAttributeTypedValue(ExpandedName name, XmlTypedValue v).
	 * @param name name of attribute
	 * @param value string value of attribute.
	 */
	public void setAttributeStringValue(ExpandedName name, String value) {
		setAttributeTypedValue(name, new XmlUntypedAtomicValue(value));
	}

	/**
	 * Create or set a reflector property of the specified name on the given object.
	 * @param name name of property to set
	 * @param value value to set as a typed value
	 * @return the object returned by setProperty
	 */
	protected Object setAttributeProperty(ExpandedName name, XmlTypedValue value, XmlReflector reflector, Object object, SmDataComponent declaration, SmType type) {
		try {
			// Attributes always use index -9999. Without a converter, the serialized string is
			// set.
			Class cls = reflector.getPropertyClass(object, name, -9999);
			TypeConverter converter = DefaultConverterRegistry.getTypeConverter(
					getTypeConverterProvider(), 
					declaration,
					type,
					new DefaultExprFocus(this, 1,1),
					new XmlCursorExprContext(this),
					cls);
			Object rawValue = null;
			if (converter != null) {
				rawValue = converter.convertSimpleType(value);
			} else {
				rawValue = value.getSerializedForm(this);
			}
			return setProperty(reflector, object, name, -9999, rawValue);
		} catch (ConversionException e) {
			throw new RuntimeWrapException(e.getMessage(), e);
		}
	}

	/**
	 * Delegates to setAttributeTypedValue(ExpandedName name, XmlTypedValue v, null).
	 * @param name name of attribute
	 * @param value typed value of attribute.
	 */
	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
		setAttributeTypedValue(name, value, null);
	}

	/**
	 * Create or set a reflector property of the specified name on the current object.
	 * Handles xsi:type, ID and IDREF attributes.
	 * @param name name of property to set
	 * @param value value to set as a typed value
	 */
	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute attr) {
		if (name == null) {
			throw new IllegalArgumentException("XmlCursor4Java.setAttributeTypedValue: attribute name cannot be null.");
		}
		short xmlNodeType = this.getNodeType();
		String str = value.getSerializedForm(this);
		switch (xmlNodeType) {
		case 1:
			ItemInfo item = itemStack.peek();
	        XmlReflector reflector = null;
			try {
				reflector = item.getReflector();
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
			// xsi:type ends attribute collection for this element. Each attribute seen before it
			// was already applied with the declared type and kept in pendingAttributes. Once the
			// overriding type is set they are all applied again, so the attribute declarations of
			// the derived type take effect.
			if (XSDL.ATTR_TYPE.getExpandedName().equals(name)) {
				// This must be cleared before the replay below. Otherwise the replayed calls would
				// add to pendingAttributes while it is being iterated, and the iterator would
				// fail.
				collectingAttributes = false;
				// xsi:type -- override declared type and apply pending ones
				try {
					ExpandedName xsiTypeName;
					if (value instanceof ExpandedName) {
						xsiTypeName = (ExpandedName) value;
					} else {
						xsiTypeName = expandQName(value.getSerializedForm(this), this);
					}
					SmNamespace ns = getNamespace(xsiTypeName.getNamespaceURI());
					// If the prefix resolves but the namespace or type is not found, the item
					// keeps its type and the pending attributes are still replayed with it.
					if (ns != null) {
						SmType type = (SmType) ns.getComponent(0, xsiTypeName.getLocalName());
						if (type != null) {
							// As the xsi:type overrides the declared type, we must flag it.
							item.setType(type);
							item.setIsTypeOverride(true);
						}
					}						
					// Apply pending attributes -- this element now has a type.
					if (pendingAttributes.size() > 0) {
						// AttributeEntry keeps Object identity for equality and the set is a
						// HashSet, so the replay order is not the order in which the attributes
						// arrived.
						for (Iterator attrs = pendingAttributes.iterator(); attrs.hasNext(); ) {
							AttributeEntry entry = (AttributeEntry) attrs.next();
							// Process pending attributes again 
							setAttributeTypedValue(entry.name, entry.value, entry.attribute);
						}
					}
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException e)	{
					throw new RuntimeException("Invalid xsi:type value: + " + e.getMessage());
				}
				pendingAttributes.clear();
			} else {
				if (collectingAttributes) {
					pendingAttributes.add(new AttributeEntry(name, value, attr));
				}
				// ID/IDREF is decided from the value's class first, then from the declared
				// attribute type. Only when no declaration is found is it decided from the
				// attribute name.
				boolean isId = value instanceof XsID;
				boolean isIdRef = value instanceof XsIDREF;
				boolean hasReferent = false;
				boolean handled = false;
				SmDataComponent declaration = null;
				SmType type = null;
				// Look up the attribute declaration in the element's type
				if (item.getType() != null) {
					declaration = SmSupport.getAttributeInContext(item.getType(), name.getNamespaceURI(), name.getLocalName());
					if (declaration != null) {
						type = declaration.getType();
						if (!isId && !isIdRef) {
							isId = getReferenceManager().isId(type);
						}
						if (!isId && !isIdRef) {
							isIdRef = getReferenceManager().isIdReference(type);
						}
					}
				}
				// Without a declaration, decide by the attribute name
				if (!isId && !isIdRef && (item.getType() == null || declaration == null)) {
					isId = getReferenceManager().isId(name);
					if (!isId) {
						isIdRef = getReferenceManager().isIdReference(name);
					}
				}
				if (isId) {
					// Register the object under its ID, then tell the reflector.
					getReferenceManager().addReference(str, item.getObject());
					try {
						reflector.setIdValue(item.getObject(), str);
					} catch (ConversionException e) {
						throw new RuntimeWrapException(e.getMessage(), e);
					}
					handled = true;
				} else if (isIdRef) {
					Object referent = getReferenceManager().getReferent(str);
					try {
						if (referent == null) {
							// Not yet known -- set it when the referent is resolved.
							UnresolvedReference u = new UnresolvedReference(str, this);
							// The entry records the parent item, the element name and its index,
							// so resolved() can write the referent into exactly that property
							// slot. Meanwhile the item's own object is cleared.
							addUnresolved(u, this.itemStack.getParent(), item.getName(), item.mi_index);
							item.setObject(null);
							hasReferent = true;
							if (itemStack.getParent() == null) { // If the owner is the root
								// With no parent, the reference itself stands as the root object
								// until resolved() replaces it with the referent.
								setRootObject(u);
							}
						} else {
							item.setObject(referent);
							ItemInfo parent = itemStack.getParent();
							if (parent != null) {
								parent.setObject(setProperty(parent.getReflector(), parent.getObject(),
										item.getName(), item.mi_index, referent));
							}
						}
					} catch (ConversionException e) {
						throw new RuntimeWrapException(e.getMessage(), e);
					}
					handled = true;
				}
				// ID and IDREF attributes are fully handled above; only other attributes become
				// ordinary properties.
				if (!handled && reflector != null && !hasReferent) {
					if (!isId) {
						try {
							item.setObject(setAttributeProperty(name, value, reflector, item.getObject(), declaration, type));
						} catch (ConversionException e) {
							throw new RuntimeWrapException(e.getMessage(), e);
						}
					}
					else
					{
						try {
							item.setObject(setProperty(reflector, item.getObject(), name, -9999, str));
						} catch (ConversionException e) {
							throw new RuntimeWrapException(e.getMessage(), e);
						}
					}
				}
				item.getThenIncrementPropertyCount(name, 1, true);
			}
			break;
		default:
			throw new RuntimeException("XmlCursor4Java.createElement: only element nodes can have attribute children.");
		}
	}

	/**
	 * Set prefix mapping on current node.
	 * @param prefix lexical prefix for uri mapping
	 * @param uri name space of prefix
	 */
	public void setPrefixMapping(String prefix, String uri) {
		switch (this.getNodeType()) {
		case 1:
			getPrefixMap().setPrefixMapping(prefix, uri);
			break;
		default:
			throw new RuntimeException("XmlCursor4Java.setPrefixMapping: only element nodes can have namespaces.");
		}
	}

	public void createComment(String value, XmlCursor hint) {
	}

	public void createProcessingInstruction(String name, String value, XmlCursor hint) {
	}

	/**
	 * Remove the object that the cursor is referencing.
	 */
	public void remove() {
		ItemInfo item = itemStack.peek();
		ItemInfo parent = itemStack.getParent();
		// Removing the root clears the root object and the stack, returning the cursor to the
		// document node.
		if (parent == null) {
			// root node
			setRootObject(null);
			itemStack.clear();
		}
		else {
			// The children list is only updated if it was already loaded.
			if (parent.isChildrenLoaded()) {
				try {
					parent.getChildren().remove(item);
				} catch (ConversionException e) {
					throw new RuntimeWrapException("XmlCursor4Java.remove: " + e.getMessage(), e);
				}
			}			
			// Decrement count so adjacent property can be found.
			parent.getThenIncrementPropertyCount(item.getName(), -1, item.mi_kind == 2);
		}
	}

	protected boolean hasXsiNamespace() {
		// An element's namespaces include xsi only when it has an xsi:type override or is nilled.
		if (XmlCursorSupport.getOverrideTypeStringValue(this) != null) {
			return true;
		}
		return XmlCursorSupport.isNilled(this);
	}
	
	// Helper Methods

	/**
	 * Returns the namespace from a given a uri -- provided the namespace and schema providers have been set.
	 * @param uri
	 */
	private SmNamespace getNamespace(String uri) {
		SmNamespace result = null;
		// The namespace provider is asked first, and the schema model provider only when it has no
		// match.
		if (getNsProvider() != null) {
			result = getNsProvider().getNamespace(uri);
		}
		if (result == null && getSchemaModelProvider() != null) {
			result = getSchemaModelProvider().getSchema(uri);
		}
		return result;
	}

	/**
	 * Convenience method for expanding qnames.
	 * @param qname
	 * @param resolver
	 * @return expanded name
	 * @throws PrefixToNamespaceResolver.PrefixNotFoundException
	 */
	private static ExpandedName expandQName(String qname, PrefixToNamespaceResolver resolver)
			throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return ExpandedName.makeName(
			resolver.getNamespaceURIForPrefix(QName.getPrefix(qname)),
			QName.getLocalName(qname));
	}

	protected int getMaxRepeats() {
		return maxRepeats;
	}

	protected void setMaxRepeats(int maxRepeats) {
		this.maxRepeats = maxRepeats;
	}
	
	private void setRootObject(Object root) {
		this.rootObject = root;
	}

	public Object getRootObject() {
		return rootObject;
	}
	
	public SmNamespaceProvider getNsProvider() {
		return nsProvider;
	}

	public void setNsProvider(SmNamespaceProvider masterNamespace) {
		this.nsProvider = masterNamespace;
	}

	public SchemaModelProvider getSchemaModelProvider() {
		return schemaModelProvider;
	}

	protected void setSchemaModelProvider(SchemaModelProvider rootSchema) {
		this.schemaModelProvider = rootSchema;
	}

	protected TypeConverterProvider getTypeConverterProvider() {
		return typeConverterProvider;
	}

	protected XmlReflectorProvider getXmlReflectorProvider() {
		return xmlReflectorProvider;
	}
	
	public NamespaceResolver getNamespaceResolver() {
		return namespaceResolver;
	}

	/**
	 * @param prefixMapper
	 */
	public void setNamespaceResolver(NamespaceResolver prefixMapper) {
		this.namespaceResolver = prefixMapper;
	}

	public PrefixHintProvider getPrefixHintProvider() {
		return prefixHintProvider;
	}

	public void setPrefixHintProvider(PrefixHintProvider prefixMapper) {
		this.prefixHintProvider = prefixMapper;
	}
	
	/**
	 * Gets the prefix map, creating one on first use.
	 */
	DumbPrefixMap getPrefixMap() {
		if (prefixMap == null) {
			prefixMap = new DumbPrefixMap(getPrefixHintProvider(), getNamespaceResolver());
		}
		return prefixMap;
	}
		
	public FsmStack getStack() {
		return itemStack;
	}

	/**
	 * @return Returns the reference manager.
	 */
	public ReferenceManager getReferenceManager() {
		return referenceManager;
	}

	/**
	 * @param referenceResolver The reference manager to set.
	 */
	public void setReferenceManager(ReferenceManager referenceResolver) {
		this.referenceManager = referenceResolver;
	}

	// Implements UnresolvedReferenceListener -- callback from insertion of object referred to
	public void resolved(String referenceId, Object referent) {
		// Every unresolved entry with this reference id is filled, since addUnresolved keeps them
		// in a list keyed by that id.
		List entries = (List) getUnresolvedMap().remove(referenceId);
		// Now set the resolved object into its place
		for (int i = 0; entries != null && i < entries.size(); i++) {
			UnresolvedEntry u = (UnresolvedEntry) entries.get(i);
			ItemInfo pendingItem = u.item;
			// A null item marks a root-level reference, so the referent becomes the root object.
			if (pendingItem == null) {
				setRootObject(referent);
			} else {
				try {
					// As elsewhere, the parent's object is replaced by what setProperty returns.
					pendingItem.setObject(
							setProperty(pendingItem.getReflector(),
									pendingItem.getObject(), u.name,
									u.index, referent));
				} catch (ConversionException e) {
					throw new RuntimeWrapException(e.getMessage(), e);
				}
			}
		}
	}

	private void addUnresolved(UnresolvedReference u, ItemInfo pendingItem, ExpandedName name, int index) {
		getReferenceManager().addUnresolvedReference(u);
		// Entries with the same id are listed together; the list is copied, as clones share it.
		List entries = (List) getUnresolvedMap().get(u.getReferenceId());
		entries = (entries == null) ? new ArrayList() : new ArrayList(entries);
		entries.add(new UnresolvedEntry(u, pendingItem, name, index));
		getUnresolvedMap().put(u.getReferenceId(), entries);
	}

	private HashMap getUnresolvedMap() {
		if (unresolvedMap == null) {
			unresolvedMap = new HashMap();
		}
		return unresolvedMap;
	}

	/**
	 * Holds an unresolved reference and where to set its referent.
	 */
	private static class UnresolvedEntry {
		UnresolvedReference reference;
		ItemInfo item;
		ExpandedName name;
		int index;

		public UnresolvedEntry(final UnresolvedReference reference, final ItemInfo parent, final ExpandedName name, final int index) {
			this.reference = reference;
			this.item = parent;
			this.name = name;
			this.index = index;
		}
	}

	/**
	 * Wraps a call to the factory so that subclasses can override.
	 * @param declaration
	 * @param choices
	 * @param contentHandler
	 * @param modelProvider
	 * @throws SmException
	 */
	protected void generateElement(SmVisitorHost declaration,
			XmlInstanceChoices choices, XmlContentHandler contentHandler,
			SchemaModelProvider modelProvider) throws SmException {
		XmlInstanceFactory.generateElement(declaration, choices, contentHandler, modelProvider);
	}

	/**
	 * Wraps a call to the factory so that subclasses can override.
	 * @param declaration
	 * @param choices
	 * @param contentHandler
	 * @param modelProvider
	 * @throws SmException
	 */
	protected void generateElement(SmVisitorHost declaration,
			XmlInstanceChoices choices, XmlContentHandler contentHandler,
			SmNamespaceProvider modelProvider) throws SmException {
		XmlInstanceFactory.generateElement(declaration, choices, modelProvider, contentHandler);
	}

	/**
	 * Wraps a call to the factory so that subclasses can override.
	 * @param type
	 * @param rootName
	 * @param choices
	 * @param contentHandler
	 * @param modelProvider
	 * @throws SmException
	 */
	protected void generateElementFromType(SmType type, ExpandedName rootName,
			XmlInstanceChoices choices, XmlContentHandler contentHandler,
			SchemaModelProvider modelProvider) throws SmException {
		XmlInstanceFactory.generateElementFromType(type, rootName, choices, contentHandler, modelProvider);
	}

	/**
	 * Wraps a call to the factory so that subclasses can override.
	 * @param type
	 * @param rootName
	 * @param choices
	 * @param contentHandler
	 * @param modelProvider
	 * @throws SmException
	 */
	protected void generateElementFromType(SmType type, ExpandedName rootName,
			XmlInstanceChoices choices, XmlContentHandler contentHandler,
			SmNamespaceProvider modelProvider) throws SmException {
		XmlInstanceFactory.generateElementFromType(type, rootName, choices, modelProvider, contentHandler);
	}

	/**
	 * Returns the reflector of a property given its name.
	 * @param reflector the reflector for the object
	 * @param object the object
	 * @param name	name of the property
	 * @param index	the position of the property, if more than one of same name
	 * @return		reflector for the property
	 * @throws ConversionException	if anything goes wrong
	 */
	protected XmlReflector getPropertyReflector(XmlReflector reflector,
			Object object, ExpandedName name, int index) throws ConversionException {
		XmlReflector result = null;
		result = reflector.getPropertyReflector(getXmlReflectorProvider(), this, object, name, index);
		// A list inside a list gets a new list reflector whose items are named List_item in the
		// current item's namespace.
		if (reflector instanceof UtilListReflector && result instanceof UtilListReflector) {
	        // Children of a list are given List_item names.
			name = ExpandedName.makeName(itemStack.peek().getName().getNamespaceURI(), "List_item");
	        result = new UtilListReflector(name, null, result.getRootClass());
		}
	    return result;
	}

	/**
	 * Returns the property names of a reflector and object.
	 * @param reflector the reflector for the object 
	 * @param object the object
	 * @return		an array of names of the properties
	 * @throws ConversionException	if anything goes wrong
	 */
	protected ExpandedName[] getPropertyNames(XmlReflector reflector, Object object) throws ConversionException {
		return reflector.getPropertyNames(object);
	}
	
	/**
	 * Returns a value from a reflector and object.
	 * @param reflector the reflector for the object 
	 * @param object the object
	 * @param name	name of the property
	 * @param index	the position of the property being returned, if more than one of same name. 
	 * Attributes use -9999.
	 * @return		the value of the property
	 * @throws ConversionException	if anything goes wrong
	 */
	protected Object getProperty(XmlReflector reflector, Object object, ExpandedName name, int index) throws ConversionException {
		return reflector.getProperty(object, name, index);
	}

	/**
	 * Set property on object.
	 * @param reflector the reflector for the object 
	 * @param object the object
	 * @param name	name of the property
	 * @param index	the position of the property being set, if more than one of same name
	 * @param value value to set
	 * @return		the parent, which allows back-tracking in case we have
	 * immutable objects.
	 * @throws ConversionException	if anything goes wrong
	 */
	protected Object setProperty(XmlReflector reflector, Object object, ExpandedName name, int index, Object value) throws ConversionException {
		return reflector.setProperty(object, name, index, value);
	}

	/**
	 * Sets string value of default property item.
	 * @param reflector the reflector for the object 
	 * @param object the object to modify
	 * @param index index of the default property/simple content
	 * @param value string value representing the content of the object.
	 * @throws ConversionException	if anything goes wrong
	 */
	protected void setStringValue(XmlReflector reflector, Object object, int index, String value) throws ConversionException {
		reflector.setStringValue(object, index, value);
	}

	/**
	 * Gets string value of default property.
	 * @param reflector the reflector for the object 
	 * @param object the object
	 * @param index index of the default property/simple content
	 * @return string value of the property, or null if the object is null
	 * @throws ConversionException	if anything goes wrong
	 */
	protected String getStringValue(XmlReflector reflector, Object object, int index) throws ConversionException {
		String result = null;
		if (object != null) {
			result = reflector.getStringValue(object, index);
		}
		return result;
	}

	/**
	 * Get number of properties matching the specified name. Special case: name==null for all properties.
	 * @param reflector the reflector for the object 
	 * @param object the object
	 * @param name name of property to match, or null for all properties
	 * @return number of matching properties.
	 */
	protected int countProperties(XmlReflector reflector, Object object, ExpandedName name) throws ConversionException {
		int result = 0;
		if (name != null) {
			int index = 0;
			try {
				// Indexes are probed from 0 until the first null, so a null value ends the count.
				// For example, values a, null, c count as 1.
				while (getProperty(reflector, object, name, index++) != null) {
					result++;
				}
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}
		} else {
			// A null name counts every property listed by getPropertyNames.
			result = countAllProperties(reflector, object);
		}
		return result;
	}

	/**
	 * Gets a count of all properties of an object with the specified reflector
	 * @param reflector the reflector for the object 
	 * @param object the object
	 * @return number of properties.
	 */
	protected int countAllProperties(XmlReflector reflector, Object object) {
		int result = 0;
		try {
			ExpandedName[] names = getPropertyNames(reflector, object);
			for (int j = 0; names != null && j < names.length; j++) {
		 		int count = countProperties(reflector, object, names[j]);
		 		result += count;
			}
		} catch (ConversionException e) {
			throw new RuntimeWrapException(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Checks whether a class represents a simple type or not.
	 * @param cls
	 * @return true if simple type, false otherwise
	 */
	public static boolean isSimpleType(Class cls) {
		// A null class is not simple, which makes createAndMoveToChild build an object.
		if (cls == null) {
			return false;
		}
		if (cls.equals(boolean.class)) {
			return true;
		} else if (cls.equals(char.class)) {
			return true;
		} else if (cls.equals(byte.class)) {
			return true;
		} else if (cls.equals(short.class)) {
			return true;
		} else if (cls.equals(int.class)) {
			return true;
		} else if (cls.equals(long.class)) {
			return true;
		} else if (cls.equals(float.class)) {
			return true;
		} else if (cls.equals(double.class)) {
			return true;
		} else if (cls.equals(void.class)) {
			return true;
		} else if (cls.equals(String.class)) {
			return true;
		} else if (cls.equals(Boolean.class)) {
			return true;
		} else if (cls.equals(Character.class)) {
			return true;
		} else if (cls.equals(Byte.class)) {
			return true;
		} else if (cls.equals(Short.class)) {
			return true;
		} else if (cls.equals(Integer.class)) {
			return true;
		} else if (cls.equals(Long.class)) {
			return true;
		} else if (cls.equals(Float.class)) {
			return true;
		} else if (cls.equals(Date.class)) {
			return true;
		} else if (cls.equals(java.sql.Date.class)) {
			return true;
		} else if (cls.equals(GregorianCalendar.class)) {
			return true;
		} else if (cls.equals(Double.class)) {
			return true;
		} else if (cls.equals(BigDecimal.class)) {
			return true;
		} else if (cls == byte[].class) {
			return true;
		} else if (cls.isEnum()) {
			return true;
		} else if (cls.equals(ExpandedName.class)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Used for unwrapping generic variables.
	 * @param value
	 * @return the value itself
	 */
	public Object getUnwrappedObject(Object value) {
		return value;
	}

	
	// StreamHandler stuff
	
	private XmlContentHandler contentHandler;

	private XmlCursor documentCursor;

	private XmlContentHandler getContentBuilder() {
		if (contentHandler == null) {
			contentHandler = new XmlCursorBuilder(this);
		}
		return contentHandler;
	}

	public void setDocumentLocator(Locator locator) {
		getContentBuilder().setDocumentLocator(locator);
	}
	
	public void setDocumentCursor(XmlCursor cursor) {
		documentCursor = cursor;
	}
	
	public void processingInstruction() throws SAXException {
	}

	public void startDocument() throws SAXException {
		getContentBuilder().startDocument();
	}

	public void endDocument() throws SAXException {
		getContentBuilder().endDocument();
		// The builder is dropped so the next document starts with a fresh one.
		contentHandler = null;
	}

	public void startElement() throws SAXException {
		// Each event reads the current node of documentCursor, which the caller must set and
		// position before the event.
		getContentBuilder().startElement(documentCursor.getName(),
				(SmElement) documentCursor.getDeclaration(),
				documentCursor.getType());
	}

	public void attribute() throws SAXException {
		getContentBuilder().attribute(documentCursor.getName(), 
				documentCursor.getStringValue(),
				(SmAttribute) documentCursor.getDeclaration());
	}

	public void text() throws SAXException {
		getContentBuilder().text(documentCursor.getStringValue(), false);
	}
	
	public void endElement() throws SAXException {
		getContentBuilder().endElement(documentCursor.getName(),
				(SmElement) documentCursor.getDeclaration(),
				documentCursor.getType());
	}

	public void comment() throws SAXException {
	}

	public DefaultExprFocus getExprFocus() {
		if (exprFocus == null) {
			// This is created lazily as position 1 of size 1 over this cursor.
			exprFocus = new DefaultExprFocus(this, FIRST_POSITION, FIRST_POSITION);
		}
		return exprFocus;
	}

	public void setExprFocus(DefaultExprFocus exprFocus) {
		this.exprFocus = exprFocus;
	}

	public XmlCursorExprContext getExprContext() {
		if (exprContext == null) {
			exprContext = new XmlCursorExprContext(this);
		}
		return exprContext;
	}

	public void setExprContext(XmlCursorExprContext exprContext) {
		this.exprContext = exprContext;
	}

	/**
	 * Maps namespaces to prefixes.
	 */
	protected class DumbPrefixMap implements NamespaceResolver {

		/**
		 * Prefix hint provider.
		 */
		private PrefixHintProvider prefixHints;

		/**
		 * Resolver used to avoid generating prefixes that are already bound.
		 */
		private NamespaceResolver fallbackResolver;

		/**
		 * Constructor.
		 * @param prefixHints	
		 * @param fallbackResolver	
		 */
		public DumbPrefixMap(PrefixHintProvider prefixHints, NamespaceResolver fallbackResolver) {
			this.prefixHints = prefixHints;
			this.fallbackResolver = fallbackResolver;
			// Special case, xml namespace
			setPrefixMapping("xml", "http://www.w3.org/XML/1998/namespace");
		}
		

		/**
		 * Add the mapping.
		 * @param prefix the prefix to map to the URI
		 * @param uri the name space to map to the prefix
		 */
		public void setPrefixMapping(String prefix, String uri) {
			// Both directions are overwritten without a check. Remapping a prefix to a new URI
			// leaves the old URI still pointing to it.
			prefixByUri.put(uri, prefix);
			uriByPrefix.put(prefix, uri);
		}

		/**
		 * Get a generated prefix. If no namespace given, we return the empty string.
		 * @param namespaceURI	
		 * @return the registered prefix, or construct a new one.
		 */
		public String getPrefixForNamespaceURI(String namespaceURI) {
			String prefix = null;
			if (namespaceURI != null) {
				// Ask user-provided prefix map
				if (prefixHints != null) {
					try {
						prefix = prefixHints.getPrefixForNamespaceURI(namespaceURI);
					}
					catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
						// ignored
					}
				}
				if (prefix == null) {
					prefix = (String) prefixByUri.get(namespaceURI);
				}
				if (prefix == null) {
					prefix = nextGeneratedPrefix();
					// A generated prefix is stored both ways, so the same URI always gets it back
					// and the prefix can be resolved.
					prefixByUri.put(namespaceURI, prefix);
					uriByPrefix.put(prefix, namespaceURI);
				}
			}
			return prefix == null ? "" : prefix;
		}

		/**
		 * Get the namespace URI for a prefix.
		 * @param prefix	
		 * @return	a namespace uri. If the prefix is not in the map, return null.
		 */
		public String getNamespaceURIForPrefix(String prefix) {
			String uri = null;
			uri = (String) uriByPrefix.get(prefix);
			return uri;
		}

		private String nextGeneratedPrefix() {
			String result = null;
			// Candidates ns_0, ns_1, and so on are tried, skipping any the fallback resolver
			// already binds. If it binds ns_0, the first prefix handed out is ns_1. The counter
			// never resets, so each candidate is tried only once.
			while (result == null) {
				result = GENERATED_PREFIX_BASE + prefixCounter++;
				try {
					if (fallbackResolver != null &&
							fallbackResolver.getNamespaceURIForPrefix(result) != null) {
						result = null;
					}
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
					// We can use that name.
				}
			}
			return result;
		}

		public Object clone() {
			// The constructor re-registers xml, then the copied maps replace its maps. The counter
			// is copied so the clone does not repeat generated prefixes.
			DumbPrefixMap result = new DumbPrefixMap(prefixHints, fallbackResolver);
			result.prefixByUri = (HashMap) prefixByUri.clone();
			result.uriByPrefix = (HashMap) uriByPrefix.clone();
			result.prefixCounter = prefixCounter;
			return result;
		}

		private HashMap prefixByUri = new HashMap();
		private HashMap uriByPrefix = new HashMap();

		private int prefixCounter = 0;
		private static final String GENERATED_PREFIX_BASE = "ns_";
	}
	
	private static class AttributeEntry {
		public ExpandedName name;
		public XmlTypedValue value;
		public SmAttribute attribute;
		public AttributeEntry(ExpandedName name, XmlTypedValue value, SmAttribute attr) {
			this.name = name;
			this.value = value;
			this.attribute = attr;
		}
	}
}
