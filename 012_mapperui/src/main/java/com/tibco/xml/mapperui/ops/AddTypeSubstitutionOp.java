package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;
import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * Operation used to add a type substitution to a VirtualElementBinding.
 * The user will add a substitution when they have no current binding to refer to,
 * they just want to either create a complexType and/or explicitly set an xsi:type attribute.
 */
public class AddTypeSubstitutionOp extends BaseTreeChangeOperation {

    private MyExpandedName typeName;

    public AddTypeSubstitutionOp(IOperationContext opContext, MyExpandedName typeName) {
        super(opContext, UiMessages.UndoSubstitution);
        this.typeName = typeName;
    }

    protected void doExecute() {
        // A marker is replaced first so getBinding below returns a real binding. The cast then
        // requires a VirtualElementBinding, or it throws ClassCastException.
        if(mTargetNode.isMarker()){
            replaceMarkerAndAncestorBindings (mTargetNode);
        }
        // Only the clone is changed. Its children are dropped and rebuilt below from the
        // substituted type.
        VirtualElementBinding newVEB = (VirtualElementBinding) mTargetNode.getBinding().clone();
        newVEB.removeAllChildren();
        newVEB.setTypeSubstitution(typeName);
        
        replaceBinding(mTargetNode, newVEB);
        replaceTargetChildrenBasedOnBinding(mTargetNode, true);
        // xsi:type needs the schema-instance namespace in scope. An existing prefix for it is
        // reused; otherwise "xsi" is added.
        mTargetNode.getNamespaceResolver().getOrAddPrefixForNamespaceURI("http://www.w3.org/2001/XMLSchema-instance","xsi");
    }

}
