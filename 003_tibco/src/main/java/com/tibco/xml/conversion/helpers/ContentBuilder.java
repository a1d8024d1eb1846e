/*
 * Answers a schema-driven instance generator's questions about one ItemInfo by reflecting over its
 * Java object through the cursor, and records the events the generator sends back, one level deep,
 * as child and attribute ItemInfo lists. The generator calls the choice methods (chooseParticle,
 * getParticleOccurrence, chooseNamespace, getDataValue, getValue) while it emits content-handler
 * callbacks. The depth counter, advanced by startElement and lowered by endElement, decides which
 * events count: only the item's own attributes and text and its direct child elements are kept,
 * and values are produced only while depth is below 2. chooseNamespace stores rootName and
 * matchedName, which getRootName and getRootComponent read afterwards, and the per-name counts
 * kept by startElement steer which occurrence chooseParticle probes next. resetForReuse swaps in
 * another item and clears all of this state.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.data.node.XmlTypes;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.factory.XmlInstanceChoices;
import com.tibco.xml.factory.XmlInstanceChoicesTypeOverride;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * One object serves as the choice source, the event sink, and the SerializationContext used when
 * typed attribute values are serialized, so all of these roles share the fields declared at the
 * end of the class.
 */
public class ContentBuilder implements XmlContentHandler, XmlTypes, SerializationContext, XmlInstanceChoices, XmlInstanceChoicesTypeOverride {
	/**
	 * The cursor does the reflection and references allocates and looks up ID values; collections
	 * and counters start empty, as after resetState.
	 */
	public ContentBuilder(XmlCursor4Java cursor, ItemInfo item, ReferenceManager references) {
		this.item = item;
		this.references = references;
		this.cursor = cursor;
	}

	@Override
	public SmType getTypeOverride(SmElement arg0, SmType arg1) {
		SmType result = null;
		if (result == null && item.isTypeOverride()) {
			result = item.getType();
		}
		// rootType is cleared on every call, whether or not an override is returned.
		rootType = null;
		return result;
	}

	@Override
	public int getParticleOccurrence(SmParticle p) throws SmException {
		int occurenceCount = 0;
		SmParticleTerm t = p.getTerm();
		SmModelGroup m_group = null;
		SmParticle m_particle = null;
		ExpandedName particleName = null;
		// Term codes 1 and 2 count properties by the term's name, code 4 always counts as one,
		// code 3 groups recurse and code 7 wildcards count with a null name; any other code
		// throws.
		switch (t.getComponentType()) {
			case 1:
			case 2:
				particleName = ExpandedName.makeName(t.getNamespace(), t.getName());
				try {
					occurenceCount = cursor.countProperties(item.getReflector(), item.getObject(), particleName);
				} catch (ConversionException e) {
					// Conversion failures are rethrown unchecked with only their message, so the
					// cause is not kept.
					throw new RuntimeException(e.getMessage());
				}
				break;
			case 3:  // model group
				m_group = (SmModelGroup) t;
				// For compositors 0 and 2 the count is that of the first particle found present in
				// the object, not a sum over the group.
				if (m_group.getCompositor() == 0
						|| m_group.getCompositor() == 2) {
					m_particle = findFirstPresentParticle(m_group);
					if (m_particle != null) {
						t = m_particle.getTerm();
						if (t != null) {
							particleName = null;
							// A wildcard found inside a group is counted under WILDCARD_NAME,
							// whereas a wildcard particle at the top level passes a null name.
							if (t.getComponentType() == 7) {
								//TODO need to decide if namespace argument should be null
								particleName = WILDCARD_NAME;
							} else {
								String ns = t.getNamespace();
								String name = t.getName();
								if (name != null) {
									particleName = ExpandedName.makeName(ns, name);
								}
							}

							try {
								occurenceCount = cursor.countProperties(item.getReflector(), item.getObject(), particleName);
							} catch (ConversionException e) {
								throw new RuntimeException(e.getMessage());
							}
						}
					}
				} else if (m_group.getCompositor() == 1) {
					Iterator iter = m_group.getParticles();
					while (iter.hasNext()) {
						m_particle = (SmParticle) iter.next();
						occurenceCount += getParticleOccurrence(m_particle);
					}
				}
				break;
			case 7:  // wildcard
				try {
					occurenceCount = cursor.countProperties(item.getReflector(), item.getObject(), null);
				} catch (ConversionException e) {
					throw new RuntimeException(e.getMessage());
				}
				break;
			case 4:
				occurenceCount = 1;
				break;
			default:
				throw new RuntimeException("XmlCursor4Java.ContentBuilder.getParticleOccurence:  unknown type = " + t.getComponentType() + "; term = " + t);
		}
		int minOccurs = p.getMinOccurrence();
		int maxOccurs = p.getMaxOccurrence();

		// Example: five matching properties with maxOccurs 3 give 3, and zero properties with
		// minOccurs 1 give 1, so the generator emits at least the minimum even with no data.
		if (occurenceCount < minOccurs) {
			occurenceCount = minOccurs;
		} else if (occurenceCount > maxOccurs) {
			occurenceCount = maxOccurs;
		}

		return occurenceCount;
	}

	@Override
	public SmComponent getRootComponent(Iterator choices) throws SmException {
		SmComponent root = null;

		while (choices.hasNext() && root == null) {

			SmType type = null;

			SmComponent component = (SmComponent) (choices).next();

			if (component instanceof SmElement) {
				// Namespaces match when equal, or when both are null; the local name must be
				// non-null and equal.
				if (((component.getNamespace() != null)
						? (component.getNamespace()).equals(matchedName.getNamespaceURI())
						: matchedName.getNamespaceURI() == null) &&
						(component.getName() != null && component.getName().equals(matchedName.getLocalName()))) {
					root = component;
				}
				if (root == null) {
					// Only an element that failed the name test gets its type checked, so an
					// element is matched first by its own name.
					type = ((SmElement) component).getType();
				}
			} else if (component instanceof SmType) {
				type = (SmType) component;
			}
			// fall back to matching the component's type name
			if (root == null && type != null) {
				if (((type.getNamespace() != null)
						? (type.getNamespace()).equals(matchedName.getNamespaceURI())
						: matchedName.getNamespaceURI() == null) &&
						(type.getName() != null && type.getName().equals(matchedName.getLocalName()))) {
					root = component;
				}
			}
		}
		return root;
	}

	@Override
	public ExpandedName getRootName(SmType type) throws SmException {
		rootType = type;
		return rootName;
	}

	@Override
	public SmParticle chooseParticle(SmModelGroup mGroup) throws SmException {
		SmParticle result = null;

		// a null group yields no particle
		if (mGroup != null) {
			Iterator iter = mGroup.getParticles();
			while (result == null && iter.hasNext()) {
				SmParticle particle = (SmParticle) (iter.next());
				SmParticleTerm t = particle.getTerm();
				ExpandedName particleName = null;
				switch (t.getComponentType()) {
					case 1:
					case 2:
					case 4:
						particleName = ExpandedName.makeName(t.getNamespace(), t.getName());
						try {
							// getCount gives how many children of this name startElement has
							// recorded so far, so after two 'a' children it asks for occurrence 2
							// of 'a'.
							if (cursor.getProperty(item.getReflector(), item.getObject(), particleName, getCount(particleName)) != null) {
								result = particle;
							}
						} catch (ConversionException e) {
							throw new RuntimeException(e.getMessage());
						}
						break;

					case 3:  // model group
						// A nested group is chosen if any particle inside it would be chosen;
						// other term codes are skipped.
						if (chooseParticle((SmModelGroup) t) != null) {
							result = particle;
						}
						break;

					default:
						break;
				}
			}
		}
		return result;
	}

	@Override
	public String chooseNamespace(SmWildcard wildcard, boolean contentIsList) throws SmException {

		String namespace = null;
		try {
			ExpandedName[] names = cursor.getPropertyNames(item.getReflector(), item.getObject());
			// The loop ends only once namespace is non-null, so a match whose namespace comes out
			// null lets later matches overwrite rootName and matchedName.
			for (int i = 0; i < names.length && namespace == null; i++) {
				if (SmSupport.matches(wildcard, names[i].getNamespaceURI())) {
					int occur = 0;
					if (contentIsList) {
						// List content probes the fixed occurrence -9999; otherwise the item's own
						// count for that property name chooses the occurrence.
						occur = -9999;
					} else {
						occur = item.getPropertyCount(names[i], contentIsList);
					}

					if (cursor.getProperty(item.getReflector(), item.getObject(), names[i], occur) != null) {
						// A property with no namespace takes its namespace and matched name from
						// the root name of the reflector for its value.
						if (names[i].getNamespaceURI() == null) {
							XmlReflector reflectorFactory = cursor.getPropertyReflector(item.getReflector(), item.getObject(), names[i], occur);
							if (reflectorFactory != null) {
								namespace = reflectorFactory.getRootName().getNamespaceURI();
								matchedName = reflectorFactory.getRootName();
							} else {
								matchedName = null;
							}
						} else {
							namespace = names[i].getNamespaceURI();
							matchedName = names[i];
						}
						rootName = names[i];
					}
				}

			}
		} catch (ConversionException e) {
			throw new SmException(e.getMessage(), e.getException());
		}
		return namespace;
	}

	@Override
	public XmlInstanceChoices getParticleTermChoices(SmParticleTerm arg0) throws SmException {
		return this;
	}

	private boolean isIdMatch(SmType componentType, ExpandedName nodeName) {
		// True when either the schema type or the component's name is registered as an ID with the
		// reference manager.
		boolean result = false;
		if (references.isId(componentType) || references.isId(nodeName)) {
			result = true;
		}
		return result;
	}

	private boolean isIdRefMatch(SmType componentType, ExpandedName node) {
		// Same test as isIdMatch, but for ID references.
		boolean result = false;
		if (references.isIdReference(componentType) || references.isIdReference(node)) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the ID text for an ID or IDREF component, allocating a new ID when needed, or null
	 * when there is nothing to write.
	 */
	private String resolveReferenceId(SmDataComponent component, SmType type, ItemInfo item) {
		String id = null;
		ItemInfo refAttribute = null;

		Object obj = item.getUnwrappedObject();
		ExpandedName name = null;
		if (isIdMatch(type, ExpandedName.makeName(component.getNamespace(), component.getName()))) {
			ExpandedName itemName = null;
			// New IDs are keyed by the item type's name, or by the item's name when the type is
			// anonymous.
			if (item.getType().getName() != null) {
				itemName = ExpandedName.makeName(item.getType().getNamespace(), item.getType().getName());
			} else {
				itemName = item.getName();
			}
			id = references.getReferenceId(obj);
			// The first object seen gets a fresh ID and is registered, so later references to the
			// same object reuse it.
			if (id == null) {
				id = references.getNextId(itemName);
				references.addReference(id, obj);
			}
			item.setId(id);
		} else if (isIdRefMatch(type, ExpandedName.makeName(component.getNamespace(), component.getName()))) {
			id = references.getReferenceId(obj);
			if (id != null) {
				// An IDREF to some other object also attaches a reference attribute item carrying
				// that ID; pointing at the item's own ID yields null instead.
				if (!id.equals(item.getId())) {
					name = null;
					if (component != null) {
						name = ExpandedName.makeName(component.getNamespace(), component.getName());
					} else {
						name = ExpandedName.makeName(item.getType().getNamespace(), item.getType().getName());
					}
					refAttribute = null;
					refAttribute = new ItemInfo(cursor, id, item, null, name, (short) 2, component, type, 0);
					item.setReferenceAttribute(refAttribute);
				} else {
					id = null;
				}
			}
		}
		return id;
	}

	@Override
	public String getDataValue(SmDataComponent component, SmType type) throws SmException { 
		String result = null;
		ExpandedName propName = null;
		// The property name comes from the component, else from the type, else stays null.
		if (component != null) {
			propName = ExpandedName.makeName(component.getNamespace(), component.getName());
		} else {
			if (type != null) {
				propName = ExpandedName.makeName(type.getNamespace(), type.getName());
			}
		}

		if (depth < 2) { 
			int componentType = 1;

			if(component != null) {
				componentType = component.getComponentType();
			}

			// The occurrence index is the item's running count for this name; the flag is true
			// only for component code 2.
			int occurrence = item.getPropertyCount(propName, (componentType == 2));
			Object obj = null;
			try {
				switch (componentType) {
					case 2:

						// xsi:nil is derived from whether the item has any content
						if (component == XSDL.ATTR_NIL) {
							if (isEmptyContent(item.getReflector(), item)) {
								obj = Boolean.TRUE;
							} else {
								obj = Boolean.FALSE;
							}
						} else if (item.hasAttributes()) {
							// do nothing for now
						} else {
							boolean matchId = isIdMatch(type, ExpandedName.makeName(component.getNamespace(), component.getName()));
							boolean matchRef = isIdRefMatch(type, ExpandedName.makeName(component.getNamespace(), component.getName()));
							if (matchId || matchRef) {
								// the value is the resolved ID or IDREF
								obj = resolveReferenceId(component, type, item);
							} else {
								if (item.getObject() != null) {
									obj = cursor.getProperty(item.getReflector(), item.getObject(), propName, occurrence);
								}
							}
						}
						if (obj != null) {
							// The converter is looked up by component, type, the cursor's
							// expression focus and context, and the value's runtime class; without
							// one, toString is used.
							TypeConverter conv = DefaultConverterRegistry.getTypeConverter(cursor.getTypeConverterProvider(), component, type, cursor.getExprFocus(), cursor.getExprContext(), obj.getClass());
							if (conv != null) {
								result = conv.convertToString(obj);
							} else {
								result = obj.toString();
							}
						}
						break;
					case 1:
						// Code 1 takes the string value of the item's object itself at index 0,
						// not a named property.
						result = cursor.getStringValue(item.getReflector(), item.getObject(), 0);
						break;
					default:
						break;
				}
			} catch (ConversionException e) {
				throw new SmException(e.getMessage(), e.getException());
			}
		} 
		return result;
	}

	@Override
	public XmlTypedValue getValue(SmDataComponent component, SmType type) throws SmException {
		XmlTypedValue result = null;
		ExpandedName propName = null;
		if (component != null) {
			propName = ExpandedName.makeName(component.getNamespace(), component.getName());
		} else {
			if (type != null) {
				propName = ExpandedName.makeName(type.getNamespace(), type.getName());
			}
		}
		if (depth < 2) {
			Object obj = null;
			try {
				int componentType = 1;

				if(component != null) {
					componentType = component.getComponentType();
				}

				switch (componentType) {
					case 2:
						// xsi:nil is derived from whether the item has any content
						if (component == XSDL.ATTR_NIL) {
							if (isEmptyContent(item.getReflector(), item)) {
								obj = Boolean.TRUE;
							} else {
								obj = Boolean.FALSE;
							}
						} else if (item.hasAttributes()) {
							// do nothing for now
						} else {
							boolean matchId = isIdMatch(type, ExpandedName.makeName(component.getNamespace(), component.getName()));
							boolean matchRef = isIdRefMatch(type, ExpandedName.makeName(component.getNamespace(), component.getName()));
							if (matchId || matchRef) {
								// the value is the resolved ID or IDREF
								obj = resolveReferenceId(component, type, item);
							} else {
								if (item.getObject() != null) {
									// Unlike getDataValue, the property is read at the fixed
									// occurrence -9999 rather than at the item's running count.
									obj = cursor.getProperty(item.getReflector(), item.getObject(), propName, -9999);
								}
							}
						}
						if (obj != null) {
							TypeConverter conv = DefaultConverterRegistry.getTypeConverter(cursor.getTypeConverterProvider(), component, type, cursor.getExprFocus(), cursor.getExprContext(), obj.getClass());
							if (conv != null) {
								result = conv.convertToTypedValue(obj);
							} else {
								result = new XmlUntypedAtomicValue(obj.toString());
							}
						}
						break;
					case 1:
						// Code 1 converts the item's object itself, so that object must be
						// non-null here.
						TypeConverter conv = DefaultConverterRegistry.getTypeConverter(cursor.getTypeConverterProvider(), component, type, cursor.getExprFocus(), cursor.getExprContext(), item.getObject().getClass());
						if (conv == null) {
							result = new XmlUntypedAtomicValue(item.getObject().toString());
						} else {
							result = conv.convertToTypedValue(item.getObject());
						}
						break;
					default:
						break;
				}
			} catch (ConversionException e) {
				throw new SmException(e.getMessage(), e.getException());
			}
		} 
		return result;
	}

	/**
	 * Returns the first particle in the group with a value at occurrence 0 in the object,
	 * searching nested groups and treating a wildcard as always present; null if none.
	 */
	private SmParticle findFirstPresentParticle(SmModelGroup mgroup) throws SmException {
		boolean keepLooking = true;
		SmParticle particle = null;
		Iterator iter = mgroup.getParticles();
		while (keepLooking && iter.hasNext()) {
			SmParticle candidate = (SmParticle) iter.next();
			SmParticleTerm t = candidate.getTerm();
			ExpandedName particleName;
			switch (t.getComponentType()) {
				case 1:
				case 2:
					particleName = ExpandedName.makeName(t.getNamespace(), t.getName());
					try {
						if (cursor.getProperty(item.getReflector(), item.getObject(), particleName, 0) != null) {
							// found a present element
							particle = candidate;
						}
					} catch (ConversionException e) {
						throw new SmException(e.getMessage(), e.getException());
					}
					break;
				case 3:
				case 4:
					// Codes 3 and 4 are both cast to a model group and searched recursively.
					particle = findFirstPresentParticle((SmModelGroup) t);
					break;
				case 7:  // wildcard
					particle = candidate;
					break;
				default:
					break;
			}
			if (mgroup.getCompositor() == 0 || particle != null) {
				keepLooking = false;  // compositor 0 only examines its first particle
			}
		}
		return particle;
	}

	@Override
	public void setDocumentLocator(Locator arg0) {

	}

	@Override
	public void startDocument() {

	}

	@Override
	public void endDocument() {

	}

	@Override
	public void prefixMapping(String prefix, String uri) {

		// Only the URI is kept; the prefix argument is not recorded.
		item.getPrefixMappedNamespaces().add(uri);
	}

	@Override
	public void startElement(ExpandedName elemName, SmElement element, SmType overridingType) {

		/*
		 ** the Cursor tree is built one level at a time:
		 ** only the direct children of the current item are recorded
		 */
		if (depth == 0) {
		 // we should be at the starting level, in which case we do nothing
		} else {
			if (depth == 1) {
				// record the child element
				int levelCount = item.getThenIncrementPropertyCount(elemName, 1, false);
				boolean typeOverride = false;
				if (overridingType != null) {
					// An override is flagged when a type is given and there is no element or the
					// type differs from the element's declared one.
					if (element == null || overridingType != element.getType()) {
						typeOverride = true;
					}
				}
				SmType type = overridingType;
				if (overridingType == null) {
					type = element.getType();
				}
				try {
					ItemInfo cLine = new ItemInfo(cursor, null, item, null, elemName, (short) 1, element, type, levelCount);
					if (typeOverride) {
						cLine.setIsTypeOverride(typeOverride);
					}
					getChildren().add(cLine);
					// This count drives chooseParticle, which then probes the next occurrence of
					// the same name.
					incrementCount(cLine.getName());
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
 
			} else {
				// A start at depth 2 or deeper throws, so events below a direct child are not
				// accepted.
				throw new RuntimeException("XmlCursor4Java.ContentBuilder.startElement: illegal level = " + depth);
			}
		}
		// Depth rises after recording, so the item's direct children are seen at depth 1.
		depth++;
	}

	@Override
	public void attribute(ExpandedName nodeName, String value, SmAttribute attr) throws SAXException {
		// Only attributes of the item's own element are kept; null or empty values are dropped.
		if (depth < 2) {
			if (value != null && value.length() > 0) {
				// register the namespace of the prefix used in an xsi attribute value
				if ("http://www.w3.org/2001/XMLSchema-instance".equals(nodeName.getNamespaceURI())
						|| "http://www.w3.org/2000/10/XMLSchema-instance".equals(nodeName.getNamespaceURI())) {
					String prefix = XMLStringUtilities.getNamePrefix(value);

					try {
						prefixMapping(prefix, getNamespaceURIForPrefix(prefix));
					} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
						throw new SAXException("Invalid qname for xsi:type.", e);
					}
				}

				// The attribute's index is the list size before adding, so indexes run 0, 1, 2 in
				// arrival order; attr must be non-null.
				getAttributes().add(new ItemInfo(cursor, value, item, null, nodeName, (short) 2, attr, attr.getType(), getAttributes().size()));
				item.getThenIncrementPropertyCount(nodeName, 1, true);
			}
		}
	}

	@Override
	public void attribute(ExpandedName nodeName, XmlTypedValue value, SmAttribute attr) throws SAXException {
		String literal = null;
		if (null == value) {
			;
		} else {
			// Serializing with this builder as context resolves prefixes through
			// getPrefixForNamespaceURI; a null value gives a null literal, which the string
			// overload drops.
			literal = value.getSerializedForm(this);
		}

		attribute(nodeName, literal, attr);
	}

	@Override
	public void text(String text, boolean isCDATA) throws SAXException {
		XmlTypedValue value = new XmlUntypedAtomicValue(text);
		text(value, isCDATA);
	}

	@Override
	public void text(XmlTypedValue textValue, boolean isCDATA) throws SAXException {
		// Only text directly inside the item's element is kept, in the same list as child
		// elements, so document order is preserved.
		if (depth == 1) {
			getChildren().add(new ItemInfo(cursor, textValue, item, null, NAME_TEXT, (short) 3, getChildren().size()));
		}
	}

	@Override
	public void comment(String value) throws SAXException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void processingInstruction(String target, String data) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void endElement(ExpandedName elemName, SmElement element, SmType overridingType) {
		// Must pair with startElement so that depth returns to the level at which children are
		// recorded.
		depth--;
	}

	@Override
	public void ignorableWhitespace(String arg0, boolean arg1) throws SAXException {

	}


	public void startPrefixMapping(String arg0, String arg1) {

		throw new UnsupportedOperationException();
	}

	public void endPrefixMapping(String arg0) {

		throw new UnsupportedOperationException();
	}

	@Override
	public void skippedEntity(String name) {
	}

	public ItemInfoArray getChildren() {
		return children;
	}

	public ItemInfoArray getAttributes() {
		return attributes;

	}

	@Override
	public String getDefaultNamespaceForElementAndTypeNames() {
		return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
	}

	@Override
	public String getDefaultNamespaceForFunctionNames() {
		return BackgroundSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
	}

	@Override
	public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		String result = null;
		try {
			result = BackgroundSerializationContext.getInstance().getPrefixForNamespaceURI(uri);
		} catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
			//intentionally ignored
		}
		if (result == null) {
			result = cursor.getPrefixForNamespaceURI(uri);
		}
		return result;
	}

	@Override
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		String result = null;
		try {
			result = BackgroundSerializationContext.getInstance().getNamespaceURIForPrefix(prefix);
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
			//intentionally ignored
		}
		if (result == null) {
			result = cursor.getNamespaceURIForPrefix(prefix);
		}
		return result;
	}

	@Override
	public String getURI(String prefix) {
		return BackgroundSerializationContext.getInstance().getURI(prefix);
	}


	/**
	 * True only if the object has no string value at index 0 and no property with a non-null value
	 * at occurrence 0; null arguments throw.
	 */
	protected boolean isEmptyContent(XmlReflector reflector, ItemInfo item) throws ConversionException {
		boolean result = true;
		if (reflector == null || item == null) {
			throw new IllegalArgumentException("ContentBuilder.isEmptyContent: XmlReflector and ItemInfo arguments cannot be null.");
		}

		Object obj = reflector.getStringValue(item.getObject(), 0);
		if (obj == null) {
			ExpandedName[] names = reflector.getPropertyNames(item.getObject());
			// The scan stops at the first property with a value.
			for (int i = 0; i < names.length && result; i++) {
				Object obj2 = reflector.getProperty(item.getObject(), names[i], 0);
				if (obj2 != null) {
					result = false;
				}

			}
		} else {
			result = false;
		}
		return result;
	}

	/*
	 * reuse ContentBuilder for another ItemInfo
	 */
	public void resetForReuse(ItemInfo newItem) {
		item = newItem;
		resetState();
	}

	private void resetState() {
        children = new ItemInfoArray();
        attributes = new ItemInfoArray();
        nameCounts = new HashMap();
        rootName = null;
        matchedName = null;
        rootType = null;
        depth = 0;
	}
        
	/**
	 * The item whose object is reflected and whose direct children are being collected.
	 */
	private ItemInfo item;
	private ReferenceManager references = null;
	private ItemInfoArray children = new ItemInfoArray();
        private ItemInfoArray attributes = new ItemInfoArray();
	private XmlCursor4Java cursor = null;

    /**
     * Set by chooseNamespace and returned by getRootName.
     */
    private ExpandedName rootName = null;
    /**
     * The name getRootComponent compares against; set by chooseNamespace.
     */
    private ExpandedName matchedName = null;
    /**
     * Written by getRootName and cleared by getTypeOverride and resetState.
     */
    private SmType rootType = null;

	/**
	 * Maps each child element name to how many children of that name startElement has recorded.
	 */
	private Map nameCounts = new HashMap();
	/**
	 * Nesting level of the events received: 0 before the item's element, 1 inside it, 2 inside a
	 * child.
	 */
	private int depth = 0;

	/**
	 * Missing names count as 0.
	 */
	private int getCount(ExpandedName name) {
		int count = 0;
		Integer i = (Integer) nameCounts.get(name);
		if (i != null) {
			count = i.intValue();
		}
		return count;
	}

	private int incrementCount(ExpandedName name) {
		int count = getCount(name);
		count++;
		nameCounts.put(name, new Integer(count));
		return count;
	}
	public static final ExpandedName WILDCARD_NAME = ExpandedName.makeName("XmlCursor4Java","wildcard");
}
