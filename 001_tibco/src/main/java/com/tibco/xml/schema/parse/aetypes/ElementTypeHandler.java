package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 ComponentHandler for the AE element type definition's <em>elementtype</em> element.
 */
class ElementTypeHandler extends ComponentHandler {

	protected static Map handlers;

	/**
	 * The child handler map is built on first use and shared by every instance.
	 */
	protected void initHandlers() {

		if (handlers == null) {
			handlers = new HashMap();

			// add the definitions of allowed child handlers
			handlers.put("extends", new ExtendsHandler());
			handlers.put("model", new ComplexTypeHandler());
			handlers.put("attdef", new AttributeDefHandler());
			handlers.put("empty", new ComponentHandler());
		}

		setChildHandlers(handlers);
	}

	/**
	 Called to handle the start of the elementtype's element
	 */
	public void start(String namespaceURI,	String sName, String qName,	Attributes attrs)
			throws SAXException {

		setTargetName(null);
		elementName = attrs.getValue("name");
		SmNamespace schema = currentSchema();
		// An element already registered under this name is reused and filled in instead of being
		// added again.
		element = (MutableElement) schema.getComponent(1, elementName);
		if (element == null) {
			element = newElement(null);
			element.setExpandedName(ExpandedName.makeName(schema.getNamespace(), elementName));
		}
		setComponent(element);
		initHandlers();
	}

	/**
	 * Called to handle the end of the elementtype's element
	 */
	public void end(String namespaceURI, String sName, String qName)
			throws SAXException {

		// Relies on an empty, model or extends child having set type; the type takes the element's
		// name in the current namespace.
		type.setExpandedName(ExpandedName.makeName(currentSchema().getNamespace(), elementName));
		type.setSchema(currentSchema());
	}

	/**
	 * Called to handle the end of a child of the elementtype's element, for which an entry
	 * has been defined in the {@link #handlers handler map}.
	 */
	public void childEnded(String namespaceURI, String sName,
			ComponentHandler child)
			throws SAXException {

		if (sName.equals("attdef")) {
			MutableParticle attParticle =
				newParticle(child.getMinOccurs(), child.getMaxOccurs(), child.getAttribute());
			// attributeModel exists only after an empty or model sibling, so attdef children
			// depend on one coming first.
			attributeModel.addParticle(attParticle);
		} else if (sName.equals("empty") || sName.equals("model")) {

			if (sName.equals("empty")) {
				// An empty element gets an empty model group and no value or atomic type.
				type = newType(null);
				type.setAllowedDerivation(3);
				type.setSchema(currentSchema());
				type.setContentModel(newModelGroup(null));
				type.setValueType(null);
				type.setAtomicType(null);
			} else {
				type = child.getType();
			}
			element.setType(type);
			// Each empty or model child installs a new attribute group, dropping particles added
			// to the previous one.
			attributeModel = newAttributeGroup(null);
			type.setAttributeModel(attributeModel);			
		} else if (sName.equals("extends")) {
			// The element joins the substitution group of the element being extended.
			type = child.getType();
			getElement().setType(type);
			getElement().setSubstitutionGroup(
				((ExtendsHandler) child).getExtendedElement());
		}
	}

	private String elementName;
	private MutableType type;
	private MutableElement element;
	private MutableAttributeGroup attributeModel;


	/**
	 * Clears per-use state so the shared instance can be reused.
	 */
	public void endUse() {
		this.attributeModel = null;
		this.element = null;
		this.type = null;
		super.endUse();
	}

}
