/*
 * Builds an element declaration or element reference from an XSD element start tag. start parses
 * minOccurs and maxOccurs, then either resolves ref and reports any attribute that may not go with
 * it, or creates an element. For a created element it sets name, nillable, abstract, default and
 * fixed, block and final, the form namespace, the substitution group and the type. endChild
 * attaches an anonymous simpleType or complexType, identity constraints, or an annotation. The
 * hasRef and hasType flags set in start decide which children are reported as errors.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableIdentityConstraint;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ElementHandler extends XSDLSchemaContentHandler {
	
	protected Map handlerMap7;
	
	protected boolean hasRef;
	private boolean hasType;
	
	protected void initHandlerMap() {
		if (handlerMap7 == null) {
			handlerMap7 = new HashMap();
			
			handlerMap7.put("complexType",	new ComplexTypeHandler());
			handlerMap7.put("simpleType", 	new AnonymousSimpleTypeHandler());
			
			handlerMap7.put("key", new IdentityConstraintHandler());
			handlerMap7.put("keyref", new IdentityConstraintHandler());
			handlerMap7.put("unique", new IdentityConstraintHandler());
			
			handlerMap7.put("annotation", new AnnotationContentHandler());
		}
		setHandlerMap(handlerMap7);
	}
	
	@Override
	public void start(String namespace, String nsLocalName, String nsQName,
			Attributes att) throws SAXException {
		initHandlerMap();
		
		// Occurrence defaults to 1..1; a value that does not parse as an integer is ignored and
		// the default is kept.
		setMinOccurrence(1);
		setMaxOccurrence(1);
		
		String minOccursAtt = att.getValue("minOccurs");
		if (minOccursAtt != null) {
			try {
				setMinOccurrence(Integer.parseInt(minOccursAtt.trim()));
			} catch (NumberFormatException e) {
				// ignore
			}
		}
		
		String maxOccursAtt = att.getValue("maxOccurs");
		if (maxOccursAtt != null) {
			String maxOccursText = maxOccursAtt.trim();
			// "unbounded" is stored as Integer.MAX_VALUE; the text is trimmed first, so
			// maxOccurs=" unbounded " also matches.
			if ("unbounded".equals(maxOccursText)) {
				setMaxOccurrence(Integer.MAX_VALUE);
			} else {
				try {
					setMaxOccurrence(Integer.parseInt(maxOccursText));
				} catch (NumberFormatException e) {
					// ignore
				}
			}
		}
		
		String       refAtt = att.getValue("ref");
		String      nameAtt = trim(att.getValue("name"));
		String  nillableAtt = att.getValue("nillable");
		String  abstractAtt = att.getValue("abstract");
		String   defaultAtt = att.getValue("default");
		String     fixedAtt = att.getValue("fixed");
		String     blockAtt = trim(att.getValue("block"));
		String     finalAtt = trim(att.getValue("final"));
		String      typeAtt = trim(att.getValue("type"));

		hasRef = (refAtt != null);
		hasType = (typeAtt != null);
		
		if (hasRef) {
			setComponentReference(getElementRef(refAtt));
			
			if (nameAtt != null)
				reportError("#src-element.2.1 Either \"ref\" or \"name\" attributes must be present in element declarations, but not both.");
			
			// Any of these attributes alongside ref produces one combined error; the reference is
			// still set and the attributes are not applied.
			if (nillableAtt != null || abstractAtt != null || defaultAtt != null || fixedAtt != null || blockAtt != null || finalAtt != null || hasType)
				reportError("#src-element.2.2 When \"ref\" is present then all of \"nillable\", \"default\", \"fixed\", \"form\", \"block\" and \"type\" must be absent.");
			
		} else {
			MutableElement element = createElement(att);
			setComponent(element);
            
            element.setSchema(getXSDLSchema());
			
			if (nameAtt == null)
				reportError("#src-element.2.1 Either \"ref\" or \"name\" attributes must be present in element declarations, but not both.");
			else
				element.setName(nameAtt);
			    
            if (isTrue(abstractAtt))
                element.setAbstract(true);
            // Both the nullable and the nillable attribute set nillable; either one being true is
            // enough, and neither can clear it.
            if (isTrue(att.getValue("nullable")))
                element.setNillable(true);
			if (isTrue(nillableAtt))
				element.setNillable(true);
			
			if (defaultAtt != null) {
				element.setDefaultValue(defaultAtt);
				element.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
			}
			if (fixedAtt != null) {
				element.setFixedValue(fixedAtt);
				element.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
			}
			
			checkDefaultFixed("#src-element.1", fixedAtt, defaultAtt);
			
			// Missing block and final fall back to the schema defaults; the Specified flags and
			// design-time markers are set only for values written on this element.
			final boolean blockSpecified;
            if (blockAtt == null) {
				blockAtt = getXSDLSchema().getDefaultBlock();
                blockSpecified = false;
			} else {
                blockSpecified = true;
                element.getDesignTime().setBlockSpecified(true);
            }
			element.setAllowedSubstitution(parseProhibitions("block", blockAtt, 7, blockSpecified));
			
			final boolean finalSpecified;
            if (finalAtt == null) {
				finalAtt = getXSDLSchema().getDefaultFinal();
                finalSpecified = false;
			} else {
                finalSpecified = true;
                element.getDesignTime().setFinalSpecified(true);
            }
			element.setAllowedDerivation(parseProhibitions("final", finalAtt, 3, finalSpecified));

			final String formAtt = trim(att.getValue("form"));
			// Without form, the schema's default element namespace applies. An explicit form marks
			// the design-time form as specified, and only "qualified" assigns the target
			// namespace, so "unqualified" sets no namespace here.
			if (formAtt == null) {
				element.setNamespace(getXSDLSchema().getDefaultElementNamespace());
			} else {
				element.getDesignTime().setFormSpecified(true);
				if ("qualified".equals(formAtt))
					element.setNamespace(getXSDLSchema().getNamespace());
			}
			
			final String substitutionGroupAtt = att.getValue("substitutionGroup");
			if (substitutionGroupAtt != null) {
				element.setSubstitutionGroup(getElementRef(substitutionGroupAtt));
			}
			
			if (typeAtt != null) {
				final SmType t = getTypeRef(typeAtt);
				element.setType(t);
			}
		}
	}

    @Override
    public void endChild(String namespace, String nsLocalName,
            XSDLSchemaContentHandler child) throws SAXException {
        // With ref, every child except annotation is reported and skipped.
        if (hasRef && !"annotation".equals(nsLocalName)) {
            reportError("#src-element.2.2 If \"ref\" attribute is specified, then <" + nsLocalName + "> child must be absent.");
            return;
        }

        final MutableElement element = getElement();

        if ("simpleType".equals(nsLocalName) || "complexType".equals(nsLocalName)) {
            // A type attribute takes precedence over an inline type: the child's type is discarded
            // after the error is reported.
            if (hasType) {
                reportError("#src-element.3 The \"type\" attribute and <" + nsLocalName + "> child are mutually exclusive.");
            } else {
                final MutableType t = child.getType();
                element.setType(t);
            }

        } else if (!"annotation".equals(nsLocalName)) {
            // The remaining children are key, keyref and unique. The constraint takes the schema's
            // namespace and is registered with the schema in both branches. When the schema is
            // target-namespace aware, the element gets a reference obtained through getRef by that
            // namespace and name, carrying the constraint's category and pointing back at the
            // schema. Otherwise the element gets the constraint itself, with this element as its
            // context.
            final MutableIdentityConstraint idc = child.getIdentityConstraint();
            final XSDLSchema schema = getXSDLSchema();
            idc.setNamespace(schema.getNamespace());
            if (isTargetNamespaceAware(schema)) {
                final MutableIdentityConstraint idcRef = (MutableIdentityConstraint)
                        getRef(5, schema.getNamespace(), idc.getName(), null);
                idcRef.setCategory(idc.getCategory());
                idcRef.setReference(schema);
                element.addIdentityConstraint(idcRef);
            } else {
            	idc.setContext(element);
                element.addIdentityConstraint(idc);
            }
            schema.addSchemaComponent(idc);

        } else {
            // The annotation is set rather than appended, so a later annotation child replaces an
            // earlier one.
            element.setAnnotation(child.getAnnotation());
        }
    }
}
