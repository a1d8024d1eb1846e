/*
 * Builds a complex type from a complexType element. start creates a default type and records name,
 * mixed, abstract, block and final on it. A simpleContent or complexContent child then supplies a
 * replacement type, onto which endChild copies the name and those settings. Compositor children
 * set the content model directly, and attribute-like children go to the attribute group. end marks
 * the type complex unless simpleContent was seen.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ComplexTypeHandler extends XSDLSchemaContentHandler {
	
	protected Map handlerMap6;
	
	private boolean simpleContent;
	
	private boolean mixed;
	
	protected void initHandlerMap() {
		if (handlerMap6 == null) {
			handlerMap6 = new HashMap();
			
			handlerMap6.put("simpleContent",	new ComplexContentHandler2());
			handlerMap6.put("complexContent",	new ComplexContentHandler());

			handlerMap6.put("group", new ParticleHandler());
            handlerMap6.put("all", new ParticleHandler());
            handlerMap6.put("sequence", new ParticleHandler());
            handlerMap6.put("choice", new ParticleHandler());
			handlerMap6.put("attribute", new AttributeHandler());
			
			handlerMap6.put("attributeGroup", new AttributeGroupContentHandler());
			
			handlerMap6.put("anyAttribute", new WildcardContentHandler());				

			handlerMap6.put("annotation", new AnnotationContentHandler());
		}
		setHandlerMap(handlerMap6);
	}
	
	@Override
	public void start(String namespace, String nsLocalName, String nsQName,
			Attributes att) throws SAXException {
		initHandlerMap();
		
		// Reset on each start because this handler instance is reused across complexType elements
		// and end reads this flag.
		simpleContent = false;

		setComponent(createDefaultType(att));

		String nameAtt = trim(att.getValue("name"));
		if (nameAtt != null) {
			// A type named anyType inside the native schema is replaced by the flavor's built-in
			// anyType, and the remaining attributes are skipped.
			if ("anyType".equals(nameAtt) && isNative(getSchema().getLocation(), getSchema().getNamespace())) {
				setComponent((MutableComponent) getSchema().getFlavor().getNativeType("anyType"));
				return;
			}
			getType().setName(nameAtt);
		}

		String mixedAtt = att.getValue("mixed");
		if (isTrue(mixedAtt)) {
			getType().setMixedContent(true);
			mixed = true;
		} else {
			mixed = false;
		}
		String abstractAtt = att.getValue("abstract");
		if (isTrue(abstractAtt)) {
			getType().setAbstract(true);
		}
		
		String blockAtt = att.getValue("block");
        final boolean blockSpecified;
        if (blockAtt == null) {
			// A missing block falls back to the schema-level default; blockSpecified records
			// whether the value came from this element, and only in that case is the design-time
			// flag set.
			blockAtt = getXSDLSchema().getDefaultBlock();
            blockSpecified = false;
		} else {
            blockSpecified = true;
            getType().getDesignTime().setBlockSpecified(true);
        }
		getType().setAllowedSubstitution(parseProhibitions("block", blockAtt, 3, blockSpecified));
		
		String finalAtt = att.getValue("final");
        final boolean finalSpecified;
        if (finalAtt == null) {
			finalAtt = getXSDLSchema().getDefaultFinal();
            finalSpecified = false;
		} else {
            finalSpecified = true;  
            getType().getDesignTime().setFinalSpecified(true);
        }
        getType().setAllowedDerivation(parseProhibitions("final", finalAtt, 3, finalSpecified));
	}

	@Override
	public void endChild(String namespace, String nsLocalName, XSDLSchemaContentHandler child) throws SAXException {
		// The child's type replaces the one built in start, so name, abstract, derivation and
		// substitution settings and the annotation are copied onto it first; the annotation is
		// prepended, ahead of any the child already carries.
		if ("simpleContent".equals(nsLocalName) || "complexContent".equals(nsLocalName)) {
			simpleContent = "simpleContent".equals(nsLocalName);
			MutableType mutableType = getType();

			MutableType t = child.getType();
			t.setExpandedName(mutableType.getExpandedName());

			// mixed is only applied for complexContent; for simpleContent it only produces a
			// warning.
			if (mixed) {
				if (simpleContent)
					reportWarning("mixed ignored for simpleContent; see http://www.w3.org/2001/05/xmlschema-errata#e1-37");
				else
					t.setMixedContent(true);
			}
			t.setAbstract(mutableType.isAbstract());
			t.setAllowedDerivation(mutableType.getAllowedDerivation());
			t.setAllowedSubstitution(mutableType.getAllowedSubstitution());
			prependAnnot(getComponent().getAnnotation(), t);
			setComponent(t);
		} else if ("group".equals(nsLocalName) || 
				"all".equals(nsLocalName) ||
				"sequence".equals(nsLocalName) || 
				"choice".equals(nsLocalName)) {
			MutableModelGroup modelGroup;
			// Only a 1..1 child's own group is used directly. Any other occurrence, for example
			// minOccurs="0" giving 0..1, is kept by wrapping the child's particle in a new unnamed
			// group.
			if (child.getMinOccurrence() != 1 || child.getMaxOccurrence() != 1) {
				modelGroup = createModelGroup(null);
				modelGroup.addParticle(child.getParticle());
			} else {
				modelGroup = child.getModelGroup();
			}
			getType().setContentModel(modelGroup);
			getType().setDerivationMethod(2);
		} else if ("annotation".equals(nsLocalName))
			appendAnnot(child.getAnnotation(), getComponent());
		else
			addToAttributeGroup(child.getParticle());
	}

	@Override
	public void end(String namespace, String nsLocalName, String nsQName) throws SAXException {
		if (!simpleContent)
			getType().setComplex();
	}
}
