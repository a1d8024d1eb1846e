package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.virt.VirtualAttributeBinding;
import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * Operation used to add an attribute (at DOT node) underneath a substitution.
 * The user will add an attribute when they want to eventually use xsi:type to
 * explicitly specify the subclass of a type.
 */
public class AddAttributeSubstitutionOp extends BaseTreeChangeOperation {

    private MyExpandedName attributeName;

    public AddAttributeSubstitutionOp(IOperationContext opContext, MyExpandedName attributeName) {
        super(opContext, UiMessages.UndoSubstitution);
        this.attributeName = attributeName;
    }

    protected void doExecute() {
        // The version comes from the binding being replaced, so the new attribute matches the rest
        // of the target tree.
        VirtualAttributeBinding newVAB = new VirtualAttributeBinding(null, attributeName.getNamespaceURI(), attributeName.getLocalName(), mTargetNode.getBinding().getVersion());
        replaceBinding(mTargetNode, newVAB);
        // Children are rebuilt only after the swap, so they follow the new attribute binding
        // rather than the old one.
        replaceTargetChildrenBasedOnBinding(mTargetNode, true);
        mTargetNode.checkForXmlnsPrefix();
    }

}
