/*
 * Models the root stylesheet element of a module, collecting its top-level declarations in one
 * list in document order. Children arrive through addChild: declarations go to addDeclaration,
 * literal result elements are forwarded to the parent module, and anything else goes to the
 * superclass. addDeclaration resolves same-named params, variables, named templates and attribute
 * sets by module precedence, replacing in place. It also folds xsl:output attributes into a
 * property map instead of storing the output element. The typed getters and find methods all scan
 * the same ordered list and filter by type, and normalize asks params, templates and variables to
 * tidy their bodies.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmAttributeSet;
import com.tibco.xml.transform.model.TmDecimalFormat;
import com.tibco.xml.transform.model.TmDeclarationElement;
import com.tibco.xml.transform.model.TmFunction;
import com.tibco.xml.transform.model.TmImport;
import com.tibco.xml.transform.model.TmInclude;
import com.tibco.xml.transform.model.TmKey;
import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmModuleRef;
import com.tibco.xml.transform.model.TmNamespaceAlias;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmOutput;
import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.transform.model.TmPreserveOrStripSpace;
import com.tibco.xml.transform.model.TmTemplate;
import com.tibco.xml.transform.model.TmTopLevelElement;
import com.tibco.xml.transform.model.TmTopLevelElementIterator;
import com.tibco.xml.transform.model.TmTopLevelElementList;
import com.tibco.xml.transform.model.TmTransform;
import com.tibco.xml.transform.model.TmVariable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class TransformElement extends MarkupNode implements TmTransform {

    /**
     * Plain identifier stored by setId and returned by getId; none of the declaration handling
     * here reads it.
     */
    private String transformId;
    /** Map to store the output properties. */
    private final HashMap outputProperties = new HashMap();
    /** All top-level elements in document correctly ordered. */
    private final TopLevelElementLinkedList topLevelElements = new TopLevelElementLinkedList();

    /**
     * @param parent parent of {@link TransformElement}, expected to be a module
     * ({@link com.tibco.xml.transform.model.TmModule})
     */
    public TransformElement(TmModule parent) {
        // The module passed in becomes this node's parent, which addChild later uses to forward
        // literal result elements.
        super(parent);        
    }

    public ExpandedName getXmlName() {
        return XslConstants.XSL_TRANSFORM;
    }

    public String getId() {
        return this.transformId;
    }

    public void setId(String transformId) {
        this.transformId = transformId;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it are seen by every
     * getter and find method in this class.
     */
    public TmTopLevelElementList getTopLevelElementList() {
	    return this.topLevelElements;
	}

    @Override
    public BigDecimal getTmVersion() {
        // Returns the version field inherited from the superclass, or null when it is unset; this
        // element adds no default of its own.
        if (this.tmVersion != null)
        	return this.tmVersion;
        // return *this* default
        return null;
    }

    /**
     * Returns the live map filled by addDeclaration; keys are the xsl:output attribute names used
     * there, and values are whatever the TmOutput getters returned.
     */
    public Map getOutputProperties() {
        return this.outputProperties;
    }

    private void putOutputProperty(String tmAttrName, Object tmAttrValue) {
        // A null value means that xsl:output did not set the attribute, so skipping it keeps any
        // value from an earlier xsl:output. For example, method="xml" indent="yes" followed by
        // method="html" leaves method=html and indent=yes in the map.
        if (tmAttrValue == null) {
        	return;
        }
        
        this.outputProperties.put(tmAttrName, tmAttrValue);
    }

    @Override
    public void addChild(TmNode child) {
		// Declarations are sorted into topLevelElements or the output map by addDeclaration; the
		// order of these tests matters only for a child that is both a declaration and a literal
		// result element, which is treated as a declaration.
		if ((child instanceof TmDeclarationElement)) {
		    addDeclaration((TmDeclarationElement)child);
		} else if (child instanceof TmLiteralResultElement) {
			// Literal result elements are not stored here but handed to the parent module, so they
			// never appear in topLevelElements or getChildren.
			getParent().addChild(child);
		} else {
			super.addChild(child);
		}
	}
	
	public boolean hasChildren() {
	    // True only when the top-level list has entries; declarations merged into the output map
	    // do not count as children.
	    if (this.topLevelElements.size() > 0) return true;
	    return false;
	}
	
	public TmNode[] getChildren() {
	    // Unlike the instruction nodes, this always returns a fresh array from the list, which is
	    // zero-length when it is empty, never EMPTY_NODES.
	    return this.topLevelElements.toArray();
	}

    private void addDeclaration(TmDeclarationElement xslDeclaration) {
        // Params, variables, named templates and attribute sets are checked by name. A new one
        // whose name matches an existing entry of the same kind either replaces it in place or is
        // dropped, as decided by replaceIfPrecedence.
        if (xslDeclaration instanceof TmParam) {
            TmParam newParam = (TmParam)xslDeclaration;
            TmParam oldParam = findParam(newParam.getName());
            if (oldParam != null) {
                replaceIfPrecedence(oldParam, newParam);
            } else {
                // No earlier param has this name, so the new one takes the next position in
                // document order.
                this.topLevelElements.appendElement(xslDeclaration);
            }            
        } else if (xslDeclaration instanceof TmTemplate) {
            /*
             * Named templates cannot be redeclared within a stylesheet at the
             * same or lower import precedence. It is convenient to 'replace' the
             * template in this case.
             */
            TmTemplate newTemplate = (TmTemplate)xslDeclaration;
            // findTemplate skips templates without a name and never matches a null name, so
            // match-only templates are always appended, even several in a row.
            TmTemplate oldTemplate = findTemplate(newTemplate.getName());
            if (oldTemplate != null) {
                replaceIfPrecedence(oldTemplate, newTemplate);
            } else {
                this.topLevelElements.appendElement(newTemplate);
            }
        } else if (xslDeclaration instanceof TmOutput) {
            // xsl:output is not kept as a child; its attributes are merged into outputProperties
            // in the order the output elements arrive.
            TmOutput output = (TmOutput)xslDeclaration;
            this.putOutputProperty(
                "version",
                output.getVersion());
            this.putOutputProperty(
                "method",
                output.getMethod());
            this.putOutputProperty(
                "encoding",
                output.getEncoding());
            this.putOutputProperty(
                "indent",
                output.getIndent());
            this.putOutputProperty(
                "omit-xml-declaration",
                output.getOmitXmlDecl());
            this.putOutputProperty(
                "cdata-section-elements",
                output.getCdataSectionElements());
            this.putOutputProperty(
                "doctype-system",
                output.getDoctypeSystem());
            this.putOutputProperty(
                "doctype-public",
                output.getDoctypePublic());
        } else if (xslDeclaration instanceof TmKey) {
            // Keys are appended with no name check, so several keys of the same name all stay in
            // the list.
            this.topLevelElements.appendElement(xslDeclaration);
        } else if (xslDeclaration instanceof TmVariable) {
            TmVariable newVariable = (TmVariable)xslDeclaration;
            TmVariable oldVariable = findVariable(newVariable.getName());
            if (oldVariable != null) {
                replaceIfPrecedence(oldVariable, newVariable);
            } else {
                this.topLevelElements.appendElement(newVariable);
            }
        } else if (xslDeclaration instanceof TmDecimalFormat) {
            // Decimal formats are appended unchecked as well, so same-named formats are all kept
            // in arrival order.
            this.topLevelElements.appendElement((TmDecimalFormat)xslDeclaration);
        } else if (xslDeclaration instanceof TmAttributeSet) {
            TmAttributeSet newAttrSet = (TmAttributeSet)xslDeclaration;
            TmAttributeSet oldAttrSet = findAttributeSet(newAttrSet.getName());
            if (oldAttrSet != null) {
                replaceIfPrecedence(oldAttrSet, newAttrSet);
            } else {
            	this.topLevelElements.appendElement(newAttrSet);
            }
        } else if (xslDeclaration instanceof TmImport) {
            // Imports, includes, functions, namespace aliases and strip or preserve space elements
            // are appended with no duplicate check, in the order they are met.
            this.topLevelElements.appendElement(xslDeclaration);
        } else if (xslDeclaration instanceof TmInclude) {
            this.topLevelElements.appendElement(xslDeclaration);
        } else if (xslDeclaration instanceof TmFunction) {
            this.topLevelElements.appendElement(xslDeclaration);
        } else if (xslDeclaration instanceof TmNamespaceAlias) {
        	TmNamespaceAlias newNamespaceAlias = (TmNamespaceAlias)xslDeclaration;
        	this.topLevelElements.appendElement(newNamespaceAlias);
        } else if (xslDeclaration instanceof TmPreserveOrStripSpace) {
            this.topLevelElements.appendElement(xslDeclaration);
        } else super.addChild(xslDeclaration);
    }

    /**
     * Replaces the old top-level element with the new one if the new one's
     * module has a higher precedence.
     * 
     * @param oldTopLevelElement old top-level element
     * @param newTopLevelElement new top-level element
     */
    private void replaceIfPrecedence(
		TmTopLevelElement oldTopLevelElement,
		TmTopLevelElement newTopLevelElement) {
	    
        /*
         * If effective precedences are the same we do not overwrite - we
         * keep the top-level element that occurs first in the list. 
         */
        if (   oldTopLevelElement.getContainingTmModule().getPrecedence() 
            <= newTopLevelElement.getContainingTmModule().getPrecedence()
            && oldTopLevelElement.getContainingTmModule().getPrecedence()
            != newTopLevelElement.getContainingTmModule().getPrecedence()) {
            // The two tests together mean strictly lower: the old element is replaced only when
            // its module's precedence is below the new one's. For example, old 1 and new 2
            // replaces; both 2 keeps the old one and drops the new; old 3 and new 2 also keeps the
            // old one.
            replaceElement(oldTopLevelElement, newTopLevelElement);
        }
	}
    
    /**
     * Each typed getter walks the whole list and returns a new array of the matching entries in
     * list order; with no matches it returns a zero-length array.
     */
    public TmVariable[] getVariables() {
        LinkedList variables = new LinkedList();
        for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
            TmTopLevelElement tmTopLevelElement = it.next();
            if (tmTopLevelElement instanceof TmVariable)
                variables.addLast(tmTopLevelElement);
        }
        return (TmVariable[])variables.toArray(new TmVariable[variables.size()]);
    }
    
    /**
     * Because replacements happen in place, a template that won on precedence sits at the position
     * of the one it displaced.
     */
    public TmTemplate[] getTemplates() {
        LinkedList templates = new LinkedList();
        for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
            TmTopLevelElement tmTopLevelElement = it.next();
            if (tmTopLevelElement instanceof TmTemplate)
            	templates.addLast(tmTopLevelElement);
        }
        return (TmTemplate[])templates.toArray(new TmTemplate[templates.size()]);
    }

    public TmParam[] getParameters() {
        LinkedList params = new LinkedList();
        for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
            TmTopLevelElement tmTopLevelElement = it.next();
            if (tmTopLevelElement instanceof TmParam)
            	params.addLast(tmTopLevelElement);
        }
        return (TmParam[])params.toArray(new TmParam[params.size()]);
    }
    
    public TmKey[] getKeys() {
        LinkedList keys = new LinkedList();
        for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
            TmTopLevelElement tmTopLevelElement = it.next();
            if (tmTopLevelElement instanceof TmKey)
            	keys.addLast(tmTopLevelElement);
        }
        return (TmKey[])keys.toArray(new TmKey[keys.size()]);
    }
    
    public TmDecimalFormat[] getDecimalFormats() {
        LinkedList decimalFormats = new LinkedList();
        for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
            TmTopLevelElement tmTopLevelElement = it.next();
            if (tmTopLevelElement instanceof TmDecimalFormat)
            	decimalFormats.addLast(tmTopLevelElement);
        }
        return (TmDecimalFormat[])decimalFormats.toArray(new TmDecimalFormat[decimalFormats.size()]);
    }

    /**
     * Returns the first attribute set in list order whose name equals the requested one, or null
     * when none matches.
     */
    private TmAttributeSet findAttributeSet(ExpandedName name) {
        for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
            TmTopLevelElement tmTopLevelElement = it.next();
            if (tmTopLevelElement instanceof TmAttributeSet) {
            	TmAttributeSet as = (TmAttributeSet)tmTopLevelElement;
            	if (name.equals(as.getName())) return as;
            }
        }
        return null;
    }
    
    /**
     * Filters on TmModuleRef, so it returns every list entry of that type, in declaration order.
     */
    public TmModuleRef[] getModuleReferences() {
        LinkedList moduleRefs = new LinkedList();
        for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
            TmTopLevelElement tmTopLevelElement = it.next();
            if (tmTopLevelElement instanceof TmModuleRef)
            	moduleRefs.addLast(tmTopLevelElement);
        }
        return (TmModuleRef[])moduleRefs.toArray(new TmModuleRef[moduleRefs.size()]);
    }

    public TmFunction[] getFunctions() {
        LinkedList functions = new LinkedList();
        for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
            TmTopLevelElement tmTopLevelElement = it.next();
            if (tmTopLevelElement instanceof TmFunction)
            	functions.addLast(tmTopLevelElement);
        }
        return (TmFunction[])functions.toArray(new TmFunction[functions.size()]);
    }
    
    public TmPreserveOrStripSpace[] getPreserveOrStripSpace() {
        LinkedList preserveOrStrip = new LinkedList();
        for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
            TmTopLevelElement tmTopLevelElement = it.next();
            if (tmTopLevelElement instanceof TmPreserveOrStripSpace)
            	preserveOrStrip.addLast(tmTopLevelElement);
        }
        return (TmPreserveOrStripSpace[])preserveOrStrip.toArray(new TmPreserveOrStripSpace[preserveOrStrip.size()]);
    }
    
    /**
     * @see com.tibco.xml.transform.model.TmNode#normalize()
     */
	public void normalize() {
		// Only params, templates and variables are normalized; keys, functions, attribute sets and
		// the other declarations are left as they are.
		for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
		    TmTopLevelElement tmTopLevelElement = it.next();
		    if (tmTopLevelElement instanceof TmParam) {
		        ((TmParam)tmTopLevelElement).normalize();
		    } else if (tmTopLevelElement instanceof TmTemplate) {
		        ((TmTemplate)tmTopLevelElement).normalize();
		    } else if (tmTopLevelElement instanceof TmVariable) {
		        ((TmVariable)tmTopLevelElement).normalize();
		    }
		}
	}
	
    private TmTemplate findTemplate(ExpandedName xslName) {
        // Unlike the other find methods, this goes through getTemplates, so each lookup first
        // copies every template into a new array.
        TmTemplate[] templates = getTemplates();
        for (int i = 0, s = templates.length; i < s; i++) {
            TmTemplate template = templates[i];
            if (template.getName() != null
                && template.getName().equals(xslName)) {
                return template;
            }
        }
        return null;
    }
    
    private TmParam findParam(ExpandedName xslName) {
        for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
            TmTopLevelElement tmTopLevelElement = it.next();
            if (tmTopLevelElement instanceof TmParam) {
                TmParam param = (TmParam) tmTopLevelElement;
                // Entries without a name are skipped, so a lookup never matches them and a null
                // name finds nothing.
                if (param.getName() != null && param.getName().equals(xslName)) {
                    return param;
                }
            }
        }
        return null;
    }
    
    private TmVariable findVariable(ExpandedName xslName) {
        for (TmTopLevelElementIterator it = this.topLevelElements.iterator(); it.hasNext(); ) {
            TmTopLevelElement tmTopLevelElement = it.next();
            if (tmTopLevelElement instanceof TmVariable) {
                TmVariable variable = (TmVariable)tmTopLevelElement;
                // Same rule as for params: unnamed variables never match, so each one is appended.
                if (   variable.getName() != null
                    && variable.getName().equals(xslName)) {
                    return variable;
                }
            }
        }
        return null;
    }
    
    private void replaceElement(TmTopLevelElement oldElement, TmTopLevelElement newElement) {
        // indexOf uses equals, so the first equal entry is overwritten and the new element takes
        // the old one's position. The old element always comes from a find method on this list, so
        // pos is not -1.
        int pos = this.topLevelElements.indexOf(oldElement);
        this.topLevelElements.set(pos, newElement);
    }
   
}
