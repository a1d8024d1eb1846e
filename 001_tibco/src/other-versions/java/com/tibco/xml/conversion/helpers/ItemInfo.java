/*
 * Represents one node of an XML view that is built lazily over a Java object graph walked by an
 * XmlCursor4Java: an element, a text node or a namespace node. Each item holds its Java value,
 * name, parent link and an index that is passed with the name when the value is read from or
 * written into the parent's object. loadContent builds children and attributes on demand, either
 * from the value through reflectors or through a ContentBuilder fed by the cursor from a schema
 * component or type. Namespace nodes are computed separately against the items on the cursor's
 * stack, and counters track how many occurrences of each name have been seen.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.JavaToXmlConverter;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.data.node.XmlTypes;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemInfo implements Cloneable, XmlTypes {

	/**
	 * Resolved lazily: while null, getValue reads it from the parent's object on each call.
	 */
	private Object value;
	private XmlTypedValue typedValue = null;
	private ExpandedName name;
	private XPathPatternExpr pattern;
	private XmlReflector reflector;
	/**
	 * The code treats 1 as an element, 3 as text and 13 as a namespace node.
	 */
	public final short kind;
	private ItemInfo parent;
	/**
	 * Position passed with the name to the parent's reflector in getValue and setValue.
	 */
	public final int index;
	private List namespaceItems; // ItemInfo [s]
	private List namespaceUris; // Strings
	public SmDataComponent component;
	public SmType type;
	private boolean nilled;

	public XmlValidity validity = XmlValidity.NOT_KNOWN;
	/**
	 * Set only by wrap (or copied by clone); once set, every loadContent call ends with an empty
	 * child list.
	 */
	private boolean exhausted = false;

	private String lexicalValue = null;

	/**
	 * Both lists stay null until loadContent or wrap fills them, which is all hasAttributes and
	 * hasChildren report.
	 */
	private ConversionNodeList attributes = null;
	private ConversionNodeList children = null;

	private XmlCursor4Java cursor = null;

	public int repeatCount = 0;

	/**
	 * Per-name occurrence counts, kept by incrementCount and read by getCount.
	 */
	private Map elementCounts = new HashMap();
	private Map attributeCounts = new HashMap();

	/**
	 * Child, attribute and namespace items are cloned one by one, while value, parent, reflector,
	 * component, type and cursor are shared. The cloned children still name this item, not the
	 * clone, as their parent. The raw value field is copied, so an unresolved value stays lazy in
	 * the clone.
	 */
	public Object clone() {
		ItemInfo clone = new ItemInfo(cursor, value, parent, reflector, name,
			kind, component, type, index);
		clone.typedValue = this.typedValue;
		clone.pattern = pattern;
		clone.validity = validity;
		clone.lexicalValue = lexicalValue;
		clone.exhausted = exhausted;
		clone.repeatCount = repeatCount;
		if (attributes != null) {
			clone.attributes = new ConversionNodeList();
			for (int i = 0; i < attributes.size(); i++) {
				clone.attributes.add((ItemInfo) attributes.get(i).clone());
			}
		}
		if (children != null) {
			clone.children = new ConversionNodeList();
			for (int i = 0; i < children.size(); i++) {
				clone.children.add((ItemInfo) children.get(i).clone());
			}
		}
		if (namespaceItems != null) {
			clone.namespaceItems = new ArrayList();
			for (int i = 0; i < namespaceItems.size(); i++) {
				clone.namespaceItems.add(((ItemInfo) namespaceItems.get(i))
					.clone());
			}
		}

		if (namespaceUris != null) {
			clone.namespaceUris = new ArrayList();
			for (int i = 0; i < namespaceUris.size(); i++) {
				clone.namespaceUris.add(namespaceUris.get(i));
			}
		}

		for (Iterator iter = elementCounts.keySet().iterator();
			iter.hasNext();
			) {
			Object key = iter.next();
			Object val = elementCounts.get(key);
			clone.elementCounts.put(key, val);
		}

		return clone;
	}

	public boolean hasAttributes() {
		return attributes != null; // List == null => not yet content read
	}

	public ConversionNodeList getAttributes() throws ConversionException {
		loadContent();
		return attributes;
	}

	public ConversionNodeList getChildren() throws ConversionException {
		loadContent();
		return children;
	}

	public boolean hasChildren() {
		return children != null;
	}

	public ExpandedName getName() {
		return name;
	}

	public XPathPatternExpr getPattern() {
		return pattern;
	}

	public void setPattern(XPathPatternExpr pattern) {
		this.pattern = pattern;
	}

	/**
	 * Resolves and caches the reflector through a chain of fallbacks: the parent's property
	 * reflector for this name and index, then the cursor's reflector provider for the value's
	 * class, then a type converter that is itself a reflector. The last fallback is a new
	 * IntrospectiveXmlReflector, used unless the component or type has text-only content.
	 * Simple-type values skip every step after the first. Only a non-null result is kept, so a
	 * null result is computed again on the next call.
	 */
	public XmlReflector getReflector2() throws ConversionException {
		// namespace (13) and text (3) nodes have no reflector
		if (reflector == null
			&& (kind != 13 && kind != 3)) {
			// Recursive: the parent's reflector is resolved first, up to the root.
			if (getParent() != null && getParent().getReflector2() != null) {
				reflector = cursor
					.getPropertyReflector(
						getParent().getReflector2(),
						getParent().getValue(),
						getName(),
						index);
			}
			if (reflector == null
				&& getValue() != null
				&& !XmlCursor4Java.isSimpleType(getValue().getClass())) {
				if (cursor.getXmlReflectorProvider() != null) {
					reflector =
						cursor.getXmlReflectorProvider().getReflector(
							getName(),
							cursor.getExprFocus(),
							cursor.getExprContext(),
							getValue().getClass());
				}
				if (reflector == null) {
					if (cursor.getTypeConverterProvider() != null) {
						TypeConverter converter =
							cursor.getTypeConverterProvider().getTypeConverter(
								getName(),
								cursor.getExprFocus(),
								cursor.getExprContext(),
								getValue().getClass());
						if (converter instanceof XmlReflector) {
							reflector = (XmlReflector) converter;
						}
					}
					if (reflector == null
						&& !(
							getComponent() != null
								&& SmSupport.isTextOnlyContent(getComponent()))
						&& !(
							getType() != null
								&& SmSupport.isTextOnlyContent(getType()))) {
						reflector =
							new IntrospectiveXmlReflector(
								getValue().getClass(),
								getName().getNamespaceURI(),
								getPattern());
					}
				}
			}
		}
		return reflector;
	}

	private void setReflector(XmlReflector reflector) {
		this.reflector = reflector;
	}

	/**
	 * Runs only while a list is still null and the value is non-null, and then chooses one of
	 * three paths: no reflector (leaf), a reflector without schema information, or content
	 * generated from the schema.
	 */
	private void loadContent() throws ConversionException {
		if ((children == null || attributes == null) && getValue() != null) {
			XmlReflector reflector = getReflector2();
			// Without a reflector the value is treated as a leaf, so both lists start empty and
			// only an element gets a single text child.
			if (reflector == null) {
				attributes = new ConversionNodeList();
				children = new ConversionNodeList();

				// element node: its value becomes a single text child
				if (kind == 1) {
					Object smSimpleType = null;

					SmType smType = getType();
					// A converter registered for the component, type and value class produces the
					// typed value; without one, the value's toString is wrapped as an untyped
					// atomic value.
					JavaToXmlConverter converter = DefaultConverterRegistry
							.getTypeConverter(cursor
									.getTypeConverterProvider(),
									getComponent(), smType,
									cursor.getExprFocus(), cursor
											.getExprContext(), getValue()
											.getClass());
					XmlTypedValue typedValue;
					if (converter != null) {
						typedValue = converter
								.convertToTypedValue(getValue());
					} else
						typedValue = new XmlUntypedAtomicValue(getValue()
								.toString());
					ItemInfo inf = new ItemInfo(cursor, typedValue, this,
							null, NAME_TEXT, (short) 3, children.size());
					children.add(inf);
				}

			} else {

				ContentBuilder cb =
					new ContentBuilder(
						cursor,
						this,
						cursor.getReferenceManager());

				// With neither component nor type, content comes from the reflector alone: first
				// the string values become text children, then one element child is added for each
				// property occurrence.
				if (getComponent() == null && getType() == null) {
					attributes = new ConversionNodeList();
					children = new ConversionNodeList();

					String stringValue;
					int pos = 1;
					// Reads string values at positions 0, 1, 2 and so on until the cursor returns
					// null. Each becomes a text child, validated against the parent's type when it
					// has one. This path dereferences the parent, so it requires one.
					for (stringValue = cursor.getStringValue(
						reflector,
						getValue(),
						0);
						(stringValue) != null;
						stringValue =
							cursor.getStringValue(reflector, getValue(), pos),
						pos++) {
						SmType type = getParent().getType();
						XmlTypedValue simpleValue = null;
						if (type != null) {
							try {
								// A value the type rejects aborts the whole load with a
								// ConversionException.
								simpleValue = type.validate(stringValue, cursor);
							} catch (SimpleTypeCompilerException e) {
								throw new ConversionException(
									"XmlCursor4Java$ItemInfo.loadChildrenAndAttributes:  cannot create "
										+ type.getName()
										+ " value for "
										+ " value of "
										+ stringValue,
									e);
							}
						}
						ItemInfo nameNsNode =
							new ItemInfo(
								cursor,
								simpleValue,
								this,
								null,
								NAME_TEXT,
								(short) 3,
								children.size());
						children.add(nameNsNode);
					}

					// one element child per non-null property occurrence
					ExpandedName[] propertyNames =
						cursor.getPropertyNames(reflector, getValue());
					for (int i = 0;
						propertyNames != null && i < propertyNames.length;
						i++) {
						boolean hasMore = true;
						int position = 0;
						// For each name, positions are tried from 0 upward and stop at the first
						// null property, so an occurrence after a null is never reached.
						while (hasMore) {
							XmlReflector propertyReflector =
								cursor.getPropertyReflector(
									reflector,
									getValue(),
									propertyNames[i],
									position);
							Object property =
								cursor.getProperty(
									reflector,
									getValue(),
									propertyNames[i],
									position);
							if (property != null) {
								children.add(
									new ItemInfo(
										cursor,
										property,
										this,
										propertyReflector,
										propertyNames[i],
										(short) 1,
										null,
										null,
										children.size()));
							} else {
								hasMore = false;
							}
							position++;
						}
					}
				} else {
					// Schema-driven path: the element is generated from the component, or else
					// from the type under this item's name. The builder is passed in both handler
					// positions. The cursor's namespace provider is used when set, otherwise its
					// schema model provider.
					try {
						if (getComponent() != null) {
							if (cursor.getNsProvider() != null) {
								cursor.generateElement(
									getComponent(),
									cb,
									cb,
									cursor.getNsProvider());
							} else {
								cursor.generateElement(
									getComponent(),
									cb,
									cb,
									cursor.getSchemaModelProvider());
							}
						} else {
							if (cursor.getNsProvider() != null) {
								cursor.generateElementFromType(
									getType(),
									getName(),
									cb,
									cb,
									cursor.getNsProvider());
							} else {
								cursor.generateElementFromType(
									getType(),
									getName(),
									cb,
									cb,
									cursor.getSchemaModelProvider());
							}
						}
						// Children from the builder are filtered by copyUnrepeated to stop endless
						// recursion over the same classes.
						children = new ConversionNodeList();
						copyUnrepeated(
							cb.getChildren(),
							children,
							cursor.getMaxRepeats());

						// Attributes that are already present are kept, not replaced by the
						// builder's.
						if (this.attributes == null) {
							attributes = cb.getAttributes();
						}

					} catch (SmException e) {
						// Schema errors become unchecked exceptions that carry only the message.
						throw new RuntimeException(e.getMessage());
					}

				}

			}
		}
		if (isExhausted()) {
			children.clear();
		}
	}

	/**
	 * Walks from this item up to the root counting each value class: the first sighting records 0,
	 * and later sightings add one until the count reaches maxRepeats-1, after which the class is
	 * excluded. For example, with maxRepeats 2 a class appearing three times on the path is
	 * excluded. Nodes from nl are copied to nl2 unless their value is null or its class is
	 * excluded.
	 */
	private void copyUnrepeated(
		ConversionNodeList nl,
		ConversionNodeList nl2,
		int maxRepeats) {
		Set excluded = new HashSet();
		Map counts = new HashMap();
		ItemInfo ip = this;
		while (ip != null) {
			Object value = ip.getValue();
			if (value != null) {
				Class valueClass = value.getClass();
				Integer countInt = (Integer) counts.get(valueClass);
				if (countInt != null) {
					if (countInt.intValue() >= (maxRepeats - 1)) {
						excluded.add(valueClass);
					} else {
						counts.put(valueClass, new Integer(
							countInt.intValue() + 1));
					}
				} else {
					counts.put(valueClass, new Integer(0));
				}
			}
			ip = ip.getParent();
		}
		for (int i = 0; i < nl.size(); i++) {
			ItemInfo ni = (ItemInfo) nl.get(i);
			Object ov = ni.getValue();
			if (ov != null) {
				if (!excluded.contains(ov.getClass())) {
					nl2.add(ni);
				}
			}
		}
	}

	/**
	 * Built once; addXsi only has an effect on the first call.
	 */
	public List getNamespaceItems(boolean addXsi) throws ConversionException {
		if (namespaceItems == null) {
			loadNamespaceItems(addXsi);
		}
		return namespaceItems;
	}

	public List peekNamespaceItems() {
		return namespaceItems;
	}

	/**
	 * Gathers candidate URIs (the XML Schema instance namespace when asked, the element's
	 * namespace, the namespaces of every reflector property name, and getNamespaceUris). It then
	 * adds a namespace item for each URI not already carried by a namespace item of the cursor
	 * stack's top item or its ancestors. The candidates sit in a HashSet, so the order of the
	 * added items is not fixed.
	 */
	private void loadNamespaceItems(boolean addXsi)
		throws ConversionException {
		loadContent();
		namespaceItems = new ArrayList();
		ExpandedName elementEn = getName();
		ExpandedName[] attNames = null;
		XmlReflector reflector = getReflector2();
		if (reflector != null) {
			attNames = cursor.getPropertyNames(reflector, getValue());
		}
		Set namespacesToBeAdded = new HashSet();
		if (addXsi) {
			namespacesToBeAdded.add("http://www.w3.org/2001/XMLSchema-instance");
		}
		if (elementEn.getNamespaceURI() != null) {
			namespacesToBeAdded.add(elementEn.getNamespaceURI());
		}
		if (attNames != null) {
			for (int i = 0; i < attNames.length; i++) {
				if (attNames[i].getNamespaceURI() != null) {
					namespacesToBeAdded.add(attNames[i].getNamespaceURI());
				}
			}
		}
		for (Iterator it = getNamespaceUris().iterator(); it.hasNext();) {
			String uri = (String) it.next();
			namespacesToBeAdded.add(uri);
		}
		// collect the namespaces already declared in scope
		Set prefixesInScope = new HashSet();
		// Scope is taken from the cursor's current stack, not from this item's own parent chain;
		// the set holds URIs, because namespace items carry the URI as their value.
		ItemInfo ip = cursor.getStack().peek();
		while (ip != null) {
			List nodes = ip.peekNamespaceItems();
			if (nodes != null) {
				for (Iterator it = nodes.iterator(); it.hasNext();) {
					ItemInfo ni = (ItemInfo) it.next();
					prefixesInScope.add((String) ni.getValue());
				}
			}
			ip = ip.getParent();
		}
		// add namespace nodes for the namespaces not yet in scope
		for (Iterator it = namespacesToBeAdded.iterator(); it.hasNext();) {
			String uri = (String) it.next();
			boolean addNamespace = false;
			if (cursor.getNamespaceResolver() != null) {
				try {
					addNamespace =
						cursor.getNamespaceResolver().getPrefixForNamespaceURI(
							uri) != null;
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
					addNamespace = false;
				}
			}
			if (!prefixesInScope.contains(uri)) {
				ItemInfo nsInf =
					new ItemInfo(
						cursor,
						uri,
						this,
						null,
						NAME_NAMESPACE,
						(short) 13,
						(SmDataComponent) null,
						(SmType) null,
						this.namespaceItems.size());
				namespaceItems.add(nsInf);
			}

		}
	}

	/**
	 * Returns 0 for a name never counted.
	 */
	public int getCount(ExpandedName name, boolean isAtt) {
		int count = 0;
		Map map = isAtt ? attributeCounts : elementCounts;
		Integer cnt = (Integer) map.get(name);
		if (cnt != null) {
			count = cnt.intValue();
		}
		return count;
	}

	/**
	 * Adds number to the stored count and returns the new count minus one, the zero-based position
	 * of the latest occurrence. For example, the first increment by 1 returns 0 and the next
	 * returns 1. With number 0 nothing is stored and the result is the current count minus one,
	 * which is -1 for an unseen name.
	 */
	public int incrementCount(
		ExpandedName name,
		int number,
		boolean isAttribute) {
		int count = getCount(name, isAttribute);
		if (number != 0) {
			count = count + number;
			Map map = isAttribute ? attributeCounts : elementCounts;
			map.put(name, new Integer(count));
		}
		return count - 1;
	}

	public boolean isExhausted() {
		return exhausted;
	}

	/**
	 * Marks this item as exhausted, clears its children and makes the given
	 * item its only attribute.
	 */
	public void wrap(ItemInfo itemInfo) {
		// A null item leaves the state unchanged.
		if (itemInfo != null) {
			exhausted = true;
			children = new ConversionNodeList();
			attributes = new ConversionNodeList();
			attributes.add(itemInfo);
		}
	}

	public void setLexicalValue(String lexicalValue) {
		this.lexicalValue = lexicalValue;
	}

	public String getLexicalValue() {
		return lexicalValue;
	}

	/**
	 * Fetches the value through the parent's reflector using this item's name and index. A null
	 * result, or a root item, leaves the field null, so the lookup is repeated on the next call.
	 * Conversion errors are rethrown unchecked with only their message.
	 */
	public Object getValue() {
		if (value == null) {
			try {
				if (getParent() != null) {
					value =
						cursor.getProperty(
							getParent().getReflector2(),
							getParent().getValue(),
							getName(),
							index);
				}
			} catch (ConversionException e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return value;
	}

	/**
	 * The first assignment only stores the value. Replacing it with a different object, compared
	 * by identity, also writes the value into the parent's object through the parent's reflector
	 * and passes whatever setProperty returns to the parent's setValue, so the change can travel
	 * up to the root.
	 */
	public void setValue(Object value) throws ConversionException {
		if (this.value == null) {
			this.value = value;
		} else if (this.value != value) {
			this.value = value;
			if (getParent() != null) {
				getParent().setValue(cursor.setProperty(getParent().getReflector2(), getParent().getValue(), getName(), index, this.value));
			}
		}
	}

	public Object getUnwrappedValue() {
		return cursor.getUnwrappedObject(getValue());
	}

	public ItemInfo getParent() {
		return parent;
	}

	public void setParent(ItemInfo parent) {
		this.parent = parent;
	}

	public SmType getType() {
		return type;
	}

	public void setType(SmType type) {
		this.type = type;
	}

	public SmDataComponent getComponent() {
		return component;
	}

	public void setComponent(SmDataComponent component) {
		this.component = component;
	}

	/**
	 * Created on first use; URIs added here become namespace candidates in loadNamespaceItems.
	 */
	protected List getNamespaceUris() {
		if (namespaceUris == null) {
			namespaceUris = new ArrayList();
		}
		return namespaceUris;
	}

	public XmlTypedValue getTypedValue() {
		return typedValue;
	}

	public void setTypedValue(XmlTypedValue typedValue) {
		this.typedValue = typedValue;
	}

	/**
	 * @return Returns the nilled.
	 */
	public boolean isNilled() {
		return nilled;
	}

	/**
	 * @param nilled The nilled to set.
	 */
	public void setNilled(boolean nilled) {
		this.nilled = nilled;
	}

	/**
	 * The typed value is stored both as the item's value and as its typed value, with no component
	 * or type.
	 */
	public ItemInfo(
		XmlCursor4Java cursor,
		XmlTypedValue value,
		ItemInfo parent,
		XmlReflector reflector,
		ExpandedName name,
		short kind,
		int index) {
		this(cursor, value, parent, reflector, name, kind, null,
			null, index);
		setTypedValue(value);
	}

	public ItemInfo(
		XmlCursor4Java cursor,
		Object value,
		ItemInfo parent,
		XmlReflector reflector,
		ExpandedName name,
		short kind,
		SmDataComponent component,
		SmType type,
		int index) {
		// The value is set before the parent, and at this point it is still null, so setValue only
		// stores it and never writes back into a parent object.
		this.name = name;

		try {
			setValue(value);
		} catch (ConversionException e) {
			throw new RuntimeException(e.getMessage());
		}

		setParent(parent);
		setReflector(reflector);
		this.cursor = cursor;
		this.kind = kind;
		this.index = index;
		setComponent(component);
		setType(type);

		validity = XmlValidity.NOT_KNOWN;
	}
}
