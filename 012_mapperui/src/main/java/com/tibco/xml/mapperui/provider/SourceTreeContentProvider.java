/*
 * Serves source-side SourceTreeNode hierarchies to a tree viewer in one of two modes. Built with a
 * model, it takes as roots the children of the model's expression-context root; built without one,
 * it shows the single node passed to setSourceTreeNode. Child, parent and expansion queries are
 * delegated to the node, and each element is cast to SourceTreeNode.
 */
package com.tibco.xml.mapperui.provider;

import com.tibco.xml.mappermodel.leftside.ExprContextTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.ISourceTreeModelForUI;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SourceTreeContentProvider implements ITreeContentProvider {
	private ISourceTreeModelForUI sourceTreeModel;
	private SourceTreeNode sourceTreeNode;
	
	public SourceTreeContentProvider(ISourceTreeModelForUI model) {
		this.sourceTreeModel = model;
	}
	
	/**
	 * With this constructor the model stays null, so setSourceTreeNode has to be called before the
	 * viewer asks for elements.
	 */
	public SourceTreeContentProvider() {}
	
	public void setSourceTreeNode(SourceTreeNode sourceTreeNode) {
		this.sourceTreeNode = sourceTreeNode;
	}
	
    public void inputChanged(Viewer viewer,Object oldInput,Object newInput) {
    }    
    
    public Object[] getElements(Object inputElement) {
    	if (this.sourceTreeModel != null) {
			ExprContextTreeNode esr = this.sourceTreeModel.getSourceRoot();
			// A model with no source root yields an empty tree rather than null.
			if (esr == null) {
				return new Object[0];
			}
			Object[] elements = esr.getChildArray();
			return elements;
    	} else {
    		return new Object[] {this.sourceTreeNode};
    	}
    }
    public Object[] getChildren(Object parentElement) {
        SourceTreeNode sourceTreeNode = (SourceTreeNode)parentElement;
		return sourceTreeNode.getChildArray();
    }
 
    public Object getParent(Object element) {
        SourceTreeNode sourceTreeNode = (SourceTreeNode)element;
        return sourceTreeNode.getParent();
    }
    
    public boolean hasChildren(Object element) {
        SourceTreeNode sourceTreeNode = (SourceTreeNode)element;
        return sourceTreeNode.hasChildren();
    }

    public void dispose() {
    }
}
