/*
 * Implemented by the editor. The change classes in this package make their tree edits only through
 * these calls, such as fixReplaceXPathFormula, fixAddChild, fixAddChildAt, fixRemoveChildNode,
 * fixReplaceBinding and fixAddOtherwise.
 */
package com.tibco.xml.xmodel.bind.fix;

import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.xpath.Coercion;

/**
 * What a fix asks of the editor that holds the bindings: each change to the tree goes through
 * it, so the editor can update its views and its undo history.
 */
public interface IOperationCallback {

    void fixReplaceBinding(Binding oldBinding, Binding newBinding);

    void fixReplaceMarkerBinding(Binding binding);

    void fixRemoveCoercion(Coercion coercion);

    void fixReplaceXPathFormula(Binding binding, String pureXPath);

    void fixRemoveNode(Binding binding);

    /**
     * index is the place the child takes among the target's children; the binding's own index puts
     * it just before that binding.
     */
    void fixAddChildAt(Binding target, Binding childToAdd, int index);

    void fixRemoveChildNode(Binding parent, Binding child);

    void fixAddChild(Binding oldBinding, Binding newBinding);

    void fixAddOtherwise(Binding oldBinding, Binding newBinding);
}
