/*
 * Base class for the SOX schema handlers. It routes each child element to the handler registered
 * for its local name in a map the subclass installs. After the child ends, it calls the
 * three-argument endChild so the parent can take the child's component, then clears that
 * component. It also holds the component being built, the occurrence range, and the shared lookups
 * for datatype attributes, built-in type names and element references.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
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
import com.tibco.xml.schema.parse.SchemaContentHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SOXSchemaContentHandler extends SchemaContentHandler {

    /**
     * The defaults give exactly one occurrence until a subclass or determineMinMaxOcc changes
     * them.
     */
    private int minOccurrence = 1;
    private int maxOccurrence = 1;
    protected MutableComponent m_component;
    /**
     * False after setComponent and true after setComponentReference; isReference reports which one
     * was called last.
     */
    protected boolean m_isReference;
    /**
     * Set by a subclass's initHandlerMap, usually to a static map shared by every instance of that
     * subclass.
     */
    protected Map m_handlerMap;

    private String valueType;

    public SOXSchema getSOXSchema() {
        return (SOXSchema)getSchema();
    }

    protected void setHandlerMap(Map map) {
        m_handlerMap = map;
    }

    @Override
    public ShallowContentHandler startChild(String namespaceUri, String localname, String qname, Attributes attributes) throws SAXException {
        // Returns null when no map is installed or the local name has no entry; endChild then
        // skips that child.
        if (m_handlerMap != null) {
            SOXSchemaContentHandler childHandler = (SOXSchemaContentHandler)m_handlerMap.get(localname);
            // if the childHandler is being used, we'll replace it with a new instance.
            if (childHandler != null && childHandler.isInUse()) {
                try {
                    childHandler = (SOXSchemaContentHandler)childHandler.getClass().newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                m_handlerMap.put(localname, childHandler);
            }

            return childHandler;
        }
        return null;
    }

    @Override
    public void endChild(String namespaceUri, String localname, String qname, ShallowContentHandler handler) throws SAXException {
        if (handler != null) {
            SOXSchemaContentHandler childHandler = (SOXSchemaContentHandler) handler;
            endChild(namespaceUri, localname, childHandler);
            // Cleared after the parent's endChild, so parents must read the child's component
            // there; a reused child then starts without a stale component.
            childHandler.setComponent(null);
        }
    }

    /**
     * Does nothing by default, so children whose result is not needed are simply ignored.
     */
    public void endChild(String namespaceUri, String localname, SOXSchemaContentHandler childHandler) throws SAXException
    {}

    /**
     * Returns a new type in this schema based on SOX.ANY_TYPE.
     */
    public MutableType createDefaultType() {
        MutableType type = getComponentFactory().createType();
        type.setSchema(getSchema());
        type.setBaseType(SOX.ANY_TYPE);
        return type;
    }

    public void setComponent(MutableComponent component) {
        m_component = component;
        m_isReference = false;
    }

    @Override
    public MutableComponent getComponent() {
        return m_component;
    }

    public void setComponentReference(MutableComponent component) {
        m_component = component;
        m_isReference = true;
    }

    public boolean isReference() {
        return m_isReference;
    }

    /**
     * These accessors only cast the current component; calling one that does not match what was
     * set raises ClassCastException.
     */
    public MutableElement getElement() {
        return (MutableElement)m_component;
    }

    public MutableType getType() {
        return (MutableType)m_component;
    }

    public MutableAttribute getAttribute() {
        return (MutableAttribute)m_component;
    }

    public MutableModelGroup getModelGroup() {
        return (MutableModelGroup)m_component;
    }

    public MutableTypeFacet getTypeFacet() {
        return (MutableTypeFacet)m_component;
    }

    public MutableAttributeGroup getAttributeGroup() {
        return (MutableAttributeGroup)m_component;
    }

    /**
     * A new particle is made on each call from the current range and component.
     */
    public MutableParticle getParticle() {
    	return createParticle(minOccurrence, maxOccurrence, (SmParticleTerm)m_component);
    }

	public int getMinOccurrence() {
		return minOccurrence;
	}

	public void setMinOccurrence(int minOccurrence) {
		this.minOccurrence = minOccurrence;
	}

	public int getMaxOccurrence() {
		return maxOccurrence;
	}

	public void setMaxOccurrence(int maxOccurrence) {
		this.maxOccurrence = maxOccurrence;
	}

	protected void determineMinMaxOcc(int defaultMin, Attributes attributes) throws SAXException {
		// Defaults are set first, so a missing occurs attribute gives defaultMin..1.
		setMinOccurrence(defaultMin);
		setMaxOccurrence(1);
		//SOX does NOT need a minOccurs, nor maxOccurs
		//values must be either *,+,? or min,max or min,*
		String updateOccurs;
		updateOccurs = attributes.getValue("occurs");
		if (updateOccurs != null) {
			if (updateOccurs.equals("*")) {
				setMinOccurrence(0);
				setMaxOccurrence(Integer.MAX_VALUE);
			} else if (updateOccurs.equals("+")) {
				setMinOccurrence(1);
				setMaxOccurrence(Integer.MAX_VALUE);
			} else if (updateOccurs.equals("?")) {
				setMinOccurrence(0);
				setMaxOccurrence(1);
			} else {
				// Explicit ranges take the form min,max or min,*. For example, "2,5" gives 2..5
				// and "0,*" gives 0..Integer.MAX_VALUE, while "5" without a comma reports an error
				// and keeps defaultMin..1.
				int idx = updateOccurs.indexOf(',');
				if (-1==idx) reportError("bad format occurs value: \""+updateOccurs+'"');
				else {
					try {
						setMinOccurrence(Integer.parseInt(updateOccurs.substring(0,idx)));
						String maxstr=updateOccurs.substring(idx+1);
						setMaxOccurrence(maxstr.equals("*")?Integer.MAX_VALUE:Integer.parseInt(maxstr));
						// Out-of-order or negative ranges are reported, but the parsed values stay
						// set; for example, "3,2" leaves min 3 and max 2.
						if (getMaxOccurrence()<getMinOccurrence())
							reportError("bad occurs value with min greater than max: "+updateOccurs);
						if (getMinOccurrence()<0 || getMaxOccurrence()<0)
							reportError("bad occurs value with negative values: "+updateOccurs);
					} catch (NumberFormatException e) {
						// If the min part fails to parse, both defaults stay. If only the max part
						// fails, the min has already been updated.
						reportError("bad occurs value "+e.getMessage()+updateOccurs);
					}
				}
			}
		}
	}

	protected String getValueType() {
		return valueType;
	}

	protected void setValueType(String valueType) {
		this.valueType = valueType;
	}

	/**
	 * Resolves the datatype attribute, with an optional prefix naming another schema. Returns null
	 * when the attribute is absent or the prefixed schema is missing, and an unresolved prefix
	 * falls back to the current schema.
	 */
	protected SmType fetchType(Attributes attributes) throws SAXException {
        String prefix = attributes.getValue("prefix");
        String namespaceURI = null;
        if (prefix != null) {
            try {
                namespaceURI = getDriver().getNamespaceContext().getNamespaceURIForPrefix(prefix);
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            	namespaceURI = null;
            }
        }

        String typeName = attributes.getValue("datatype");
        MutableType type = null;

        if (typeName != null) {
        	if (namespaceURI != null) {
        		SmSchema schema = getSchemaProvider().getSchema(namespaceURI);
                if(schema == null) {
                    reportError(new StringBuffer().append("Can't find schema for prefix \"")
                    		.append(prefix).append('"').append(" ns=")
                    		.append(namespaceURI).toString());
                } else {
                	type = (MutableType)schema.getComponent(0, typeName);
                }
        	} else {
		        type = getTypeRef(typeName);
        	}
        }

        return type;
	}

    /**
     * Maps SOX built-in type names to shared SOX constants. getTypeRef checks this map first, so
     * these names never reach the schema lookup and their types are not modified.
     */
    private static final Map builtinTypes = new HashMap(23);
    static {
        builtinTypes.put("boolean", SOX.BOOLEAN);

        builtinTypes.put("string", SOX.STRING);
        builtinTypes.put("URI", SOX.URI);

        builtinTypes.put("number", SOX.NUMBER);
        builtinTypes.put("float", SOX.FLOAT);
        builtinTypes.put("double", SOX.DOUBLE);
        builtinTypes.put("int", SOX.INT);
        builtinTypes.put("long", SOX.LONG);
        builtinTypes.put("byte", SOX.BYTE);

        builtinTypes.put("ID", SOX.ID);
        builtinTypes.put("IDREF", SOX.IDREF);
        builtinTypes.put("IDREFS", SOX.IDREFS);
        builtinTypes.put("NMTOKEN", SOX.NMTOKEN);
        builtinTypes.put("NMTOKENS", SOX.NMTOKENS);

        builtinTypes.put("date", SOX.DATE);
        builtinTypes.put("time", SOX.TIME);
        builtinTypes.put("datetime", SOX.DATETIME);
    }

    @Override
    public MutableType getTypeRef(String name) throws SAXException {
        MutableType type = (MutableType)builtinTypes.get(name);
        if (type == null) {
	        // Names that are not built in go to the superclass lookup, and the result is given the
	        // current schema and its namespace.
	        type = super.getTypeRef(name);
	        SmSchema schema = getSchema();
	        type.setSchema(schema);
	        type.setNamespace(schema.getNamespace());
        }
        return type;
    }

    @Override
    public MutableElement getElementRef(String elemName) throws SAXException {
	    // Elements already in the current schema are returned unchanged; only otherwise does the
	    // superclass supply one, which is then given this schema and namespace.
	    MutableElement element = (MutableElement)getSchema().getComponent(1, elemName);
	    if (element == null) {
	        element = super.getElementRef(elemName);
	        SmSchema schema = getSchema();
	        element.setSchema(schema);
	        element.setNamespace(schema.getNamespace());
        }
        return element;
    }
}
