package com.tibco.xml.mappermodel.primary.formula;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.StylesheetBinding;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyStack;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.expr.NameTestExpr;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rewrites the namespace prefixes used in the coercions and formulas of a stylesheet.
 */
public class FormulaNamespaceRewriter {
    
    /**
     * Map of <URI, prefix>.
     */
    private Map<String, String> namespaceMap;
    
    
    /**
     * Only the namespace map is kept; the other arguments are ignored.
     */
    public FormulaNamespaceRewriter(IMapperModel mappingModel, boolean isSource, StylesheetBinding bindingTree, ExprContext ec, Map<String, String> namespaceMap) {
        this.namespaceMap = namespaceMap;
    }
    
    /**
     * @param orig
     * @return a copy of orig with rewritten namespace prefixes
     */
    public StylesheetBinding updateStylesheet(StylesheetBinding orig) {
        // The coercions, QName resolver and param set are carried onto the clone explicitly.
        // Prefixes in the copy then resolve the same way as in orig, because the copy is used as
        // the resolver when rewriting.
        StylesheetBinding newSheet = (StylesheetBinding) orig.clone();
        newSheet.copyCoercionList(orig);      
        newSheet.copyQNameResolver(orig);
        newSheet.setParamSet(orig.getParamSet());        
        // The serialized text returned here is discarded; only the in-place edits to newSheet
        // matter.
        rewriteCoercionsAndFormulas(newSheet);
        
        return newSheet;
    }
    
    /**
     * Rewrites the namespace prefixes in the coercions and formulas of the
     * stylesheet and returns it serialized.
     */
    private String rewriteCoercionsAndFormulas(StylesheetBinding b) {
        if (b.getCoercions() != null) {
            ArrayList newCoercions = new ArrayList();
            
            for (Coercion c : (Iterable<Coercion>) b.getCoercions()) {
                Object newValue = null;
                String newType = null;
                
                String xpExpr = c.getXPath();
                if (xpExpr != null) {
                    String newXPath = rewriteExpr(Parser.parse(xpExpr), b);
                    if (newXPath != null) {
                        newValue = newXPath;
                    }
                }
                
                // get the expanded name of the type or element
                MyExpandedName oldqn = XmlUtils.getExpandedName(c.getTypeOrElementName(), b);
                // A type or element name whose namespace URI is in the map gets the mapped prefix
                // with the same local name. Otherwise the name is kept as written.
                if (namespaceMap.containsKey(oldqn.getNamespaceURI())) {
                    newType = XmlUtils.getQualifiedName(namespaceMap.get(oldqn.getNamespaceURI()), oldqn.getLocalName());
                } else {
                    newType = c.getTypeOrElementName();
                }
                
                // newType only stays null when the coercion has no type or element name and no
                // XPath.
                if (newType == null && newValue == null) {
                    // nothing to rewrite: keep the original coercion
                    newCoercions.add(c);
                } else {
                    // A rebuilt coercion keeps the original type and occurrence; only the XPath
                    // and the name can change.
                    newCoercions.add(new Coercion(newValue == null ? c.getXPath() : (String) newValue, newType == null ? c.getTypeOrElementName() : newType, c.getType(), c.getOccurrence()));
                }
            }
            
            // An empty list means the stylesheet had no coercions, so the list is left as it was.
            if (!newCoercions.isEmpty()) {
                b.setCoercionList(newCoercions);
            }
        }
        
        // Depth-first walk over the whole binding tree. Each formula is rewritten before its
        // children are pushed.
        MyStack sreiz = new MyStack(b);
        while (!sreiz.isEmpty()) {
            Binding binding = (Binding) sreiz.pop();
            
            String formula = binding.getFormula();
            
            if (formula != null && namespaceMap != null) {
                // Prefixes are resolved against the stylesheet's declarations, not against each
                // individual binding.
                String newXPath = rewriteExpr(Parser.parse(formula), b);
                
                if (newXPath != null) {
                    binding.setFormula(newXPath);
                }                
            }
            
            sreiz.push(binding.getChildArray());
        }
        
        return b.serializeWithIndentOption(true);
    }
    
    /**
     * Rewrites the namespace prefixes of the name tests in <code>expr</code>,
     * resolving the existing prefixes with <code>nsResolver</code>.
     * 
     * @param expr the parsed expression, changed in place
     * @param nsResolver
     * 
     * @return the rewritten expr as pure xpath.
     */
    private String rewriteExpr(Expr expr, INamespaceResolver nsResolver) {
        MyStack sreiz = new MyStack(expr);
        while (!sreiz.isEmpty()) {
            // The parsed expression is changed in place and then serialized, so every name test in
            // it is visited.
            Expr e = (Expr) sreiz.pop();
            if (e instanceof NameTestExpr) {
                MyExpandedName oqn = XmlUtils.getExpandedName(e.getExprValue(), nsResolver);
                // Name tests whose namespace URI is not in the map keep their prefix.
                if (namespaceMap.containsKey(oqn.getNamespaceURI())) {
                    String nqn = XmlUtils.getQualifiedName(namespaceMap.get(oqn.getNamespaceURI()), oqn.getLocalName());
                    ((NameTestExpr) e).setName(nqn);
                }
            }
            
            sreiz.push(e.getChildren());
        }
        
        return expr.toExactString();
    }


}
