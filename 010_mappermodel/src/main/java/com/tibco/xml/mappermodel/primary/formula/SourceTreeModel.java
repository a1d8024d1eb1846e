/*
 * Builds and holds the expression context behind the mapper's source tree. processSourceInput
 * turns each source particle term into a typed variable definition, creates the ExprContext and
 * root tree node, and records that context as the base. Later calls to refresh (directly or
 * through the coercion setters) derive the working context from the base by applying a namespace
 * resolver and then the coercion set, layer the user variable definitions on top in
 * rebuildContext, and clear the root's children. processSourceInput must run first, because every
 * rebuild path dereferences sourceRoot or baseContext.
 */
package com.tibco.xml.mappermodel.primary.formula;

import com.tibco.xml.mappermodel.leftside.ExprContextTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.leftside.VariableDefinitionTreeNode;
import com.tibco.xml.mappermodel.ping.PingSupport;
import com.tibco.xml.mappermodel.primary.ISourceTreeModelForUI;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.IWildcard;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.CoercionSet;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.VariableDefinition;
import com.tibco.xml.xmodel.xpath.VariableDefinitionList;
import com.tibco.xml.xmodel.xpath.func.FunctionResolver;
import com.tibco.xml.xmodel.xpath.type.ElementXType;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;

import java.util.ArrayList;
import java.util.List;

public class SourceTreeModel
        implements
            ISourceTreeModelForUI
{

    /**
     * Created by processSourceInput; refresh and setVariableDefinitions keep the same node and
     * only swap its context and clear its children.
     */
    private ExprContextTreeNode sourceRoot;
    /**
     * Context as built by processSourceInput, before any coercion; refresh always starts from it
     * so coercions are never stacked on an already-coerced context.
     */
    private ExprContext baseContext;
    /**
     * Base plus namespace resolver plus coercions; user variable definitions are not stored here
     * but added to a derived copy in rebuildContext.
     */
    private ExprContext context;
    private List<IParticleTerm> particleTerms;

    // At the same index as the particleTerms,
    // provide a label for each group that will be bound
    // to a variable of the same name

    /**
     * The set of coercions apply to the source tree.
     */
    private CoercionSet coercions;

    private List<String> sourceLabels;

    /**
     * User-supplied variables appended to the context on each rebuild; order matters for
     * variablesChanged.
     */
    private ArrayList<VariableDefinition> variableDefinitions = new ArrayList<VariableDefinition>();

    private PingSupport pingSupport;


    public SourceTreeModel() {
        coercions = new CoercionSet();
    }
    
    
    /**
     * Rebinds both contexts but, unlike refresh, neither reapplies coercions nor touches the tree,
     * so sourceRoot keeps its old context until the next rebuild.
     */
    public void rebindNamespaces(INamespaceResolver nsres) {   
    	context = context.createWithNamespaceResolver(nsres);
        baseContext = baseContext.createWithNamespaceResolver(nsres);
    }


    public ExprContext getContext() {
        return context;
    }


    public List<IParticleTerm> getParticleTerms() {
        return particleTerms;
    }


    public ExprContext getBaseContext() {
        return this.baseContext;
    }


    @Override
    public ExprContextTreeNode getSourceRoot() {
        return sourceRoot;
    }


    public SourceTreeNode[] getSourceChildren() {
        return sourceRoot.getChildArray();
    }


    public List<String> getSourceLabels() {
        return sourceLabels;
    }

    
    public CoercionSet getCoercionSet() {
        return coercions;
    }


    public boolean hasCoercions() {
        if (coercions.getCount() > 0) {
            return true;
        } else
            return false;
    }


    public void addCoercions(List<Coercion> newCoercions, INamespaceResolver res) {
        for (Coercion coercion : newCoercions) {
            coercions.add(coercion);
        }
        // Refresh runs once after the whole list is added rather than per coercion.
        refresh(res);
    }


    /**
     * Remove the given coercion and refresh the source tree.
     */
    public void removeCoercion(Coercion coercion, INamespaceResolver res) { 
        coercions.remove(coercion);
        refresh(res);
    }

    /**
     * Will rebuild the source tree.  When coercions on source tree are changed,
     * this model need to be refreshed (to apply these coercions to itself).
     */
    public void refresh(INamespaceResolver res) {
        // Order is resolver, then coercions, then user variables in rebuildContext; starting from
        // baseContext means a removed coercion really disappears instead of lingering in context.
        context = baseContext.createWithNamespaceResolver(res);
        context = coercions.applyTo(context);
        rebuildContext();
        // Drops children built from the previous context after sourceRoot has received the new
        // one.
        sourceRoot.clearChildren();
        // Top-level variable nodes are reattached to ping support after every rebuild.
        attachPingSupport();
    }

    /**
     * Set the source coercions of this tree to the list of
     * coercions passed in.
     */
    public void setCoercions(ArrayList<Coercion> newCoercions, INamespaceResolver res) {
        coercions.setCoercionList(newCoercions);
        refresh(res);
    }
    
    public void resetAll() {
        variableDefinitions.clear();
        coercions.clear();
    }


    public void clearCoercions() {
        coercions.clear();
    }


    /**
     * Check if the given coercions list equals this source tree's list.
     */
    public boolean coercionsEqual(ArrayList<Coercion> newCoercions) {
        return coercions.equals(newCoercions);
    }

    @Override
    public List<Coercion> getCoercionForXPath(String xpath) {
        return coercions.getCoercionForXPath(xpath);

    }
    
    public ArrayList<Coercion> getCoercionList() {
        return coercions.getCoercionList();
    }
    
    public boolean setVariableDefinitions(ArrayList<VariableDefinition> newDefs) {
        boolean isChanged = variablesChanged(newDefs);
        
        // Stored even when unchanged, but the tree is rebuilt only if variablesChanged reported a
        // difference.
        variableDefinitions = newDefs;
        
        if(isChanged) {
            rebuildContext();
            sourceRoot.clearChildren();
            attachPingSupport();
        }
        
        return isChanged;
    }
    
/**
 * Check if the variable definition has changed in the source tree.
 */
    private boolean variablesChanged(ArrayList<VariableDefinition> newDefs) {
        
        // Comparison is positional: the same two definitions in swapped order count as a change
        // and trigger a rebuild.
        if(newDefs.size() != variableDefinitions.size()) {
            return true;
        }
        
        for(int i = 0; i < newDefs.size(); i++) {
            if(!newDefs.get(i).equals(variableDefinitions.get(i))) {
                return true; //new vars!
            }
        }
        
        return false;
    }
    
    /**
     * Each definition is layered onto the current context in list order; the context field itself
     * is left unchanged, so a later refresh adds them again from scratch.
     */
    private void rebuildContext() {
        ExprContext newCtx = context;
        
        for (VariableDefinition varDef : variableDefinitions) {
        newCtx = newCtx.createWithNewVariable(varDef);
            
        }
        
        sourceRoot.setContext(newCtx);
        
    }

    @Override
    public void processSourceInput(List<IParticleTerm> particleTerms, // one
            // for each
            // source
            // group
            List<String> sourceLabels, IQNameResolver qnr,
            boolean untypedInputModes[], VariableBindingKindImpl[] inputBindingKinds,
            PingSupport pingSupport, List<String> varGroupNames, List<List<String>> varGroupLabels,
            List<List<IParticleTerm>> varGroupParticleTerms, XsltVersion xsltVersion) {

        this.particleTerms = particleTerms;
        this.pingSupport = pingSupport;
        this.sourceLabels = sourceLabels;

        // Needs at least one label per particle term; extra labels are ignored.
        if (this.sourceLabels == null || this.sourceLabels.size() < particleTerms.size()) {
            throw new RuntimeException("SourceTreeLabels is null or wrong size");
        }

        VariableDefinition[] varDefs = new VariableDefinition[this.particleTerms.size()];
        XType input = null;

        int idx = 0;
        // The binding kind carries over: with a one-element kinds array and three terms, all three
        // use kinds[0]; with two kinds, the third term reuses kinds[1].
        VariableBindingKindImpl inputBindingKind = inputBindingKinds[0];
        for (IParticleTerm particleTerm : this.particleTerms) {
            XType type = null;
            if (particleTerm instanceof IElement) {
                type = XTypeFactory.createElementNoSub(((IElement) particleTerm), null);
            } else if (particleTerm instanceof IModelGroup) {
                type = XTypeFactory.createModelGroup(null, (IModelGroup) particleTerm);
            } else if (particleTerm instanceof IWildcard) {
                type = new ElementXType(null, (IWildcard) particleTerm, null);
            }

            if (idx < inputBindingKinds.length) {
                inputBindingKind = inputBindingKinds[idx];
            }

            String label = this.sourceLabels.get(idx);
            // Document kinds wrap the element or group type in a document type; element kinds use
            // it directly.
            if (inputBindingKind == VariableBindingKindImpl.DOCUMENT
                    || inputBindingKind == VariableBindingKindImpl.NONE_DOCUMENT) {

                input = XTypeFactory.createDocument(type);
            } else {
                input = type;
            }

            // Untyped-input flags are matched by index; terms beyond the array keep the type's
            // default.
            if (idx < untypedInputModes.length) {
                input.setUntypedInputMode(untypedInputModes[idx]);
            }

            // A NONE kind stops the loop before any definition is made for that term, leaving
            // input as that term's type.
            if (inputBindingKind == VariableBindingKindImpl.NONE_DOCUMENT
                    || inputBindingKind == VariableBindingKindImpl.NONE_ELEMENT)
                break;

            varDefs[idx] = new VariableDefinition(label, input, true);
            ++idx;
        }

        VariableDefinitionList varDefList;

        // After the loop inputBindingKind is the kind of the last term handled, so a NONE kind on
        // that term decides the branch.
        if (inputBindingKind == VariableBindingKindImpl.NONE_DOCUMENT
                || inputBindingKind == VariableBindingKindImpl.NONE_ELEMENT) {

            varDefList = new VariableDefinitionList();

            // With a NONE kind there are no variables; the last input type becomes the context's
            // own type instead.
            context = new ExprContext(varDefList, input,
                    FunctionResolver.getInstance(xsltVersion), xsltVersion);
        } else {
            varDefList = new VariableDefinitionList(varDefs);

            // Group i pairs varGroupLabels.get(i) with varGroupParticleTerms.get(i) by position,
            // and each term is cast to IElement.
            if (varGroupNames != null) {
                List<List<VariableDefinition>> memberLabelList = new ArrayList<List<VariableDefinition>>();
                for (int i = 0; i < varGroupLabels.size(); i++) {
                    List<String> labels = varGroupLabels.get(i);
                    List<IParticleTerm> terms = varGroupParticleTerms.get(i);
                    List<VariableDefinition> varDefs2 = new ArrayList<VariableDefinition>();

                    for (int j = 0; j < labels.size(); j++) {
                        XType t = XTypeFactory.createElement((IElement) terms.get(j), null);
                        varDefs2.add(new VariableDefinition(labels.get(j), t));
                    }
                    memberLabelList.add(varDefs2);
                }
                varDefList.setVarGroups(varGroupNames, memberLabelList);
            }

            context = new ExprContext(varDefList,
                    FunctionResolver.getInstance(xsltVersion), xsltVersion);
        }

        context.setQNameResolver(qnr);
        sourceRoot = new ExprContextTreeNode(context, coercions);
        // The uncoerced context becomes the base that refresh later derives from; coercions go to
        // the root node separately.
        baseContext = context;

        attachPingSupport();
    }


    private void attachPingSupport() {
        // With no ping support set, nothing is attached; only children reporting isVariableNode
        // receive it.
        if (pingSupport != null) {
            // This attaches the ping support to each variable node at the top of the source tree.
            for (SourceTreeNode child : sourceRoot.getChildArray()) {
                if (child.isVariableNode()) {
                    ((VariableDefinitionTreeNode) child).setPingSupport(pingSupport);
                }
            }
        }
    }

}
