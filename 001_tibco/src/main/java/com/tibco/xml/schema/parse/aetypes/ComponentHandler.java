package com.tibco.xml.schema.parse.aetypes;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.flavor.SOX;
import com.tibco.xml.schema.parse.SchemaContentHandlerBase;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base handler for SOX schema elements: holds the resolved component, its occurrence bounds and a
 * map of child handlers keyed by local name.
 */
public class ComponentHandler extends SchemaContentHandlerBase {
	/**
	 * Component this element resolved to.
	 */
	protected MutableComponent component;
	
	/** Is the <code>component</code> new or created? Default false. */
	protected boolean componentNew;
	
	/** Map of {local name, ComponentHandler} for child elements. */
	protected Map childHandlers;

	/* occurrence bounds of an element, reference or model group */

	private int minOccurs = 1;
	private int maxOccurs = 1;
	private String targetName;
	
	/**
	 * Built-in SOX datatype names and their predefined types; findType checks these before the
	 * schema.
	 */
	private static final Map datatypes = new HashMap(23);
	
	static {
		datatypes.put("boolean", SOX.BOOLEAN);
		datatypes.put("string", SOX.STRING);
		datatypes.put("URI", SOX.URI);
		datatypes.put("number", SOX.NUMBER);
		datatypes.put("float", SOX.FLOAT);
		datatypes.put("double", SOX.DOUBLE);
		datatypes.put("int", SOX.INT);
		datatypes.put("long", SOX.LONG);
		datatypes.put("byte", SOX.BYTE);
		datatypes.put("ID", SOX.ID);
		datatypes.put("IDREF", SOX.IDREF);
		datatypes.put("IDREFS", SOX.IDREFS);
		datatypes.put("NMTOKEN", SOX.NMTOKEN);
		datatypes.put("NMTOKENS", SOX.NMTOKENS);
		datatypes.put("date", SOX.DATE);
		datatypes.put("time", SOX.TIME);
		datatypes.put("datetime", SOX.DATETIME);
	}

	/**
	 * Get the ForwardRefSchema model that this handler is building.
	 */
	public ForwardRefSchema getSchemaModel() {
		return (ForwardRefSchema) currentSchema();
	}

	protected void setChildHandlers(Map map) {
		childHandlers = map;
	}

	public ShallowContentHandler startChild(
	      String nsURI, 
	      String localName, 
	      String qName, 
	      Attributes atts) throws SAXException {
		if(childHandlers!=null){
			ComponentHandler res = (ComponentHandler) childHandlers.get(localName);
			// A handler still in use, such as one for an element nested in itself, cannot be
			// reentered; a fresh instance of the same class replaces the map entry. If
			// instantiation fails, the in-use handler is returned.
			if (res != null && res.isInUse()) {
	          try {
					res =(ComponentHandler) res.getClass().newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
	          	childHandlers.put(localName, res);
			}
	        // Child elements whose names are not in the map get no handler.
	        return res; // returns null if no chained handler.
		}
		return null;
	}

	public void endChild(String nsURI, String localName, String qName, ShallowContentHandler child) throws SAXException {
		if (child != null) {
			ComponentHandler childHandler = (ComponentHandler) child;
			// The parent reads the child's component first; clearing it afterwards keeps it from
			// carrying over into the handler's next use.
			childEnded(nsURI, localName, childHandler);
	        childHandler.setComponent(null);
        }
	}
	
	/**
	 * Hook for subclasses to take the ended child's component; the default ignores it.
	 */
	public void childEnded(String nsURI, String localName, ComponentHandler childHandler) throws SAXException {
		// assign the child element defaultComponent(), as applicable.
	}

	public MutableType newDefaultType() {
		MutableType type = componentFactory().createType();
		type.setSchema(currentSchema());
		type.setBaseType(SOX.ANY_TYPE);
		return type;
	}

	/**
	 * Set the component for this handler and mark it as not new.
	 */
	public void setComponent(MutableComponent component) {
		this.component = component;
		this.componentNew = false;
	}
	
	public MutableComponent defaultComponent() {
		return component;
	}

	public void setNewComponent(MutableComponent component) {
		this.component = component;
		this.componentNew = true;
	}
	
	public boolean isComponentNew() {
		return componentNew;
	}
	

	/* Convenience cast methods */
	public MutableElement getElement() { return  (MutableElement)component; }
	public MutableType getType() { return (MutableType)component; }
	public MutableAttribute getAttribute() { return (MutableAttribute)component; }
	public MutableModelGroup getModelGroup() { return (MutableModelGroup)component; }
	public MutableTypeFacet getTypeFacet() { return (MutableTypeFacet)component; }
	public MutableAttributeGroup getAttributeGroup() { return (MutableAttributeGroup)component; }
	
	public MutableParticle getParticle() {
		// Builds a new particle on each call from the current bounds.
		return newParticle(minOccurs, maxOccurs, (SmParticleTerm)component);
	}

	public int getMinOccurs() { return minOccurs; }
	public void setMinOccurs(int i) { minOccurs = i; }
	public int getMaxOccurs() { return maxOccurs; }
	public void setMaxOccurs(int i) { maxOccurs = i; }

	/**
	 * Set the maxOccurs and minOccurs attributes.
	 * @param defaultOccurs
	 * @param atts
	 * @throws SAXException
	 */
	protected void parseOccurs(int defaultOccurs, Attributes atts) throws SAXException {
		// minOccurs starts at the caller's default and maxOccurs at 1, so an absent occurs
		// attribute gives defaultOccurs..1.
		setMinOccurs(defaultOccurs);
		setMaxOccurs(1);
		String occursStr = atts.getValue("occurs");
		if (null != occursStr) {
			// Shorthands: "*" gives 0..MAX_VALUE, "+" gives 1..MAX_VALUE, "?" gives 0..1.
			if (occursStr.equals("*")) {
				setMinOccurs(0);
				setMaxOccurs(Integer.MAX_VALUE);
			}
			else if (occursStr.equals("+")) {
				setMinOccurs(1);
				setMaxOccurs(Integer.MAX_VALUE);
			}
			else if (occursStr.equals("?")) {
				setMinOccurs(0);
				setMaxOccurs(1);
			}
			else {
				// min,max
				int idx = occursStr.indexOf(',');
				// A value with no comma reports an error and keeps the defaults.
				if (-1 == idx) {
					reportError("bad format occurs value: \"" + occursStr + "\"");
				}
				else {
					// "2,5" gives 2..5. Errors are reported but the parsed bounds stay set, so
					// "5,2" leaves min 5 and max 2. For "2,x" min becomes 2 before the parse of
					// max fails, and max stays 1.
					try {
						// min
						setMinOccurs(Integer.parseInt(occursStr.substring(0, idx)));
						String maxStr = occursStr.substring(idx + 1);
						// A "*" after the comma means unbounded, stored as Integer.MAX_VALUE.
						setMaxOccurs(maxStr.equals("*") ? Integer.MAX_VALUE : Integer.parseInt(maxStr));
						if (getMaxOccurs() < getMinOccurs()) {
							reportError("bad occurs value with min greater than max: " + occursStr);
						}
						if (getMinOccurs() < 0 || getMaxOccurs() < 0) {
							reportError("bad occurs value with negative values: " + occursStr);
						}
					}
					catch (NumberFormatException nfe) {
						reportError("bad occurs value " + nfe.getMessage() + occursStr);
					}
				}
			}
		}
	}

	protected String getTargetName() {
		return targetName;
	}

	protected void setTargetName(String targetName) {
		this.targetName = targetName;
	}


	/**
	 * Resolve the datatype attribute referencing in the given attributes.
	 * Specifies the {datatype} attribute, and the {prefix} attribute for a namespace.
	 * @param atts The attributes.
	 * @return The resolved type, or null
	 */
	protected SmType resolveDatatype(Attributes atts) throws SAXException{
		SmType type = null;
		String knownNamespace = null;
		String prefix = atts.getValue("prefix");
		if (prefix != null) {
			try {
				knownNamespace = getDriver().getNamespaceContext().getNamespaceURIForPrefix(prefix);
			}
			catch (PrefixToNamespaceResolver.PrefixNotFoundException pe) {
				// An unknown prefix falls back to a lookup in the current schema.
				knownNamespace = null; // unknown prefix is treated as no namespace
			}
		}
		String typename = atts.getValue("datatype");
		if (typename != null) {
			// A prefixed name is looked up in that namespace's schema; a name missing there yields
			// null without an error.
			if (knownNamespace != null) {
				SmNamespace externalSchema = schemaModelProvider().getSchema(knownNamespace);
				if (externalSchema == null) {
					reportError("Can't find schema for prefix \"" + prefix + '"' + " ns="
					         + knownNamespace);
				}
				else {
					type = (MutableType) externalSchema.getComponent(0,
					         typename);
				}
			}
			else {
				type = findType(typename);
			}
		}
		return type;
	}

	/**
	 * Find a {@link MutableType} from the target namespace.
	 * @param typeName
	 * @return The MutableType
	 */
	public MutableType findType(String typeName) throws SAXException {
		// Built-in names take precedence and are returned without being rebound to the current
		// schema.
		MutableType type = (MutableType)datatypes.get(typeName);
		if (type == null) {
			// Any other type comes from the superclass and is bound to the current schema and its
			// namespace.
			type = super.findType(typeName);
			SmSchema currentSchema = currentSchema();
			type.setSchema(currentSchema);
			type.setNamespace(currentSchema.getNamespace());
		}
		return type;
	}

	/**
	 * Find a {@link MutableElement} from the target namespace.
	 * <br>
	 * This will find any existing element instance, or obtain a new one
	 * from the superclass.
	 * @param localName
	 * @return The MutableElement
	 */
	public MutableElement findElement(String localName) throws SAXException {
		// An element already in the current schema is returned unchanged; otherwise the superclass
		// supplies one bound to the current schema.
		MutableElement elem = (MutableElement)currentSchema().getComponent(1, localName);
		if (elem == null) {
			elem = super.findElement(localName);
			SmSchema currentSchema = currentSchema();
			elem.setSchema(currentSchema);
			elem.setNamespace(currentSchema.getNamespace());
		}
		return elem;
	}

}
