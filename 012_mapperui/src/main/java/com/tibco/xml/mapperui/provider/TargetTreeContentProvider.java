/*
 * Supplies the mapper model's target tree to a viewer: the single target root, or no elements when
 * the model has none. Children and parent come straight from TargetNode. An expansion check first
 * asks the node to look for new children, has the model redo its reports if any are found, and
 * then reads the child count.
 */
package com.tibco.xml.mapperui.provider;

import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TargetTreeContentProvider implements ITreeContentProvider {
	private IMapperModelForUI mapperModel;
	/**
	 * A shared empty array, returned whenever there is no target root, so no new array is made on
	 * each call.
	 */
	private static Object[] emptyElements = new Object[0];
	
	public TargetTreeContentProvider(IMapperModelForUI model) {
		this.mapperModel = model;
	}

    public void inputChanged(Viewer viewer,Object oldInput,Object newInput) {
    }    

	public void dispose() {
	} 

    public Object[] getElements(Object inputElement) {
    	TargetNode targetTreeRoot = this.mapperModel.getTargetRoot();
		if (targetTreeRoot == null) {
			return emptyElements;
		} else {
			return new TargetNode[] {targetTreeRoot};
		}	
    } 
           
	public Object[] getChildren(Object parentElement) {
		TargetNode targetTreeNode = (TargetNode)parentElement;
		return targetTreeNode.getChildren();
	}
	
	public boolean hasChildren(Object element) {
		TargetNode targetTreeNode = (TargetNode)element;
		boolean b = targetTreeNode.checkForNewChildren();
		// new children found: refresh the model's reports
		if(b){
			this.mapperModel.redoReports();
		}
		if (targetTreeNode.getChildCount() > 0) {
			// has some children already
			return true;
		} else {
			return false;
		}
	}
	public Object getParent(Object element) {
		TargetNode targetTreeNode = (TargetNode)element;
		return targetTreeNode.getParent();
	}
}
