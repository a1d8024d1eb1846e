package com.tibco.xml.mappermodel.primary.formula;

import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.BindingUtils;
import com.tibco.xml.xmodel.bind.ForEachBinding;
import com.tibco.xml.xmodel.bind.ForEachGroupBinding;
import com.tibco.xml.xmodel.bind.TemplateBinding;
import com.tibco.xml.xmodel.bind.TextBinding;
import com.tibco.xml.xmodel.bind.fix.IOperationCallback;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualDataComponentBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualDataComponentSupport;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.Parser;

/**
 * Applies fix operations to the mapper model, keeping the target nodes and
 * their bindings in step, and turns marker bindings into real bindings when
 * XPaths are set.
 */
public class MapperBindingFixer implements IOperationCallback {
    protected IMapperModelForUI mModel;

    public MapperBindingFixer(IMapperModelForUI model) {
        mModel = model;
    }

    /**
     * Given a model target that represents a Marker, build a Real Binding for
     * it.
     * 
     * @param marker the TargetNode of the Marker, generally the target node
     *        that has been mapped.
     */
    protected void replaceMarkerAndAncestorBindings(TargetNode marker) {
        // Outer markers are converted first, so the marker's own replacement below lands in a
        // parent binding that is already real.
        updateAncestorMarkers(marker);
        replaceMarkerWithBinding(marker);
    }

    /**
     * this method ensures that all parent markers of <code>node</code>
     * are converted to their real representations up to the top level <code>for-each</code> binding or top level element binding
     * @param node
     */
    private void updateAncestorMarkers(TargetNode node) {
        // The recursion needs a VirtualElementBinding or TemplateBinding ancestor to stop at.
        // Without one it climbs to a node with no parent and fails on the null.
        TargetNode parentTarget = node.getParent();
        Binding parentBinding = parentTarget.getBinding();

        // stop at top level virtualElements or templates
        if (parentBinding instanceof VirtualElementBinding
                || parentBinding instanceof TemplateBinding) {
            return;
        }

        // Recursing before replacing converts ancestors from the outermost down. Each replacement
        // then moves its children, including the markers still to be converted, into a real parent
        // first.
        updateAncestorMarkers(parentTarget);
        // Ancestors that are already real are left alone, but the walk still passes through them.
        if (parentTarget.isMarker()) {
            replaceMarkerWithBinding(parentTarget);
        }
    }

    /**
     * Replace the MarkerBinding with an appropriate output binding.
     * 
     * The children of the marker are moved to the newly created binding, which
     * then replaces the marker both in the target node and in the AST.
     * Nothing happens if no appropriate binding can be created.
     * 
     * @param target TargetNode of the marker to be replaced.
     * 
     */
    private void replaceMarkerWithBinding(TargetNode target) {
        // ensure the binding has the correct xmlns.
        target.checkForXmlnsPrefix();
        // The target must hold a MarkerBinding; any other binding fails this cast.
        MarkerBinding markerBinding = (MarkerBinding) target.getBinding();

        Binding bToAdd = BindingUtils.createAppropriateBinding(markerBinding,
                target.getBinding().getVersion());

        // If no binding can be made, the marker and its children stay exactly as they were.
        if (bToAdd == null) {
            return;
        }

        // Children are moved before the swap so the new binding carries the whole subtree.
        copyChildren(markerBinding, bToAdd);

        // The model node and the AST are both updated so they keep pointing at the same binding.
        target.setBinding(bToAdd);
        markerBinding.replaceInParentWith(bToAdd);
    }

    private void copyChildren(Binding oldBinding, Binding newBinding) {
        newBinding.setChildArrayFrom(oldBinding);
    }

    /**
     * Puts a new outer node, created out of newOuterBinding, in the place of
     * <code>node</code> and adds <code>node</code> as its child, in the model
     * and in the bindings.
     * 
     * @param newOuterBinding outer binding to be inserted.
     * @param node the TargetNode being surrounded.
     * 
     */
    protected void surroundWith(Binding newOuterBinding, TargetNode node) {
        TargetNode newOuterTarget = new TargetNode(newOuterBinding, mModel);
        // Children already under newOuterBinding are built first, so the surrounded node ends up
        // as the last child.
        newOuterTarget.buildChildrenFromExistingBindingTree();

        // This must run before addChild. It reads the node's current parent in both trees, which
        // would otherwise already be newOuterTarget.
        replaceOrRemoveNode(node, newOuterTarget);
        newOuterTarget.addChild(node);
        newOuterBinding.addChild(node.getBinding());
    }

    /**
     * Replace node and all it's subtree with newNode and all it's subtree if
     * newNode is not null, and remove node and all it's subtree if newNode is null.
     * 
     * @param node the TargetNode being replaced.
     * @param newNode the node (and it's subtree) to replace it in the model.
     */
    private void replaceOrRemoveNode(TargetNode node, TargetNode newNode) {
        // The model parent and the binding parent are looked up separately, and each removal uses
        // its own tree's index.
        TargetNode parent = node.getParent();

        Binding nodeBinding = node.getBinding();
        Binding parentBinding = nodeBinding.getParent();

        if (newNode == null) {
            // remove cases:
            parent.removeChild(node.getIndexInParent());
            parentBinding.removeChildAt(nodeBinding.getIndexInParent());
        } else {
            // replace cases
            nodeBinding.replaceInParentWith(newNode.getBinding());
            // Replacing a node with itself only swaps the binding; the model tree is left
            // unchanged.
            if (node != newNode) {
                node.replaceInParentWith(newNode);
            }
        }
    }

    /**
     * replace node's currentBinding with newBinding in the ast.
     * 
     * @param node
     * @param newBinding
     */
    protected void replaceBinding(TargetNode node, Binding newBinding) {
        Binding currentBinding = node.getBinding();
        // Putting a marker in place of a marker does not force its ancestors to become real
        // bindings.
        if (!(newBinding instanceof MarkerBinding)) {
            // a real binding needs its ancestor markers turned into real bindings.
            updateAncestorMarkers(node);
        }
        // The AST is changed first, while currentBinding is still attached to its parent.
        currentBinding.replaceInParentWith(newBinding);
        node.setBinding(newBinding);
    }

    /**
     * add binding at location of the model rooted at parent provided by index.
     */
    protected TargetNode addChildAt(TargetNode parent, Binding newChild, int index) {
        TargetNode nDTT = new TargetNode(newChild, mModel);
        // The new node's subtree is built from newChild's own children before it is attached.
        nDTT.buildChildrenBasedOnBinding();

        addChildAt(parent, nDTT, index);

        return nDTT;
    }

    /**
     * attach newChild at location of the model rooted at parent provided by index.
     * @param parent
     * @param newChild
     * @param index
     */
    protected void addChildAt(TargetNode parent, TargetNode newChild, int index) {
        Binding newChildBinding = newChild.getBinding();
        Binding parentBinding = parent.getBinding();

        // The same index is used in both trees, which assumes their child lists are aligned.
        parent.addChild(index, newChild);
        parentBinding.addChildAt(index, newChildBinding);
    }

    /**
     * Given a TargetNode, update its formula and those of its descendants,
     * stopping at nested for-each bindings.
     * 
     */
    protected void updateNestedFormula(TargetNode node, ExprContext oldContext,
            ExprContext newContext, String parentForEachNodePathFromRoot) {
        String exprPath = node.getXPathExpression();
        if (exprPath != null) {
            String formula = exprPath;
            String cnstFormula = BindingUtils.updateFormula(oldContext, newContext,
                    formula, parentForEachNodePathFromRoot);
            // Only changed formulas are written back, because doReplaceXPath may clone and replace
            // the binding.
            if (!cnstFormula.equals(formula)) {
                doReplaceXPath(node, cnstFormula);
            }
        }
        Binding binding = node.getBinding();
        // A for-each node's own formula is updated, but its descendants are not, since they are
        // relative to that for-each.
        if (binding instanceof ForEachBinding || binding instanceof ForEachGroupBinding) {
            // terminal stop for recursion
            return;
        }
        for (TargetNode child : node.getChildArray()) {
            updateNestedFormula(child, oldContext, newContext, parentForEachNodePathFromRoot);
        }
    }

    /**
     * replaces the marker and its ancestor markers with real bindings, then
     * sets the input pureXPath in the model.
     * 
     * @param target
     * @param xpath - pure xpath expr.
     */
    protected void doSetXPathForMarker(TargetNode target, String xpath) {
        replaceMarkerAndAncestorBindings(target);
        Binding binding = target.getBinding();
        if (binding instanceof VirtualDataComponentBinding) {
            setXPathInVdc(target, (VirtualDataComponentBinding) binding, xpath);
        } else if (binding instanceof TextBinding) {
            binding.setFormula(xpath);
        }
    }

    /**
     * replaces existing VirtualDataComponentBinding with the pureXPAth
     * 
     * @param target
     * @param pureXPath
     */
    protected void doReplaceXPath(TargetNode target, String pureXPath) {
        Binding binding = target.getBinding();
        if (binding instanceof VirtualDataComponentBinding) {
            // A VirtualDataComponentBinding is not edited in place. A shallow clone gets the
            // children and the new XPath and then replaces the original through replaceBinding,
            // which also makes ancestor markers real.
            Binding shallowCloned = binding.cloneShallow();
            if (binding.hasChildren()) {
                copyChildren(binding, shallowCloned);
            }
            setXPathInVdc(target, (VirtualDataComponentBinding) shallowCloned, pureXPath);
            replaceBinding(target, shallowCloned);
        } else {
            // Other bindings just get the new formula in place.
            target.getBinding().setFormula(pureXPath);
        }
    }

    protected static void setXPathInVdc(TargetNode target, VirtualDataComponentBinding vdc,
            String pureXPath) {
        // The copy mode is derived from three things: the target's computed type, the type the
        // parsed XPath evaluates to in the target's context, and the expected type.
        vdc.setHasInlineFormula(true);
        vdc.setInlineIsText(false);
        ((Binding) vdc).setFormula(pureXPath);
        vdc.setCopyMode(VirtualDataComponentSupport.getCopyModeBasedOnMetaData(
                target.getComputedType(), Parser.parse(pureXPath).evalType(target.getContext(),
                        new EvalTypeInfo()), target.getExpectedType()));

    }

    /**
     * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixReplaceBinding(com.tibco.xml.xmodel.bind.Binding,
     *      com.tibco.xml.xmodel.bind.Binding)
     */
    public void fixReplaceBinding(Binding oldBinding, Binding newBinding) {
        // The binding is swapped first and the old children are moved across afterwards.
        replaceBinding(mModel.getTargetForBinding(oldBinding), newBinding);
        copyChildren(oldBinding, newBinding);
    }

    /**
     * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixReplaceMarkerBinding(com.tibco.xml.xmodel.bind.Binding)
     */
    public void fixReplaceMarkerBinding(Binding binding) {
        replaceMarkerWithBinding(mModel.getTargetForBinding(binding));
    }

    /**
     * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixRemoveCoercion(com.tibco.xml.xmodel.xpath.Coercion)
     */
    public void fixRemoveCoercion(Coercion coercion) {
    }

    /**
     * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixReplaceXPathFormula(com.tibco.xml.xmodel.bind.Binding,
     *      java.lang.String)
     */
    public void fixReplaceXPathFormula(Binding binding, String pureXPath) {
        doReplaceXPath(mModel.getTargetForBinding(binding), pureXPath);
    }

    /**
     * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixRemoveNode(com.tibco.xml.xmodel.bind.Binding)
     */
    public void fixRemoveNode(Binding binding) {
        TargetNode target = mModel.getTargetForBinding(binding);
        if (target != null) {
            // Bindings that have no target node in the model are ignored.
            replaceOrRemoveNode(target, null);
        }
    }

    /**
     * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixAddChildAt(com.tibco.xml.xmodel.bind.Binding,
     *      com.tibco.xml.xmodel.bind.Binding, int)
     */
    public void fixAddChildAt(Binding target, Binding childToAdd, int index) {
        addChildAt(mModel.getTargetForBinding(target), childToAdd, index);
    }

    /**
     * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixRemoveChildNode(com.tibco.xml.xmodel.bind.Binding,
     *      com.tibco.xml.xmodel.bind.Binding)
     */
    public void fixRemoveChildNode(Binding parent, Binding child) {
        TargetNode parentTarget = mModel.getTargetForBinding(parent);
        TargetNode childTarget = mModel.getTargetForBinding(child);
        if (parentTarget != null) {
            if (childTarget != null) {
                // A child is removed only if it is actually a child of parentTarget; -1 means it
                // is not.
                if (parentTarget.getIndexOfChild(childTarget) != -1) {
                    replaceOrRemoveNode(childTarget, null);
                }
            }
        }
    }

    /**
     * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixAddChild(com.tibco.xml.xmodel.bind.Binding,
     *      com.tibco.xml.xmodel.bind.Binding)
     */
    public void fixAddChild(Binding oldBinding, Binding newBinding) {

    }

    /**
     * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixAddOtherwise(com.tibco.xml.xmodel.bind.Binding,
     *      com.tibco.xml.xmodel.bind.Binding)
     */
    public void fixAddOtherwise(Binding oldBinding, Binding newBinding) {

    }
}
