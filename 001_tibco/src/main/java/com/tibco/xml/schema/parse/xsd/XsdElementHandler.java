/*
 * Parses xsd:element, either as a reference to another declaration or as a declaration of its own.
 * start reads the occurrence bounds, then either copies the referenced element or builds a new one
 * from the attributes, falling back to the schema's defaults for block, final and form. It records
 * hasRef and hasType for handleChildEnd, which accepts an inline type, an annotation or an
 * identity constraint. Each constraint is added to the schema as well as to the element.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableIdentityConstraint;
import com.tibco.xml.schema.impl.DefaultSchema;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A xsd:element parser.
 *
 */
 
class XsdElementHandler extends XsdComponentHandler {
	/**
	 * Maps the allowed child names to handlers; built once and reused on every start.
	 */
	protected Map childHandlers10;
	/**
	 * Set in start; handleChildEnd uses it to reject every child but annotation when ref is
	 * present.
	 */
	protected boolean hasRef;
	/**
	 * Set in start; handleChildEnd refuses an inline simpleType or complexType when the type
	 * attribute was given.
	 */
	private boolean hasType;

    /**
     * The map is filled only once per handler instance. Key, keyref and unique all share one
     * handler type.
     */
    protected void initChildHandlers() {
			if (childHandlers10 == null) {
			    childHandlers10 = new HashMap();
			    childHandlers10.put("complexType", new XsdComplexTypeHandler());
			    childHandlers10.put("simpleType", new LocalSimpleTypeHandler());
			    childHandlers10.put("key", new XsdIdentityConstraintHandler());
			    childHandlers10.put("keyref", new XsdIdentityConstraintHandler());
			    childHandlers10.put("unique", new XsdIdentityConstraintHandler());
			    childHandlers10.put("annotation", new AnnotationHandler());
			}
			setChildHandlers(childHandlers10);
    }

	public void start(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		initChildHandlers();
		// Occurrence attributes are valid even in a "ref" or "substitutionGroup", 
		// so set them first. Supply default values as appropriate.
		setParticleMinOccurs(1);
		// These defaults stay when an attribute is absent or does not parse.
		setParticleMaxOccurs(1);
		String minOccurs = attributes.getValue("minOccurs");
		if (minOccurs != null) {
			try {
				// Example: minOccurs=" 0 " trims and parses to 0; minOccurs="x" throws
				// NumberFormatException and the bound stays 1.
				setParticleMinOccurs(Integer.parseInt(minOccurs.trim()));				
			}
			catch (NumberFormatException e) {
				// Validation error; we'll assume the default.
			}			
		}
		String maxOccurs = attributes.getValue("maxOccurs");
		if (maxOccurs != null) {
			// The value is trimmed before the comparison, so " unbounded " also maps to
			// Integer.MAX_VALUE.
			maxOccurs = maxOccurs.trim();
			if ("unbounded".equals(maxOccurs)) {
				setParticleMaxOccurs(Integer.MAX_VALUE);				
			}
			else {
				try {
					// Example: maxOccurs="3" gives 3, while "many" fails to parse and leaves 1; no
					// check against minOccurs is made here.
					setParticleMaxOccurs(Integer.parseInt(maxOccurs));				
				}
				catch (NumberFormatException e) {
					// Validation error; we'll assume the default.
				}			
			}			
		}

		//Get additional attribute values.
        String ref = attributes.getValue("ref");
        // ref, nillable, abstract, default and fixed are read untrimmed; name, block, final and
        // type are trimmed.
        String name = trimOrNull(attributes.getValue("name"));
        String nillable = attributes.getValue("nillable");
        String iabstract = attributes.getValue("abstract");
        String defaultValue = attributes.getValue("default");
        String fixed = attributes.getValue("fixed");
        String block = trimOrNull(attributes.getValue("block"));
        String iFinal = trimOrNull(attributes.getValue("final"));
        String type = trimOrNull(attributes.getValue("type"));

		//Record whether the element has type to mediate validation.
		hasRef = (ref != null);
		hasType = (type != null);

        // A present ref selects the reference path even if name is also given; the name is then
        // only reported.
        if (hasRef) {
            // With ref set, the current component is a copy of the referenced declaration. The
            // errors below are reported, but parsing goes on with that copy.
            setCurrentComponentCopy(findElement(ref));

            // An element declaration with a ref attribute can have annotation element item children.
            // (Schema Component Constraint: Element Declaration Representation OK)
            
            //The name must be absent.
            if (name != null)
                reportError("#src-element.2.1 Either \"ref\" or \"name\" attributes must be present in element declarations, but not both.");
                
            // Any of these attributes, the type attribute included, triggers one report; their
            // values are not applied to the copy.
            if (nillable != null || iabstract != null || defaultValue != null ||
                fixed != null || block != null || iFinal != null || hasType) {
                reportError("#src-element.2.2 When \"ref\" is present then all of \"nillable\", \"default\", \"fixed\", \"form\", \"block\" and \"type\" must be absent.");
                // Error recovery: ignore any other attributes.
            }
    
		} else {
		    //An element declaration without a ref attribute
		    MutableElement element = newElement(attributes);
		    // newElement builds the element from the attributes, and it becomes the current
		    // component before the remaining attributes are read.
		    setCurrentComponent(element);
	    	// The schema must be set before the schema-level defaults below are read through
	    	// getSchema3.
	    	element.setSchema(getSchema3());

	    	//name is the attribute without a namespace.
            if (name == null)
                reportError("#src-element.2.1 Either \"ref\" or \"name\" attributes must be present in element declarations, but not both.");
            else
                element.setName(name);

            // parseBoolean decides the flag; a value it reads as false leaves abstract unchanged
            // rather than setting it false.
            if (parseBoolean(iabstract)) element.setAbstract(true);
        
                // Both the legacy "nullable" and "nillable" can only turn nillable on. Neither one
                // turns it off.
                if (parseBoolean(attributes.getValue("nullable"))) { // Nillable used to be spelt nullable.
                    element.setNillable(true);
                }
            if (parseBoolean(nillable)) element.setNillable(true);

            //Fixed and default cannot appear together.
            if (defaultValue != null) {
            	element.setDefaultValue(defaultValue);
                // Whenever a default or fixed value is present, the driver's current namespace
                // context and base URI are stored with it.
                element.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
            }
            
            // If both default and fixed are present, both are stored and the lexical context is
            // set twice with the same values.
            if (fixed != null) {
            	element.setFixedValue(fixed);
                element.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
            }
            
            // Both values are stored first. Any conflict is reported afterwards rather than
            // dropping either value.
            checkDefaultAndFixed("#src-element.1", fixed, defaultValue);
            
            // The design-time flag is set only when the element gives block itself. Otherwise the
            // schema default, which may be null, is parsed with blockSpecified false.
            boolean blockSpecified = true;
            // Example: with no block attribute and a schema blockDefault of "extension",
            // "extension" is parsed with blockSpecified false and the design-time flag is not
            // touched.
            if (block == null) {
            	blockSpecified = false;
            	// If not specified at the element, get the default value from the parent schema.
            	block = getSchema3().getDefaultBlock();
            } else {
            	element.getDesignTime().setBlockSpecified(blockSpecified);
            }
			element.setAllowedSubstitution(parseDerivationSetAttribute("block", block, 7, blockSpecified));
			
            // The same rule as for block applies: the schema's default final is used, and the
            // design-time flag is left unset.
            boolean finalSpecified = true;
            if (iFinal == null) {
            	finalSpecified = false;
            	// If not specified at the element, get the default value from the parent schema.
            	iFinal = getSchema3().getDefaultFinal();
            } else {
            	element.getDesignTime().setFinalSpecified(finalSpecified);
            }
			element.setAllowedDerivation(parseDerivationSetAttribute("final", iFinal, 3, finalSpecified));

			// With no form, the schema default applies: the schema namespace if element form is
			// qualified, else null. Any form other than "qualified" leaves the namespace as
			// newElement set it.
			String form = trimOrNull(attributes.getValue("form"));
			// Example: with no form and elementFormDefault="qualified", the schema's default
			// element namespace is used; form="unqualified" marks form as specified and keeps the
			// namespace newElement gave.
			if (form == null) {
            	// If not specified at the element, get the default value from the parent schema.
            	element.setNamespace(getSchema3().getDefaultElementNamespace());
			} else {
    			element.getDesignTime().setFormSpecified(true);
    			if ("qualified".equals(form)) {
    		        element.setNamespace(getSchema3().getNamespace());
    			}
			}
			    		    
	    	//Find substitution group.
			String substitutionGroup = attributes.getValue("substitutionGroup");
			// The group head is resolved through findElement with the raw attribute value.
			if (substitutionGroup != null)
                element.setSubstitutionGroup(findElement(substitutionGroup));

			//Find type.
			if (type != null) {
		        // The type attribute is resolved here; handleChildEnd then refuses any inline
		        // type.
		        element.setType(findType(type));
			}
	    }
	}
	
	/**
	 * With ref, children other than annotation are reported and then ignored.
	 */
	public void handleChildEnd(String uri, String localName, XsdComponentHandler child) throws SAXException {
	    // With a "ref" attribute the only possible child (item) component is an annotation element.
	    // (Schema Component Constraint: Element Declaration Representation OK.)
	    if (hasRef && !"annotation".equals(localName)) {
	        // The child's result is dropped without touching the copied element.
	        reportError("#src-element.2.2 If \"ref\" attribute is specified, then <" + localName + "> child must be absent.");
	        return;
	    }
	        
		// On the ref path this is the copy of the referenced element, which can then only take an
		// annotation.
		MutableElement element = getCurrentElement();
		if ("simpleType".equals(localName) || "complexType".equals(localName) ) {
			// The type attribute wins. An inline type that conflicts with it is reported and
			// discarded.
			if (hasType)
				reportError("#src-element.3 The \"type\" attribute and <" + localName + "> child are mutually exclusive.");
			else
				element.setType(child.getCurrentType());
		}
        else if ("annotation".equals(localName))
        {
            element.setAnnotation(child.getCurrentAnnotation());
        }
		else {
		    // This covers key, keyref and unique.
		    MutableIdentityConstraint idc = child.getCurrentIdentityConstraint();
		    // This is the schema getSchema3 returns, the same one whose defaults start read.
		    DefaultSchema schema = getSchema3();
		    // The constraint takes the schema's namespace whichever branch follows.
		    idc.setNamespace(schema.getNamespace());
		    // In this branch the element gets the component returned by resolveReference, with the
		    // parsed category copied onto it. The parsed constraint is still added to the schema
		    // in both branches.
		    if (isTargetNamespaceCacheAware2(schema)) {
		        // Resolves the constraint by kind, schema namespace and parsed name; the resolved
		        // component, not the parsed one, is what the element holds.
		        MutableIdentityConstraint toAdd = (MutableIdentityConstraint)
		            resolveReference(5, schema.getNamespace(), idc.getName(), null);
		        toAdd.setCategory(idc.getCategory());
		            
				// The resolved constraint is pointed at this schema.
				toAdd.setReference(schema);
				element.addIdentityConstraint(toAdd);
		    } else {
				// Only in this branch is the element set as the constraint's context.
				idc.setContext(element);		    
		        element.addIdentityConstraint(idc);
		    }
		    // In both branches, the parsed constraint is also added as a top-level component of
		    // the schema.
		    schema.addSchemaComponent(idc);
		}
	}
}
