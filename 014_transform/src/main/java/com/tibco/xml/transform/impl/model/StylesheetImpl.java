/*
 * Models the top-level transform element. It collects declaration children into one ordered list
 * of top-level elements and folds output declarations into a map of output properties. addChild
 * routes each child: declarations go through addDeclaration, literal result elements are passed up
 * to the parent node, and anything else goes to the superclass. For params, templates, variables
 * and attribute sets, a later declaration with the same name takes over the earlier one's slot
 * only when its containing module has strictly higher precedence, so list order follows first
 * appearance. The typed getters each filter that same list by interface type, and normalize walks
 * it.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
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

/**
 * Class StylesheetImpl
 */
public final class StylesheetImpl extends AbstractTmMarkup implements TmTransform {
    
    /**
     * Optional id attribute; it stays null until setId is called.
     */
    private String id;
    // output properties,
    private final HashMap outputProperties = new HashMap();
    /**
     * Ordered store of every accepted declaration. getChildren, all typed getters and the find
     * helpers read from it, and replaceElement overwrites its entries by index.
     */
    private final TopLevelElementListImpl topLevelElements = new TopLevelElementListImpl();
    
    /** Transform constructor */
    public StylesheetImpl(TmModule tmModule) {
        super(tmModule);
        
    }
    
    /** QName accessor
     * @return ExpandedName
     */
    
    public ExpandedName getXmlName() {
        // Always reports the transform element name from ExprElementNames, independent of any
        // field.
        return ExprElementNames.TRANSFORM;
    }
    
    /** optional ID accessor
     * @return String
     */
    
    public String getId() {
        return id;
    }
    
    /** Set the optional id attribute.
     * @param id
     */
    
    public void setId(String id) {
        this.id = id;
    }
    
    /** accessor for the top level elements including templates and variables
     * @return TmTopLevelElementList
     */
    
    public TmTopLevelElementList getTopLevelElementList() {
        return topLevelElements;
    }
    
    /**
     * @return Returns the tmVersion.
     */
    
    public BigDecimal getTmVersion() {
        // tmVersion is inherited; both branches return its value, so null comes back when it is
        // unset.
        if (tmVersion!=null) {
            return tmVersion;
        } else {
            return null;
        }
    }
    
    /** getter
     * @return Map
     */
    
    public Map getOutputProperties() {
        // Returns the field itself rather than a copy, so callers see later output declarations
        // and can modify the map.
        return outputProperties;
    }
    
    /** put a value into the output properties, unless it is null
     * @param sm
     * @param val
     */
    
    private void putOutputProperty(String sm, Object val) {
        // Skipping null lets an output declaration that leaves an attribute unset keep the value
        // from an earlier one. For example, a first declaration setting method and indent,
        // followed by a second setting only method, leaves indent from the first.
        if (val != null) {
            outputProperties.put(sm, val);
        }
    }
    
    /**
     * Add a child markup node.
     * @param ce
     */
    
    public void addChild(TmNode ce) {
        // Declaration elements are checked first, so a node that is both a declaration and a
        // literal result element is handled as a declaration.
        if (ce instanceof TmDeclarationElement) {
            addDeclaration((TmDeclarationElement)ce);
        } else if (ce instanceof TmLiteralResultElement) {
            // Literal result elements are not stored here; they are handed to the parent node's
            // addChild.
            getParent().addChild(ce);
        } else {
            super.addChild(ce);
        }
    }
    
    public boolean hasChildren() {
        // Looks only at the top-level list, not at anything passed to the superclass addChild.
        if (topLevelElements.size()>0) {
            return true;
        } else {
            return false;
        }
    }
    
    public TmNode[] getChildren() {
        // Array built from the top-level list in insertion order. Output declarations never appear
        // here because they are folded into outputProperties instead.
        return topLevelElements.toArray();
    }
    
    /**
     * Dispatches a declaration by type. Named kinds are de-duplicated by name through a find
     * helper. Key, decimal-format, import, include, function, namespace-alias and
     * preserve/strip-space declarations are appended with no duplicate check. Any other
     * declaration type falls back to the superclass.
     */
    private void addDeclaration(TmDeclarationElement ce) {
        
        if (ce instanceof TmParam) {
            TmParam param = (TmParam)ce;
            // The lookup compares names with equals, so a param with a null name never matches an
            // earlier one and is appended.
            TmParam otherParamDecl = findParam(param.getName()); 
            if (otherParamDecl != null) {
                // Only the older entry's slot can change; the new param is dropped when it does
                // not win.
                replaceIfHigherPrecedence(otherParamDecl, param);
            } else {
                // if no duplicate, then just add
                topLevelElements.addLast(ce);
            }
        } else if (ce instanceof TmTemplate) {
            TmTemplate template = (TmTemplate)ce;
            // findTemplate matches on name only, so templates with a null name never match an
            // existing entry and are always appended.
            TmTemplate otherTemplateDecl = findTemplate(template.getName());
            if (otherTemplateDecl!=null) {
                replaceIfHigherPrecedence(otherTemplateDecl, template);
            } else {
                // just add if no duplicates
                topLevelElements.addLast(template);
            }
        } else if (ce instanceof TmOutput) {
            TmOutput val = (TmOutput)ce;
            // output properties are replaced by the last one that sets them
            putOutputProperty("version", val.getVersion());
            putOutputProperty("method", val.getMethod());
            putOutputProperty("encoding", val.getEncoding());
            putOutputProperty("indent", val.getIndent());
            putOutputProperty("omit-xml-declaration", val.getOmitXmlDecl());
            putOutputProperty("cdata-section-elements", val.getCdataSectionElements());
            putOutputProperty("doctype-system", val.getDoctypeSystem());
            putOutputProperty("doctype-public", val.getDoctypePublic());
            
        } else if (ce instanceof TmKey) {
            // Keys are appended even if one with the same name already exists; getKeys returns all
            // of them in order.
            topLevelElements.addLast(ce);
        } else if (ce instanceof TmVariable) {
            TmVariable variable = (TmVariable)ce;
            TmVariable otherVariableDecl = findVariable(variable.getName());
            if (otherVariableDecl!=null) {
                replaceIfHigherPrecedence(otherVariableDecl, variable);
            } else {
                // just add if no duplicates
                topLevelElements.addLast(variable);
            }
        } else if (ce instanceof TmDecimalFormat) {
            topLevelElements.addLast((TmDecimalFormat)ce);
        } else if (ce instanceof TmAttributeSet) {
            // Attribute sets follow the same replace-or-append rule as params, templates and
            // variables.
            TmAttributeSet attributeSet = (TmAttributeSet)ce;
            TmAttributeSet otherAttributeSetDecl = findAttributeSet(attributeSet.getName());
            if (otherAttributeSetDecl!=null) {
                replaceIfHigherPrecedence(otherAttributeSetDecl, attributeSet);
            } else {
                // just add if no duplicates
                topLevelElements.addLast(attributeSet);
            }
        } else if (ce instanceof TmImport) {
            // Imports and includes are appended in declaration order with no duplicate check.
            topLevelElements.addLast(ce);
        } else if (ce instanceof TmInclude) {
            topLevelElements.addLast(ce);
        } else if (ce instanceof TmFunction) {
            topLevelElements.addLast(ce);
        } else if (ce instanceof TmNamespaceAlias) {
            TmNamespaceAlias namespaceAlias = (TmNamespaceAlias)ce;
            topLevelElements.addLast(namespaceAlias);
        } else if (ce instanceof TmPreserveOrStripSpace) {
            topLevelElements.addLast(ce);
        } else {
            // Declarations of any other type go to the superclass and do not enter the top-level
            // list.
            super.addChild(ce);
        }
    }
    
    /**
     * Replaces only when the new element's containing module has strictly higher precedence; the
     * nested checks amount to old < new. Old 1 and new 2 replaces; old 2 and new 2, or old 3 and
     * new 2, keeps the old entry.
     */
    private void replaceIfHigherPrecedence(TmTopLevelElement olderTopLevelElement, TmTopLevelElement newTopLevelElement) {
        if (olderTopLevelElement.getContainingTmModule().getPrecedence() <= newTopLevelElement
                .getContainingTmModule().getPrecedence()) {
            if (olderTopLevelElement.getContainingTmModule().getPrecedence() != newTopLevelElement
                    .getContainingTmModule().getPrecedence()) {
                replaceElement(olderTopLevelElement, newTopLevelElement);
            }
        }
    }
    
    /**
     * Each typed getter walks the whole top-level list and keeps the entries that implement the
     * requested interface, in list order. An element implementing more than one of these
     * interfaces shows up in each matching getter's result.
     */
    public TmVariable[] getVariables() {
        LinkedList v = new LinkedList();
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmVariable) {
                v.addLast(element);
            }
        }
        // Typed array sized to the match count; with no matches it is a zero-length array, never
        // null.
        return (TmVariable[]) v.toArray(new TmVariable[v.size()]);
    }
    
    public TmTemplate[] getTemplates() {
        LinkedList v = new LinkedList();
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmTemplate) {
                v.addLast(element);
            }
        }
        return (TmTemplate[])v.toArray(new TmTemplate[v.size()]);
    }
    
    public TmParam[] getParameters() {
        LinkedList v = new LinkedList();
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmParam) {
                v.addLast(element);
            }
        }
        return (TmParam[]) v.toArray(new TmParam[v.size()]);
    }
    
    public TmKey[] getKeys() {
        LinkedList v = new LinkedList();
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmKey) {
                v.addLast(element);
            }
        }
        return (TmKey[]) v.toArray(new TmKey[v.size()]);
    }
    
    public TmDecimalFormat[] getDecimalFormats() {
        LinkedList v = new LinkedList();
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmDecimalFormat) {
                v.addLast(element);
            }
        }
        return (TmDecimalFormat[]) v.toArray(new TmDecimalFormat[v.size()]);
    }
    
    /**
     * Linear scan that returns the first attribute set whose name equals eqn, or null when none
     * matches.
     */
    private TmAttributeSet findAttributeSet(ExpandedName eqn) {
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmAttributeSet) {
                TmAttributeSet as = (TmAttributeSet)element;
                if (eqn.equals(as.getName())) {
                    return as;
                }
            }
        }
        return null;
    }
    
    /**
     * Picks out the entries that implement TmModuleRef, in list order.
     */
    public TmModuleRef[] getModuleReferences() {
        LinkedList v = new LinkedList();
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmModuleRef) {
                v.addLast(element);
            }
        }
        return (TmModuleRef[]) v.toArray(new TmModuleRef[v.size()]);
    }
    
    public TmFunction[] getFunctions() {      
        LinkedList v = new LinkedList();
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmFunction) {
                v.addLast(element);
            }
        }
        return (TmFunction[]) v.toArray(new TmFunction[v.size()]);
    }
    
    public TmPreserveOrStripSpace[] getPreserveOrStripSpace() {
        LinkedList v = new LinkedList();
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmPreserveOrStripSpace) {
                v.addLast(element);
            }
        }
        return (TmPreserveOrStripSpace[]) v.toArray(new TmPreserveOrStripSpace[v.size()]);
    }
    
    
    /**
     * Only params, templates and variables are normalized. The checks run in that order, so an
     * element implementing more than one of these is normalized once, by the first matching
     * branch.
     */
    public void normalize() {
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmParam) {
                ((TmParam) element).normalize();
            } else if (element instanceof TmTemplate) {
                ((TmTemplate) element).normalize();
            } else if (element instanceof TmVariable) {
                ((TmVariable) element).normalize();
            }
        }
    }
        
    
    private TmTemplate findTemplate(ExpandedName eqn) {
        // Unlike the other finders, this one first copies the templates into an array via
        // getTemplates and then scans that array.
        final TmTemplate[] ts = getTemplates();
        for (int i=0;i<ts.length;i++) {
            TmTemplate t = ts[i];
            if (t.getName()!=null) {
                if (t.getName().equals(eqn)) {
                    return t;
                }
            } 
        }
        return null;
    }
    
    private TmParam findParam(ExpandedName eqn) {
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmParam) {
                TmParam v = (TmParam)element;
                
                if (v.getName()!=null) {
                    if (v.getName().equals(eqn)) {
                        return v;
                    }
                } 
            }
        }
        return null;
        
    }
    
    private TmVariable findVariable(ExpandedName eqn) {
        final TmTopLevelElementIterator iter = topLevelElements.iterator();
        while (iter.hasNext()) {
            TmTopLevelElement element = iter.next();
            if (element instanceof TmVariable) {
                TmVariable v = (TmVariable)element;
                
                if (v.getName()!=null) {
                    if (v.getName().equals(eqn)) {
                        return v;
                    }
                } 
            }
        }
        return null;
    }
    
    private void replaceElement(TmTopLevelElement oldElement,
            TmTopLevelElement newElement) { 
        // The element passed in was just found by a scan of this list, so indexOf locates it. set
        // then keeps that same position, so a replacement never moves within the list.
        int indexOf = topLevelElements.indexOf(oldElement);
        topLevelElements.set(indexOf, newElement);
    }
}
