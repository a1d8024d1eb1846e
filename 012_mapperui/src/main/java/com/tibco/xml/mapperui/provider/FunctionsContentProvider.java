/*
 * Feeds a JFace tree viewer the function categories of the default XSLT version as roots, with
 * each category's entry array as its children. Only categories report children, getParent reports
 * none, and the viewer's input object is ignored.
 */
package com.tibco.xml.mapperui.provider;

import com.tibco.xml.mappermodel.func.FunctionOrConstantCategory;
import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;
import com.tibco.xml.mappermodel.func.FunctionsAndConstants;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.XsltVersion;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class FunctionsContentProvider implements ITreeContentProvider {
	public void inputChanged(Viewer viewer,Object oldInput,Object newInput) {
	}

	public void dispose() {
	} 

	public Object[] getChildren(Object parentElement) {
                FunctionOrConstantEntry[] ret = null;
		if (parentElement instanceof FunctionOrConstantCategory) {
			FunctionOrConstantCategory foc = (FunctionOrConstantCategory) parentElement;
                        ret = foc.getEntryArray();
		} 
                return ret;
	} 

	public Object getParent(Object element) {
		return null;
	}     

	public boolean hasChildren(Object element) { 
		boolean ret = false;
		if (element instanceof FunctionOrConstantCategory) {
			ret = true;
		} 
		return ret;
	}         

	public Object[] getElements(Object inputElement) {
		Object result[] = null;
		try {
            FunctionsAndConstants fac = FunctionsAndConstants.getInstance(XsltVersion.DEFAULT_VERSION);
			result = fac.getFunctionCategories();
		} catch (RuntimeException ex) {
			// On a runtime failure the exception goes to VocalRuntimeException.handleException and
			// null is returned, which leaves the tree without elements.
			VocalRuntimeException.handleException(ex);
			result = null;
		}
		return result;
	}

	private void initialize() {
	} 
}
