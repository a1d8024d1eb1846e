/*
 * Turns AE repository XML into schema components and serves as the base for the AE handlers. It
 * records each element's attributes in m_attribs and builds elements, types, particles, model
 * groups and facets through the driver's component factory. It resolves global AE names into
 * existing components or new references. startElement clears m_component and a subclass sets it.
 * endChildElement then attaches extended properties parsed by a nested PropertiesParser to that
 * component as foreign attributes. The naming helpers either keep a name and record an XML-safe
 * alias (legacy mode) or mangle it, and addUnique rejects a second component of the same kind and
 * name.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableDataComponent;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.util.NameMangler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.xml.sax.SAXException;

class AEHandlerBase extends ShallowXmlStreamHandlerBase {

	protected AE2XSD m_driver;	// need to access host methods, member items, etc.
	protected ExpandedName m_parent;
	/**
	 * Name of the element currently being handled, set in startElement.
	 */
	protected ExpandedName m_me;
	/**
	 * Component built for the current element; null from startElement until a subclass calls
	 * setComponent.
	 */
	protected MutableComponent m_component;

	/**
	 * Child handlers keyed by element name; startChildElement returns null for a name with no
	 * entry.
	 */
	protected Map m_handlers = new HashMap();

	private MutableComponentFactory componentFactory;

	/**
	 * Foreign attribute that carries a reference's directory-specific namespace when references
	 * are built in tnsCacheCompatible mode.
	 */
	private static final ExpandedName overrideNamespaceName =
		ExpandedName.makeName("http://xmlns.tibco.com/xmlsdk/schema/build", "overrideNamespace");

	protected static final ExpandedName s_gName = ExpandedName.makeName(NoNamespace.URI, "globalName");
	protected static final ExpandedName s_nameAtt = ExpandedName.makeName(NoNamespace.URI, "name");
	protected static final ExpandedName s_family = ExpandedName.makeName(NoNamespace.URI, "family");
	protected static final ExpandedName s_type = ExpandedName.makeName(NoNamespace.URI, "type");

	/**
	 * Stores every attribute of the current element by expanded name, so a later attribute with
	 * the same name overwrites an earlier one. Outside legacyCompatible mode a globalName must
	 * contain a '/': "dir/Name" passes, while "Name" throws.
	 */
	public void attribute() throws SAXException {
		ExpandedName tag = m_cursor.getName();
		String value = m_cursor.getStringValue();
		if( !m_driver.legacyCompatible && tag.equals(s_gName)) {
			if(value.lastIndexOf('/')<0) {
				throw new SAXException("input must be in RepositoryExport -fullname form");
			}
		}
		m_attribs.put(tag, m_cursor.getStringValue());
	}
	/**
	 * Clearing m_component keeps a component from a previous element from being reused; m_attribs
	 * is not cleared here.
	 */
	public void startElement() {
		m_me = m_cursor.getName();
		setComponent(null);
	}

	protected void setComponent(MutableComponent newMuComp) {
		m_component = newMuComp;
	}
	/**
	 * The casts in asElement and asType throw ClassCastException if the current component is of
	 * another kind; a null component passes through as null.
	 */
	MutableElement asElement() {
		return (MutableElement) m_component;
	}

	MutableType asType() {
		return (MutableType) m_component;
	}

	static final String directoryAttr = "directory";
	static final String sequenceNameAttr = "sequenceName";
	static final String isSequenceAttr = "isSequence";
	static final String readableAttr = "readable";
	static final String writeableAttr = "writeable";
	static final String defaultAttr = "default";
	static final String keyAttr = "key";
	static final String nameAttr = "name";
	static final String typeAttr = "type";
	static final String typeNameAttr = "typename";
	static final String trueValue = "true";

	/**
	 * An element is made nillable only when the caller asks for it and the driver's nillable
	 * option is also set.
	 */
	MutableElement newElement(boolean noteEffect) {
		MutableElement elemComp= componentFactory.createElement();
		if (noteEffect && m_driver.nillable)
			elemComp.setNillable(true);
		elemComp.setAllowedDerivation(3);
		elemComp.setAllowedSubstitution(7);
		return elemComp;
	}

	MutableType newType() {
		MutableType typeComp = componentFactory.createType();
		typeComp.setAllowedDerivation(3);
		typeComp.setAllowedSubstitution(3);
		return typeComp;
	}


	/**
	 * In tnsCacheCompatible mode this returns a fresh reference that carries the target's expanded
	 * name and points at the target's schema. In any other mode it returns the target itself.
	 */
	protected SmType createTypeRef(SmType target) {
		if (m_driver.tnsCacheCompatible) {
			MutableType typeRef = componentFactory.createTypeRef();
			typeRef.setExpandedName(target.getExpandedName());
			typeRef.setReference(target.getSchema());
			return typeRef;
		} else {
			return target;
		}
	}

	MutableParticle newParticle(int minOcc, int maxOcc, SmParticleTerm term) {
		MutableParticle part = componentFactory.createParticle();
		part.setMinOccurrence(minOcc);
		part.setMaxOccurrence(maxOcc);
		part.setTerm(term);
		return part;
	}

	MutableModelGroup newModelGroup(int compositor) {
		MutableModelGroup modGroup = componentFactory.createModelGroup();
		modGroup.setCompositor(compositor);
		return modGroup;
	}

	/**
	 * The integer value is wrapped as an XsInt, and the facet is placed in the XML Schema
	 * namespace.
	 */
	MutableTypeFacet newTypeFacet(String facetName, int value) {
		MutableTypeFacet facet = componentFactory.createTypeFacet();
		facet.setName(facetName);
		facet.setTypedValue(new XsInt(value));
		facet.setNamespace("http://www.w3.org/2001/XMLSchema");
		return facet;
	}
	
	protected MutableType getTypeRef(String globalName) {
		return (MutableType) getRef(0, globalName);
	}

	/**
	 * Returns the component of the given kind named by globalName, or a new
	 * reference to it. A new reference is not added to any schema.
	 */

	protected MutableComponent getRef(int compType, String globalName) {
		
		// The family attribute of the element being handled takes part in resolving the name, so
		// the same globalName can resolve differently under another family.
		AETypeName tn = new AETypeName(globalName, null, (String)m_attribs.get(s_family), m_driver);
		String schemaNs = tn.getNamespace(true);
		String mangledName = tn.getMangledName();
		String rd = tn.getRepoDir();

		// In tnsCacheCompatible mode every reference points at the driver's current schema. In any
		// other mode it points at the schema of the name's namespace, which is created if it is
		// missing.
		MutableSchema refSchema = m_driver.tnsCacheCompatible ?
			m_driver.getCurrentSchema() : m_driver.getOrCreateSchema(schemaNs);
		
		// With xsdScalars, AE scalars in the base namespace, other than void, char and assocList,
		// are referenced by their XSD base type's name and namespace; outside tnsCacheCompatible
		// mode the XSD base type itself is returned, as it is in no schema a reference could use.
		if (m_driver.xsdScalars	&&
			schemaNs.equals("http://www.tibco.com/xmlns/ae2xsd/2002/05")	&&
		    !"void".equals(mangledName) &&
		    !"char".equals(mangledName) &&
		    !"assocList".equals(mangledName))
		{
			//XSD scalar type (with a custom base namespace lookupType already returns it)
			SmType baseType = m_driver.lookupType(mangledName);
			// If the looked-up scalar is not itself an XSD type, the code steps up one level to
			// its base type and uses that name and namespace.
			if (!"http://www.w3.org/2001/XMLSchema".equals(baseType.getNamespace())) baseType = baseType.getBaseType();
			mangledName = baseType.getName();
			schemaNs = baseType.getNamespace();
			if (!m_driver.tnsCacheCompatible) return (MutableComponent) baseType;
		}

		MutableComponent comp = null;
		// An existing component is looked up for reuse only outside tnsCacheCompatible mode; in
		// that mode a new reference is always built.
		if (!m_driver.tnsCacheCompatible) {
			comp = (MutableComponent) refSchema.getComponent(compType, mangledName);
			// don't share components with the same name but originating from
			// declarations with different directories.
			if (comp != null) {
				// A same-named component whose directory differs from rd (or has none, since
				// getDirectory then returns null) is not shared. The lookup is repeated in the
				// directory-specific schema, and if nothing is found there, the new reference
				// below goes into that schema.
				String directory = TypeHandler.getDirectory(comp);
				if (!rd.equals(directory)) {
					schemaNs = tn.getNamespace(false);
					refSchema = m_driver.getOrCreateSchema(schemaNs);
					comp = (MutableComponent) refSchema.getComponent(compType, mangledName);
				}
			}
		}
		if (comp == null) {
			comp = MutableSupport.createComponentRef(refSchema, compType);
			comp.setReference(refSchema);
			comp.setName(mangledName);
			comp.setNamespace(schemaNs);
			// An ill-formed name records an error at the current parse position. Well-formed names
			// whose directory contains "#scalar." get no directory attribute.
			if (!tn.isWellFormed()) {
				comp.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.parse.ae.rsc.AE2XSD", 
						"ill_formed_ref", 
						new String[] {globalName},
						getLineNumber(), getColumnNumber());
			} else if (!(rd.indexOf("#scalar.") >= 0)) {
				// When collisions are allowed, the directory attribute lets getDirectory and
				// ReferenceCollector tell same-named references apart. In tnsCacheCompatible mode,
				// non-class references also carry overrideNamespace.
				if (m_driver.allowCollisions) {
					comp.addForeignAttribute(createForeignAtt(directoryAttr, rd));
					if (m_driver.tnsCacheCompatible && !(rd.indexOf("#class.") >= 0)) {
						MutableMetaForeignAttribute attr =
							componentFactory.createMetaForeignAttribute();
						attr.setExpandedName(overrideNamespaceName);
						attr.setValue(tn.getNamespace(false));
						comp.addForeignAttribute(attr);
					}
				}
			}
		}
		return comp;
	}

	/**
	 * The driver must be an AE2XSD, otherwise the cast throws; the component factory is taken from
	 * it once.
	 */
	public AEHandlerBase(ShallowXmlStreamHandlerBase driver, ExpandedName parent) {
		super();
		m_parent = parent;
		m_driver = (AE2XSD) driver;
		componentFactory = m_driver.factory;
	}
	
	protected Map m_attribs = new HashMap();

	/**
	 * A PropertiesParser for the extended-properties element is registered the first time any
	 * child starts. Every other child gets whatever m_handlers holds for its name.
	 */
	public ShallowXmlStreamHandler startChildElement() {
		if (!m_handlers.containsKey(m_driver.extendedPropertiesName)) {
			m_handlers.put(m_driver.extendedPropertiesName, new PropertiesParser(m_driver, m_parent));	
		}
		return (ShallowXmlStreamHandler) m_handlers.get(m_cursor.getName());
	}

	public void endChildElement(ShallowXmlStreamHandler handler) {

		// Only the extended-properties child is acted on here; the results of other children are
		// ignored by this method.
		if (m_cursor.getName().equals(m_driver.extendedPropertiesName)) {
			Properties props = ((PropertiesParser)handler).getProperties();
			// Properties that arrive before a component exists are dropped.
			if (m_component == null) { return; }
			Iterator propsEntries = props.entrySet().iterator();
			while(propsEntries.hasNext()) {
				Map.Entry entry = (Map.Entry)propsEntries.next();
				String name = (String)entry.getKey();
				String value = (String)entry.getValue();
				// Each property becomes one foreign attribute in the extended-properties
				// namespace, named after the property key.
				SmMetaForeignAttribute attribute = createMetaAttribute(componentFactory, "http://xmlns.tibco.com/ae2xsd/extendedProperties/2003", name, value);
				m_component.addForeignAttribute(attribute);
			}
		return;
		}
	}

	protected SmComponent getComponent() {
		return m_component;
	}
	
	/**
	 * A null value is stored as an empty string. The namespace context is the extended one only
	 * for the extended-properties namespace and the base one for every other namespace.
	 */
	static SmMetaForeignAttribute createMetaAttribute(
		MutableComponentFactory componentFactory,
		String namespace,
		String name,
		String value)
	{
		MutableMetaForeignAttribute attribute = componentFactory.createMetaForeignAttribute();
		attribute.setName(name);
		if (value == null)
			value = "";
		attribute.setValue(value);
		attribute.setNamespace(namespace);
		if("http://xmlns.tibco.com/ae2xsd/extendedProperties/2003".equals(namespace)) {
			attribute.setNamespaceContext(AEConstants.extendedContext);
		} else {
			attribute.setNamespaceContext(AEConstants.baseContext);
		}
		return attribute;
	}
	
	protected SmMetaForeignAttribute createForeignAtt(String name, String value) {
		return createMetaAttribute(componentFactory, "http://www.tibco.com/xmlns/ae2xsd/2002/05", name, value);
	}

	/**
	 * Returns -1 for text that is not an int. For example, "12" gives 12 and "x" gives -1, so an
	 * input of "-1" cannot be told apart from a failure.
	 */
	protected static int atoi(String chars) {
		try {
			return Integer.parseInt(chars);
		} catch (NumberFormatException error) {
		}
		return -1;
	}

	/**
	 * Example: "a/b/Name" gives the base namespace plus "/a/b". A name with no slash, such as
	 * "Name", is appended whole.
	 */
	protected static String absName2schemaName(String repoDir) {
		// the schema namespace is built from the directory part of the repository name
		int finalSlash = repoDir.lastIndexOf('/');
		String dirPath = finalSlash==-1 ? repoDir : repoDir.substring(0,finalSlash);
		return "http://www.tibco.com/xmlns/ae2xsd/2002/05/" + dirPath;
	}

	/**
	 * In legacy mode the component keeps its original name. A filtered alias is stored as a "name"
	 * foreign attribute, with driver ids appended until no component of the same kind has it; for
	 * example, "1abc" becomes "_1abc". Otherwise the mangled name replaces the name. The alias or
	 * mangled name is returned, or null when the same String object came back.
	 */
	protected String nameSchemaComponent(MutableComponent schemaComp, String name, MutableSchema mopper) {
		String newName;
		
		if(m_driver.legacyCompatible) {
			// drop the parts of the name that are not legal in XML names
			newName = XMLStringUtilities.filterNonNamecharParts(name);
			// make sure the name starts with a legal character
			char fc = newName.length()==0 ? ' ' : newName.charAt(0);
			if( ('_' != fc) && !Character.isUnicodeIdentifierStart(fc)) {
				newName = '_' + newName;
			}
			// The comparison is by reference, so the name counts as changed whenever filtering
			// produced a different String object.
			if(newName != name) {
				while(mopper.getComponent(schemaComp.getComponentType(), newName)!=null) {
					newName += ( m_driver.nextId());
				}
				schemaComp.addForeignAttribute(createForeignAtt("name", newName));
			}
			schemaComp.setName(name);
		} else {
			newName = NameMangler.mangle(name);
			schemaComp.setName(newName);
		}
		// addUnique checks the name the component now holds, which in legacy mode is the original
		// name, not the alias.
		addUnique(mopper, schemaComp);
		return newName != name ? newName : null;
	}

	/**
	 * Throws IllegalArgumentException when a component of the same kind and name is already in the
	 * schema; otherwise it adds the component.
	 */
	protected static void addUnique(MutableSchema space, SmComponent comp) {
		if (space.getComponent(comp.getComponentType(), comp.getName()) != null) {
			throw new IllegalArgumentException(
				"Collision: schema \""
					+ space.getNamespace()
					+ "\" already contains component \""
					+ comp.getName()
					+ "\".\n"
					+ "Correct the input or do not use the -l (DISALLOW_COLLISIONS_POLICY=POLICY_TRUE) flag"
				 );
		}
		space.addSchemaComponent(comp);
	}

	// gives the members of the model group XML-safe names
	protected void mangleCompNames(SmModelGroup modGroup) {
	        Set names = null;
		if(m_driver.legacyCompatible) {
			names = new HashSet();
		}
		// knownCount is shared across the whole group. For example, if "_a" was seen, a clashing
		// alias becomes "_a0", and a later clash can get "_a1".
		int knownCount = 0;

		for (Iterator particles = modGroup.getParticles(); particles.hasNext();) {
			SmParticle part = (SmParticle) particles.next();
			// Every particle term must be a MutableDataComponent, or the cast throws.
			MutableDataComponent partComp = (MutableDataComponent) part.getTerm();
			String elemName = partComp.getName();
			if(m_driver.legacyCompatible) {
				String ncName = XMLStringUtilities.filterNonNamecharParts(elemName);
				
				char fc = ncName.length()==0 ? ' ' : ncName.charAt(0);
				if ('_' != fc && !Character.isUnicodeIdentifierStart(fc)) {
					ncName = '_' + ncName;
				}
				if (ncName != elemName) {
					while (names.contains(ncName))
						ncName += knownCount++;
					partComp.addForeignAttribute(createForeignAtt(nameAttr, ncName));
				}
				// The recorded name is the original element name, not the alias.
				names.add(elemName);
			} else {
				String mangled = NameMangler.mangle(elemName);
				// A member is renamed only when mangle returns a different String object.
				if(mangled != elemName) {
					partComp.setName(mangled);
				}
			}
		}
	}
}
