/*
 * Handles an extends element by building a new type derived from the type of an existing element,
 * and it remembers that element so the enclosing element-type handler can set it as the
 * substitution group. The extended element is looked up in the schema bound to the prefix
 * attribute, or through findElement when no namespace is found. An append child supplies the
 * content model, and each attdef child adds an attribute particle to the type's attribute model.
 * The child handler map is static and shared, and endUse clears the per-use type and attribute
 * model so the handler instance can be reused.
 */
package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 ComponentHandler for the AE element type definition's <em>extends</em> element.
 */
class ExtendsHandler extends ComponentHandler {

	/**
	 * One map serves every instance; it is built on the first initHandlers call and reused
	 * afterwards.
	 */
	protected static Map handlers;

	protected void initHandlers() {

		if (handlers == null) {
			handlers = new HashMap();

			// add the definitions of allowed child handlers
			handlers.put("append", new ComplexTypeHandler());
			handlers.put("attdef", new AttributeDefHandler());
		}

		setChildHandlers(handlers);
	}
	
	/**
	 Called to handle the start of the extends's element
	 */
	public void start(
		String namespaceURI,
		String sName,
		String qName,
		Attributes attrs)
		throws SAXException {

		initHandlers();

		// The type is registered as this handler's component before the lookups, so it exists even
		// if start returns early.
		extendedType = newType(null);
		extendedType.setAllowedDerivation(3);
		setComponent(extendedType);
		extendedType.setDerivationMethod(1);
		String typeName = attrs.getValue("type");
		String prefix = attrs.getValue("prefix");
		// A prefix that is undeclared in the namespace context resolves to null, and the element
		// is then searched with findElement as if no prefix had been given.
		String schemaTNS = null;
		if (prefix != null) {
			try {
				schemaTNS = getDriver().getNamespaceContext().getNamespaceURIForPrefix(prefix);
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				schemaTNS = null;
			}
		}
		
		if (schemaTNS != null) {
			SmNamespace extSchema = getSchema(schemaTNS);
			// On either early return, the type gets no base type and no attribute model;
			// childEnded creates the attribute model lazily for this case.
			if (extSchema == null) {
				super.reportError("Can't find schema for prefix \"" + prefix + '"'
						+ " ns=" + schemaTNS);
				return;
			}
			extendedElement =
				(SmElement) extSchema.getComponent(1, typeName);
			if (extendedElement == null) {
				reportError(
					"Elementtype \""
						+ typeName
						+ "\" being extended must have already been defined in schema "
						+ extSchema.getNamespace());
				return;
			}
		} else {
			extendedElement = findElement(typeName);
		}
		
		extendedType.setDerivationMethod(1);
		// The derived type takes its base from the extended element's type, not from a datatype.
		extendedType.setBaseType(extendedElement.getType());
		attributeModel = newAttributeGroup(null);
		extendedType.setAttributeModel(attributeModel);
	}

	/**
	 * Called to handle the end of a child of the extends's element, for which an entry
	 * has been defined in the {@link #handlers handler map}.
	 */
	public void childEnded(String namespaceURI, String sName,
			ComponentHandler child)
			throws SAXException {

		if (sName.equals("append")) {

			// Only the append child's current content model is taken; if there are several append
			// children, the last one wins.
			extendedType.setContentModel(child.getType().getCurrentContentModel());

		} else if (sName.equals("attdef")) {
					
			MutableParticle attParticle =
				newParticle(child.getMinOccurs(), child.getMaxOccurs(),
					child.getAttribute());
					
			// The attribute model is missing here only when start returned early.
			if (attributeModel == null) {
				attributeModel = newAttributeGroup(null);
				extendedType.setAttributeModel(attributeModel);
			}
						
			attributeModel.addParticle(attParticle);
		}
	}

	private SmElement extendedElement;
	private MutableAttributeGroup attributeModel;
	private MutableType extendedType;

	/**
	 * Read by the parent handler after this child ends, to set the substitution group.
	 */
	SmElement getExtendedElement() {
		return extendedElement;
	}

	
	public void endUse() {
		this.attributeModel = null;
		this.extendedType = null;
		super.endUse();
	}

}
