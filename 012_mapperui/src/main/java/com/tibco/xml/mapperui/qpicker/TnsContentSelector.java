/*
 * Fills a single-selection table with the local names found in a chosen workspace resource and
 * reports the picked name to a QNameSelectionDialog. The caller must pass the dialog to setDialog
 * and build the table with addContentViewer before it calls selectionChanged. selectionChanged
 * picks where the names come from by content type: Ping names come from the dictionary, WSDL
 * messages come from a resolver map keyed by name, and any other type comes from a resolver list
 * whose last entry is the namespace. Both the selection listener and the double-click listener
 * turn the picked row into a local-name string and hand it to the dialog, and a double-click also
 * confirms the dialog. getNamespace and getMessageHandle read the state left by the last refresh
 * and the last pick.
 */
package com.tibco.xml.mapperui.qpicker;

import com.tibco.xml.dictionaryapi.DictionaryFactory;
import com.tibco.xml.mapperui.exports.QNamePickerWidget;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.QNameContentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public class TnsContentSelector {
	
	private TableViewer tableViewer;
	private QNameSelectionDialog dialog;
	private IQNameResolver nameResolver;
	/**
	 * One list is reused for every pick: it is cleared and refilled with a single local name, and
	 * the same instance is passed to the dialog each time.
	 */
	private ArrayList<Object> selectedNames = new ArrayList<Object>();
	/**
	 * Last picked local name, also used as the key into messageHandles.
	 */
	private String selectedLocalName;
	private IResource selectedResource;
	private QNameContentType contentType;
	private IContainer container;
	private String namespace;
	/**
	 * Maps each WSDL message name to its handle; filled only for WsdlMessage content and null
	 * until then.
	 */
	private Map<String, Object> messageHandles;
	
	/**
	 * This is the xtype of the element which the user is choosing to substitute
	 * only valid for substitution. might be null
	 *  
	 */
	private Object elementXType;

	public TnsContentSelector(
			IContainer container,
			QNameContentType contentType,
			IQNameResolver nameResolver) {
		this.nameResolver = nameResolver;
		this.contentType = contentType;
		this.container = container;
	}
	
	public IResource getSelectedResource() {
		return selectedResource;
	}
	
	public String getNamespace() {
		return namespace;
	}

	/**
	 * Returns null before any WSDL resource has been loaded; otherwise it looks up the handle for
	 * the last picked local name.
	 */
	public Object getMessageHandle() {
		if (messageHandles == null) return null;
		return messageHandles.get(selectedLocalName);
	} 
	
	/**
	 * Must run before selectionChanged(List), which uses tableViewer; the listeners also need the
	 * dialog to have been set.
	 */
	public void addContentViewer(Composite composite) {
    	new Label(composite, 0).setText(QNamePickerWidget.getLocalNameLabel(contentType));
		tableViewer = new TableViewer(composite, SWT.SINGLE | SWT.V_SCROLL
                | SWT.BORDER);
        GridData data = new GridData(GridData.FILL_BOTH);
        Table table = tableViewer.getTable();
        table.setData("name", "contentNameTable");
        // The table is sized to show eight rows.
        data.heightHint = (8 * table.getItemHeight());
        table.setLayoutData(data);
        tableViewer.setContentProvider(new ArrayContentProvider());
        tableViewer.setLabelProvider(new LocalNameLabelProvider());
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
            	IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                // An empty selection clears only the dialog result; selectedLocalName and
                // selectedNames keep their previous values.
                if (selection.isEmpty()) {
                    dialog.setResult(null);
                }

                else {
                	// currently the table is only single selection
                	selectedNames.clear();
                	Object sel = selection.getFirstElement();
                	// Rows are MyExpandedName for Ping content and String otherwise, and both are
                	// reduced to a plain local name.
                	if (sel instanceof MyExpandedName) {
                		selectedLocalName = ((MyExpandedName) sel).getLocalName();
                	} else {
                		selectedLocalName = (String) sel;
                	}
                    selectedNames.add(selectedLocalName);
                    dialog.setResult(selectedNames);
                }
            }
        });
        // Same handling as a selection change, then confirms the dialog at once through
        // doOkPressed.
        tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
            	IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (selection.isEmpty()) {
                	dialog.setResult(null);
                }
                else {
		            selectedNames.clear();
		        	Object sel = selection.getFirstElement();
		        	if (sel instanceof MyExpandedName) {
		        		selectedLocalName = ((MyExpandedName) sel).getLocalName();
		        	} else {
		        		selectedLocalName = (String) sel;
		        	}
		            selectedNames.add(selectedLocalName);
		            dialog.setResult(selectedNames);
	        		dialog.doOkPressed();
	        	}
	        }
        });
	}
	
	public void close() {
	}
	
	/**
	 * Only the first element is used, cast to IResource. An empty list clears the table, and
	 * namespace and messageHandles keep their old values.
	 */
	public void selectionChanged(List<Object> selection) {
		if (selection.size() == 0) {
			tableViewer.setInput(Collections.EMPTY_LIST);
			return;
		}
		// one or more resources are selected, refresh the table
		selectedResource = (IResource) selection.get(0);
		if (selectedResource == null) {
			tableViewer.setInput(Collections.EMPTY_LIST);
		} else if (contentType == QNameContentType.Ping) {
			// The resource is cast to IFile here, and the namespace is taken from the first name;
			// when the file has no names, namespace keeps its previous value.
			List names = DictionaryFactory.getDictionary().getPingENamesInFile((IFile) selectedResource);
			if (names.size() > 0) {
				namespace = ((MyExpandedName) names.get(0)).getNamespaceURI();
			}
			tableViewer.setInput(names);	
		} else if (contentType == QNameContentType.WsdlMessage) {
			// A one-element array serves as an out-parameter that receives the WSDL namespace.
			String[] _ns = new String[1];
			messageHandles = nameResolver.getMessagesFromWsdlResource((IFile) selectedResource, _ns);
			namespace = _ns[0];
			// The table shows a copy of the message names, and their handles stay in
			// messageHandles.
			tableViewer.setInput(new ArrayList<Object>(messageHandles.keySet()));
		} else {
			// selected a file or folder 
			if (selectedResource != null) {
				ArrayList names;
				// When setElementXTypeForSubstitution has supplied a type, the overload that
				// filters by it is used.
				if (elementXType != null) {
					names = nameResolver.getLocalNamesFromResource(selectedResource, contentType, container, elementXType);
				} else {
					names = nameResolver.getLocalNamesFromResource(selectedResource, contentType, container);
				}
				// the last string is the namespace of the resource
				int len = names.size() - 1; 
				namespace = (String) names.get(len);
				names.remove(len);
				tableViewer.setInput(names);
			}
		}
	}
	
    public void setDialog(QNameSelectionDialog dialog) {
		this.dialog = dialog;
	}
    public void setElementXTypeForSubstitution(Object elementXType) {
		this.elementXType = elementXType;
	}
	
	/**
	 * Single-column provider that shows no image, and the text is the local name.
	 */
	private class LocalNameLabelProvider extends LabelProvider implements ITableLabelProvider {
        public Image getColumnImage (Object element, int columnIndex) {
            return null;
        }
        public String getColumnText (Object element, int columnIndex) {
        	if (element instanceof MyExpandedName) {
        		return ((MyExpandedName) element).getLocalName();
        	} else {
            	return (String) element;
            }
        }
    }

}
