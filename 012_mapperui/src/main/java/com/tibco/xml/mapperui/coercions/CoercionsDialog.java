/*
 * A JFace dialog that edits a list of Coercion entries for one context path. Each entry names an
 * element, type, model group or attribute, with an optional occurrence. Callers call initValues
 * before the dialog opens, since control creation reads the list and the chosen entry.
 * doCreateControls then builds a component-type combo over stacked picker panels, plus an entry
 * table when scoped, and loadCoercion copies the chosen entry into the controls. Picker and combo
 * listeners call updateButtons, which writes the controls back into that entry; okPressed writes
 * back once more, and getCoercionList returns the entries that end up with a name.
 */
package com.tibco.xml.mapperui.coercions;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.exports.MapperUIPlugin;
import com.tibco.xml.mapperui.exports.QNamePickerWidget;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.ComboForNativeType;
import com.tibco.xml.mapperui.tabs.MyDialog;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.QNameContentType;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.type.ElementXType;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * A dialog to set values for a coercion.
 * 
 */
public class CoercionsDialog extends MyDialog {
	//private text constants
    private final static String elementLabel = UiMessages.CoercionsDialogElement_label;
    /**
     * These label texts double as keys: applyEditsToCoercion and showSelectedPanel compare the
     * combo text against them, so each must differ from the others or later branches could never
     * be reached.
     */
    private final static String complexTypeLabel = UiMessages.CoercionsDialogComplexType_label;
    private final static String simpleTypeLabel = UiMessages.CoercionsDialogSimpleType_label;
    private final static String nativeTypeLabel = UiMessages.CoercionsDialogNativeType_label;
    private final static String modelGroupLabel = UiMessages.CoercionsDialogModelGroup_label;
    private final static String attributeLabel = UiMessages.CoercionsDialogAttribute_label;
    private final static String cardinalityLabel = UiMessages.CoercionsDialogCardinality_label;

    //member variables
    private INamespaceResolver namespaceResolver;
    /**
     * Handed to every QNamePickerWidget the panels create, so all pickers resolve names against
     * the same schema set.
     */
    private IQNameResolver qNameResolver;
    
    /**
     * Picks which labels createComponentArea puts in the type combo: for example 2 gives element,
     * model group and complex type, 7 gives only attribute, and any unlisted value gives five
     * labels.
     */
    private int componentTypeMode;
    
    //panels that will be contained in the stack panel
    private Composite stackComposite;
    /**
     * Its topControl decides which of the stacked panels is visible; showSelectedPanel is the only
     * place that changes it after creation.
     */
    private StackLayout stackLayout;
    /**
     * Created only when showOccurrence is true, and shown only then, when no coercion is selected.
     */
    private Composite emptyPanel;
    private Composite elementPanel;
	private Composite complexTypePanel;
	private Composite simpleTypePanel;
	private Composite nativeTypePanel;
	private Composite modelGroupPanel;
	private Composite attributePanel;;
	/**
	 * Its text, not its index, drives both the visible panel and the type code written into the
	 * coercion.
	 */
	private Combo componentTypeCombo;
	//for scope panel
	private Button addButton;
    private Button removeButton;
    private Button removeAllButton;
	//end scope panel
    
    //controls to pick components from a schema
	private ComboForNativeType nativeTypeCombo;
	private QNamePickerWidget elementPicker;
    private QNamePickerWidget complexTypePicker;
    private QNamePickerWidget simpleTypePicker;
    private QNamePickerWidget modelGroupPicker;
    private QNamePickerWidget attributePicker;
    private String dialogTitle;
    private String contextPath;
    
    //coercions
    private List<Coercion> coercions;
    
    /**
     * List size right after initValues; updateButtons compares against it so that adding or
     * removing entries can enable OK even when the current entry has no name.
     */
    private int originalCoercionCount;
    
    /**
     * Created only in scoped mode, so it stays null otherwise and updateButtons checks it before
     * refreshing.
     */
    private TableViewer coercionTable;
    
	
    //coercion selected
    private Coercion selectedCoercion;
    
    /**
     * This check box, and the occurrence combo below, exist only when showOccurrence is true;
     * every use of them is guarded by that flag.
     */
    private Button occurrenceCheck;
	
    private Combo occurrenceCombo;
	/**
	 * The order here must match occurrenceFromIndex and occurrenceToIndex, which turn combo
	 * indexes into XOccurrence values and back.
	 */
	private final String[] occurrenceLabels = { 
			XOccurrence.OPTIONAL.getText(), 
			XOccurrence.EXACTLY_ONE.getText(),
			XOccurrence.REPEATING.getText(),
			XOccurrence.AT_LEAST_ONE.getText() };
	
    /**
     * Set from isScoped; it switches on the entry table, the empty panel and the occurrence
     * controls, and is passed to each picker.
     */
    private boolean showOccurrence;
	
	/**
	 * Its expected type is handed to the pickers by loadCoercion only when it is an ElementXType;
	 * otherwise the pickers receive null.
	 */
	private TargetNode targetNode;
    
	    
	/**
	 * Only stores settings; no controls exist until doCreateControls runs, so initValues and
	 * setNodeForSub can still be called afterwards, before the dialog opens.
	 */
	public CoercionsDialog(Shell parentShell, String dialogTitle, String contextPath, int componentTypeMode, IQNameResolver qNameResolver, INamespaceResolver namespaceResolver, boolean isScoped) {
    	super(parentShell, false);
    	this.contextPath = contextPath;
    	this.dialogTitle = dialogTitle;
    	this.componentTypeMode = componentTypeMode;
    	this.qNameResolver = qNameResolver;
    	this.namespaceResolver = namespaceResolver;
    	this.showOccurrence = isScoped;
    	// Make sure the shell is resizable
    	setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    
    /**
     * Copies selectedCoercion into the controls. Type code 0 is a type, 2 a model group, 3 an
     * attribute; everything else, including 1 and the -1 used when nothing is selected, goes to
     * the element branch. The pickers that do not hold the entry are reset to empty names.
     */
    protected void loadCoercion() {
    	//get values
    	int type=(selectedCoercion==null)?-1:selectedCoercion.getType();
    	String typeOrElementName = (selectedCoercion==null)?null:selectedCoercion.getTypeOrElementName();
    	String namespace = (selectedCoercion==null)?null:selectedCoercion.getNamespace();    
    	ElementXType target = null;
    	if (targetNode != null && targetNode.getExpectedType() instanceof ElementXType) {
    		target = (ElementXType) targetNode.getExpectedType();
    	}
    	// A type code covers three combo labels, so the label is chosen by probing: the XML Schema
    	// namespace means native type; otherwise the complex-type picker is tried first, then the
    	// simple-type picker, and complex type is the fallback when neither knows the local name.
    	if (type == 0) {
	    	if (namespace != null && namespace.equals("http://www.w3.org/2001/XMLSchema")) {
	    		componentTypeCombo.setText(nativeTypeLabel);    	
	        	nativeTypeCombo.setText(typeOrElementName);
	        	nativeTypeCombo.setImageForType(typeOrElementName);
	    	}else {
	    		complexTypePicker.setElementTypeForSub(target);
		        complexTypePicker.setValues(namespace,typeOrElementName);
		        // The probe leaves the name loaded in the complex-type picker even when it fails,
		        // so both pickers may end up holding it.
		        if (complexTypePicker.doesLocalNameExist()) {
		    		componentTypeCombo.setText(complexTypeLabel);
		    	} else {
		    		simpleTypePicker.setElementTypeForSub(target);
			   		simpleTypePicker.setValues(namespace,typeOrElementName);
			   		if (simpleTypePicker.doesLocalNameExist()) {
			    		componentTypeCombo.setText(simpleTypeLabel);			    		
			    	}else {
			    		componentTypeCombo.setText(complexTypeLabel);	
			    	}
		    	}
	    	}
	    	//clear fields
		    modelGroupPicker.setElementTypeForSub(target);
	        elementPicker.setElementTypeForSub(target);
	    	modelGroupPicker.setValues("","");
	        elementPicker.setValues("","");
           
        } else if (type == 2) {
        	modelGroupPicker.setElementTypeForSub(target);
	        elementPicker.setElementTypeForSub(target);
	        complexTypePicker.setElementTypeForSub(target);
		    //clear fields
	        complexTypePicker.setValues("","");
	        elementPicker.setValues("","");
	        componentTypeCombo.setText(modelGroupLabel);
	        modelGroupPicker.setValues(namespace,typeOrElementName);
        } else if (type == 3) {
        	attributePicker.setElementTypeForSub(target);
        	attributePicker.setValues(namespace, typeOrElementName);
        	componentTypeCombo.setText(attributeLabel);
        } else {
        	complexTypePicker.setElementTypeForSub(target);
        	modelGroupPicker.setElementTypeForSub(target);
        	attributePicker.setElementTypeForSub(target);
        	complexTypePicker.setValues("","");
	        modelGroupPicker.setValues("","");
	        attributePicker.setValues("","");
        	componentTypeCombo.setText(componentTypeCombo.getItem(0));
        	elementPicker.setValues(namespace,typeOrElementName);
        	
        }
    	
    	// A null occurrence unchecks the box and deselects the combo, so the next
    	// applyEditsToCoercion reads index -1 and keeps the occurrence null.
    	if (showOccurrence) {
    		XOccurrence occurrence = (selectedCoercion==null)?null:selectedCoercion.getOccurrence();
    		occurrenceCheck.setSelection(occurrence != null);
    		setOccurrenceEnabled(occurrence != null);
    		if (occurrence != null) {
    			occurrenceCombo.select(occurrenceToIndex(occurrence));
    		}
    	}
    	
    	// Must come last because it reads the combo text set in the branches above.
    	showSelectedPanel();
	}

    
    /**
     * All controls must exist before loadCoercion runs, since it writes into every picker and
     * combo.
     */
    protected void doCreateControls(Composite parent) {
        
    	createComponentArea(parent);
    	
        Shell shell = getShell();
        if (shell != null) {
        	shell.setText(dialogTitle);
        	shell.setData("name", "CoercionsDialog");
        }
        
        loadCoercion();
    }

	
    /**
     * Writes the visible values into the entry before the dialog closes; with nothing selected
     * this first adds a new entry with whatever the controls hold.
     */
    protected void okPressed() {
    	applyEditsToCoercion();
		super.okPressed();
	}
	
	/**
	 * Runs after every picker or combo change. Example: initValues received 2 entries and the user
	 * clicks remove all; the size before edits is 0, applyEditsToCoercion adds an empty-named
	 * entry, the name check fails, but 0 differs from 2, so OK stays enabled.
	 */
	private void updateButtons() {
    	//get values
		int sizeBeforeEdits = coercions.size();
		applyEditsToCoercion();
		String name = (selectedCoercion==null)?null:selectedCoercion.getTypeOrElementName();
        boolean okEnabled = (name != null) && (name.length() > 0);
        if(!okEnabled && (sizeBeforeEdits != originalCoercionCount)){
        	okEnabled = true;
        }

        Button okButton = getButton(Window.OK);
        okButton.setEnabled(okEnabled);       
        if (coercionTable != null) {
        	coercionTable.refresh();
        }
    }
	
	
	/**
	 * Maps the combo label to a type code and takes the namespace, local name and schema location
	 * from the matching picker. Complex, simple and native types all store code 0, and native
	 * types are marked only by the XML Schema namespace. Combo text that matches no label leaves
	 * type and name unchanged.
	 */
	private void applyEditsToCoercion() {
		if (selectedCoercion == null) {
			// A new entry starts with an empty name and type -1 and is appended to the shared
			// list; getCoercionList drops it unless a name is filled in later.
			selectedCoercion = new Coercion((this.contextPath == null ? "" : this.contextPath), "", -1);
			this.coercions.add(selectedCoercion);
		}
		String componentType = componentTypeCombo.getText();
		if (componentType.equals(elementLabel)) {
			selectedCoercion.setType(1);
			selectedCoercion.setNamespace(elementPicker.getNamespace());
			selectedCoercion.setTypeOrElementName(elementPicker.getLocalName());
			selectedCoercion.setSchemaLoc(elementPicker.getSchemaLoc());
		} else if (componentType.equals(complexTypeLabel)) {
			selectedCoercion.setType(0);
			selectedCoercion.setNamespace(complexTypePicker.getNamespace());
			selectedCoercion.setTypeOrElementName(complexTypePicker.getLocalName());
			selectedCoercion.setSchemaLoc(complexTypePicker.getSchemaLoc());			
		} else if (componentType.equals(simpleTypeLabel)) {
			selectedCoercion.setType(0);
			selectedCoercion.setNamespace(simpleTypePicker.getNamespace());
			selectedCoercion.setTypeOrElementName(simpleTypePicker.getLocalName());
			selectedCoercion.setSchemaLoc(simpleTypePicker.getSchemaLoc());
		} else if (componentType.equals(modelGroupLabel)) {
			selectedCoercion.setType(2);
			selectedCoercion.setNamespace(modelGroupPicker.getNamespace());
			selectedCoercion.setTypeOrElementName(modelGroupPicker.getLocalName());
			selectedCoercion.setSchemaLoc(modelGroupPicker.getSchemaLoc());
		} else if (componentType.equals(nativeTypeLabel)) {
			selectedCoercion.setType(0);
			selectedCoercion.setNamespace("http://www.w3.org/2001/XMLSchema");
			selectedCoercion.setTypeOrElementName(nativeTypeCombo.getText());
			selectedCoercion.setSchemaLoc(null);
		} else if (componentType.equals(attributeLabel)) {
			selectedCoercion.setType(3);
			selectedCoercion.setNamespace(attributePicker.getNamespace());
			selectedCoercion.setTypeOrElementName(attributePicker.getLocalName());
			selectedCoercion.setSchemaLoc(attributePicker.getSchemaLoc());
		}

		// A deselected combo gives index -1, which maps to null and clears the entry's occurrence.
		if (showOccurrence) {
			selectedCoercion.setOccurrence(occurrenceFromIndex(occurrenceCombo.getSelectionIndex()));
		}
	}


    /**
     * Fill the dialog controls with values from the specified coercion list.
     */
	public void initValues(List<Coercion> cList) {
		if (cList != null) {
    		coercions = cList;
    		if (!cList.isEmpty()) {
    			// Select the 'newest' coercion.
    			selectedCoercion = cList.get(cList.size()-1);		
    			if (selectedCoercion.getNamespace() == null) {    				
    				// A stored entry may lack a namespace; it is resolved from the name through
    				// namespaceResolver so the pickers and table rows show a qualified name.
    				selectedCoercion.setNamespace(XmlUtils.getNamespace(selectedCoercion.getTypeOrElementName(), namespaceResolver));
    			}
			}   		
    	} else {
    		coercions = new ArrayList<Coercion>();
        }
		// Recorded after a null argument too, in which case it is 0.
		originalCoercionCount = coercions.size();
	}

    /**
     * Get the coercion list from the dialog
     */
    public List<Coercion> getCoercionList() {
    	List<Coercion> resultCoercions= new ArrayList<Coercion>();
     	if(coercions.size() >= 1){
    		for (Coercion coercion : coercions) {
    			if(coercion.getTypeOrElementName() != null && !""
						.equals(coercion.getTypeOrElementName())){
    				resultCoercions.add(coercion);
    			}
			}
     	}
    
    	if(resultCoercions.size() == 0){
    		return Collections.emptyList();
    	}
        return resultCoercions;
    }

	/**
	 * Sets the TargetNode whose expected type is passed to the pickers.
	 */
	public void setNodeForSub(TargetNode targetNode2) {
		this.targetNode = targetNode2;
		
	}
    
	/**
	 * Builds the add, remove and remove-all buttons above a table bound to the coercions list;
	 * each button edits the list, rebinds the table, reloads the editors and then calls
	 * updateButtons.
	 */
	private void createTableSection(Composite parent) {
		//need a composite for the buttons
		Composite buttonComposite = mToolkit.createComposite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(3).margins(3, 5).applyTo(buttonComposite);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		buttonComposite.setLayoutData(gd);
		
		addButton = new Button(buttonComposite, SWT.FLAT | SWT.CENTER);
		addButton.setAlignment(SWT.CENTER);
        removeButton = new Button(buttonComposite, SWT.FLAT | SWT.CENTER);
        removeAllButton = new Button(buttonComposite, SWT.FLAT | SWT.CENTER);

	    coercionTable = new TableViewer(parent, SWT.BORDER|SWT.V_SCROLL|SWT.SINGLE|SWT.MULTI);
	    coercionTable.setContentProvider(createContentProvider());
	    coercionTable.setLabelProvider(new MyLabelProvider());
	    coercionTable.setInput(coercions);
	    
	    Table varTable = coercionTable.getTable();
	    
	    GridData gridData = new GridData(GridData.FILL_BOTH);
        
        // Height is twelve rows of the table's own item height, e.g. 12 × 20 px items gives a 240
        // px hint.
        int rows = 12;
        int rowHeight = varTable.getItemHeight();
        gridData.heightHint = rows * rowHeight;
        gridData.horizontalSpan = 2;

        varTable.setLayoutData(gridData);
        varTable.setData("name", "coercionNameTable");
       
        varTable.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                onTableSelectionChanged(e);
            }
        });
       
       
		addButton.setToolTipText("Add coercion.");
		Image addVar = MapperUIPlugin.getImage("addCoercion");
		addButton.setImage(addVar);
	    addButton.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
				// Create a simple coercion.
				Coercion newSC = new Coercion(contextPath, "", -1);
				coercions.add(newSC);
 			    coercionTable.setInput(coercions);
				coercionTable.refresh(true);
				// The new entry was appended, so the last row is the one to highlight.
				coercionTable.getTable().select(coercions.size()-1);
				selectCoercion(newSC);
		        updateButtons();
			}
		});
	    addButton.setVisible(true);
	    
		removeButton.setToolTipText("Remove selected coercions.");
		Image removeVar = MapperUIPlugin.getImage("removeSelectedCoercions");
		removeButton.setImage(removeVar);
	    removeButton.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
				// Entries are collected first and removed afterwards, because removing by index
				// would shift later rows: with rows 1 and 3 selected, dropping row 1 first would
				// move the old row 3 to index 2.
				int[] tableSelections = coercionTable.getTable().getSelectionIndices();
				ArrayList toRemove = new ArrayList();
				for (int i=0; i<tableSelections.length; i++) {					
					toRemove.add( coercions.get(tableSelections[i]) );		
				}
				for (Iterator iterator = toRemove.iterator(); iterator.hasNext();) {
					Coercion sc = (Coercion) iterator.next();			
					coercions.remove( sc );
				}
				// The last remaining entry becomes the one loaded into the editors.
				if (!coercions.isEmpty()) {
    				selectedCoercion = coercions.get(coercions.size()-1);
    			}
			    coercionTable.setInput(coercions);
			    coercionTable.refresh(true);
			    coercionTable.getTable().select(0);
			    selectCoercion(selectedCoercion);
			    updateButtons();
			}
		});
	    removeButton.setVisible(true);
	    
	    removeAllButton.setToolTipText("Remove all coercions.");
		Image removeAllVar = MapperUIPlugin.getImage("removeAllCoercions");
		removeAllButton.setImage(removeAllVar);
        removeAllButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		// With selectedCoercion null, loadCoercion shows the empty panel; the
        		// updateButtons call then appends an empty placeholder, which getCoercionList
        		// drops.
        		coercions.clear();
        		selectedCoercion = null;
        		coercionTable.setInput(coercions);
        		coercionTable.refresh(true);
        		coercionTable.getTable().select(0);
        		selectCoercion(null);
			    updateButtons();
			}
		});
	    removeAllButton.setVisible(true);
	}
	
	
	/**
	 * Row text is the type word, then the namespace in braces, then the name: type 1, namespace
	 * "urn:a" and name "po" give "element: {urn:a}po". Type -1 gives an empty row.
	 */
	class MyLabelProvider extends LabelProvider {

        public String getText(Object element) {
        	Coercion crc = (Coercion) element;
        	
        	StringBuffer sb = new StringBuffer();
        	switch (crc.getType()) {
        	case 1: 
        		sb.append("element: ");
        		break;
        	case 0:
        		sb.append("type: ");
        		break;
        	case 2:
        		sb.append("modelGroup: ");
        		break;
        	case 3:
        		sb.append("attribute: ");
        		break;
        	default: return "";
        	}

        	if (crc.getNamespace() != null) {
        		sb.append("{").append(crc.getNamespace()).append("}");
        	}
        	sb.append(crc.getTypeOrElementName());
			
			return sb.toString();
        }

    }
	
	
	
	/**
	 * Only a single selected row is loaded into the editors; with several rows selected (for
	 * removal) the editors keep the previous entry.
	 */
	private void onTableSelectionChanged(SelectionEvent e) {               
		int[] selections = coercionTable.getTable().getSelectionIndices();
		if (selections.length == 1) {
			selectCoercion(this.coercions.get(selections[0]));
		}		
	}

	/**
	 * Makes the given coercion the selected one and loads it into the controls.
	 */
	private void selectCoercion(Coercion selection) {
		selectedCoercion=selection;
		loadCoercion();
	}

	/**
	 * Turns the bound List into an array for the viewer; a null input yields null.
	 */
	private IStructuredContentProvider createContentProvider() {
        return new IStructuredContentProvider() {
            public Object[] getElements(Object inputElement) {
        		Object[] items = null;
              if (inputElement != null) {
            	  List list=(List) inputElement;
            	  items = list.toArray(new Object[list.size()]);
              }
              return items;
            }            
            public void dispose() {
            }

			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}            
        };
    }

	
	/**
	 * Creation order sets the visual order: the XPath label, the entry table (scoped only), the
	 * type combo, the stacked panels, then the occurrence controls. Panels are created before any
	 * coercion is loaded, and loadCoercion later replaces the initial top panel.
	 */
	private void createComponentArea(Composite parent) {
		
		// The label spans two columns and asks for 400 px of width so long paths have room.
		if (contextPath != null) {
			StringBuilder xPathLabelBuilder = new StringBuilder(String.valueOf(UiMessages.CoercionsDialogXPath_label));
			xPathLabelBuilder.append(": ");
			xPathLabelBuilder.append(contextPath);
			Label contextPathLabel = mToolkit.createLabel(parent, xPathLabelBuilder.toString(), 1);
			GridDataFactory.fillDefaults().hint(400, SWT.DEFAULT).span(2, 1).applyTo(contextPathLabel);
		}
		
		if (showOccurrence) {
			createTableSection(parent);
		}

		
		StringBuilder componentTypeBuilder = new StringBuilder(String.valueOf(UiMessages.CoercionsDialogComponentType_label));
		componentTypeBuilder.append(": ");
		Label typeLabel = mToolkit.createLabel(parent, componentTypeBuilder.toString(), SWT.NONE);
		typeLabel.setLayoutData(new GridData(SWT.LEFT));

		componentTypeCombo = new Combo(parent, SWT.NONE);
		componentTypeCombo.setData("name", "coercionStatmentType");
		// Each mode limits which component kinds can be chosen; the first item listed becomes the
		// default when loadCoercion finds no selection.
		if (componentTypeMode == 2) {
			componentTypeCombo.setItems(new String[] {
					elementLabel,
					modelGroupLabel,
					complexTypeLabel
			});
		} else if (componentTypeMode == 5) {
			componentTypeCombo.setItems(new String[] {
					elementLabel
			});
		} else if (componentTypeMode == 3){
			componentTypeCombo.setItems(new String[] {
					complexTypeLabel
			});
		} else if (componentTypeMode == 6) {
			componentTypeCombo.setItems(new String[] {
					complexTypeLabel,
					elementLabel
			});
		} else if (componentTypeMode == 4) {
			componentTypeCombo.setItems(new String[] {
					complexTypeLabel,
					simpleTypeLabel,
					nativeTypeLabel
			});
		} else if (componentTypeMode == 1) {
			componentTypeCombo.setItems(new String[] {
					nativeTypeLabel,
					simpleTypeLabel
			});
		} else if (componentTypeMode == 7) {
			componentTypeCombo.setItems(new String[] {
					attributeLabel
			});
		} else {			
			componentTypeCombo.setItems(new String[] {
					elementLabel,
					modelGroupLabel,
					attributeLabel,
					complexTypeLabel,
					simpleTypeLabel
			});		
		}		
		// Changing the combo only switches panels; the entry itself is updated on the next
		// updateButtons or okPressed.
		componentTypeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {	
				showSelectedPanel();				
			}
		});

		this.stackComposite = mToolkit.createComposite(parent, SWT.FLAT | SWT.BORDER);
		this.stackLayout = new StackLayout();
		stackComposite.setLayout(stackLayout);
		//create edit controls.
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(stackComposite);

		// The empty panel is needed only in scoped mode, where removing all entries can leave
		// nothing selected.
		if (showOccurrence) {
			createEmptyPanel(stackComposite);
		}
		//add child panels
		createComplexTypePanel(stackComposite);
		createSimpleTypePanel(stackComposite);
		createNativeTypePanel(stackComposite);
		createModelGroupPanel(stackComposite);
		createElementPanel(stackComposite);
		createAttributePanel(stackComposite);
		
		if (showOccurrence) {
			this.occurrenceCheck = new Button(parent, SWT.CHECK | SWT.LEFT);					
			this.occurrenceCheck.setText(cardinalityLabel);
	    	occurrenceCheck.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Unchecking deselects the combo but does not call updateButtons, so the entry
					// loses its occurrence on the next write-back.
					setOccurrenceEnabled(occurrenceCheck.getSelection());
				}
			});
	    	// The initial state comes from the coercion chosen in initValues. Later selection
	    	// changes update the check box through loadCoercion.
	    	occurrenceCheck.setSelection((selectedCoercion != null && selectedCoercion.getOccurrence() != null));
			
			// Read-only, so its text is always one of occurrenceLabels, or nothing when
			// deselected.
			occurrenceCombo = new Combo(parent, SWT.READ_ONLY);
			occurrenceCombo.setBounds(50, 50, 150, 65);		
			occurrenceCombo.setItems(occurrenceLabels);
			if (selectedCoercion != null && selectedCoercion.getOccurrence() != null) {
				occurrenceCombo.setEnabled(true);
				final XOccurrence occurrence = selectedCoercion.getOccurrence();
				int index = occurrenceToIndex(occurrence);
				occurrenceCombo.select(index);
			} else {
				occurrenceCombo.setEnabled(false);
				occurrenceCombo.deselectAll();	
			}
			occurrenceCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
			        updateButtons();
				}
			});
		}
		
		// Element panel is only the starting top control; the loadCoercion call after creation
		// shows the panel that matches the combo.
		stackLayout.topControl = elementPanel;
	}
	
	
	/**
	 * Indexes 0 to 3 follow occurrenceLabels; any other index, including -1 from a deselected
	 * combo, returns null.
	 */
	private XOccurrence occurrenceFromIndex(int index) {
		switch (index) {
		case 0:
			return XOccurrence.OPTIONAL;
		case 1:
			return XOccurrence.EXACTLY_ONE;
		case 2:
			return XOccurrence.REPEATING;
		case 3:
			return XOccurrence.AT_LEAST_ONE;
		}
		return null;
	}
	
	
	/**
	 * Inverse of occurrenceFromIndex; null or an unlisted value gives -1, and loadCoercion only
	 * calls select with it for a non-null occurrence.
	 */
	private int occurrenceToIndex(XOccurrence occurrence) {
		if (occurrence == null) {
			return -1;
		} else if (XOccurrence.OPTIONAL == occurrence) {
			return 0;
		} else if (XOccurrence.EXACTLY_ONE == occurrence) {
			return 1;
		} else if (XOccurrence.REPEATING == occurrence) {
			return 2;
		} else if (XOccurrence.AT_LEAST_ONE == occurrence) {
			return 3;
		} else {
			return -1;
		}
	}
	
	
	/**
	 * Deselecting matters because applyEditsToCoercion turns the missing selection into a null
	 * occurrence.
	 */
	private void setOccurrenceEnabled(boolean selection) {
		occurrenceCombo.setEnabled(selection);		
		if (!selection) {
			occurrenceCombo.deselectAll();
		}		
	}	
	
	
	/**
	 * Starts from the current top panel, so combo text matching no label keeps what is shown. In
	 * scoped mode, having no selected entry wins over the combo text. Relayout happens only when
	 * the panel really changes.
	 */
	private void showSelectedPanel() {
		Control newPanel = stackLayout.topControl;
		if (selectedCoercion == null && this.showOccurrence) {
			//show "none" panels
			newPanel = emptyPanel;
		} else {
			String selection = componentTypeCombo.getText();
			if (selection.equals(complexTypeLabel) ){
				newPanel = complexTypePanel;
			} else if (selection.equals(simpleTypeLabel ) ){
				newPanel = simpleTypePanel;
			} else if (selection.equals(elementLabel) ){
				newPanel = elementPanel;
			} else if (selection.equals(modelGroupLabel) ){
				newPanel = modelGroupPanel;
			} else if (selection.equals(nativeTypeLabel) ){
				newPanel = nativeTypePanel;
			} else if (selection.equals(attributeLabel)) {
				newPanel = attributePanel;
			}
		}
		if (newPanel != stackLayout.topControl) {
			stackLayout.topControl = newPanel;
			stackComposite.layout();
		}
	}
	
	
	private void createEmptyPanel(Composite parent) {
		emptyPanel = mToolkit.createComposite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(3, 5).applyTo(emptyPanel);
	}
	
	
	/**
	 * Each picker panel follows the same pattern: a picker restricted to one content kind, whose
	 * selection events call updateButtons and so write the choice into the entry right away.
	 */
	private void createComplexTypePanel(Composite parent) {				
		this.complexTypePanel = mToolkit.createComposite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(3, 5).applyTo(complexTypePanel);
		complexTypePicker = new QNamePickerWidget(
				complexTypePanel,
				SWT.NONE,
				getShell(),
				qNameResolver,
				this.showOccurrence);
		complexTypePicker.setBackground(complexTypePanel.getBackground());

		complexTypePicker.setContentType(QNameContentType.ComplexType);
		complexTypePicker.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				updateButtons();
			}
		});
	}


	private void createSimpleTypePanel(Composite parent) {			
		this.simpleTypePanel = mToolkit.createComposite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(3, 5).applyTo(simpleTypePanel);
		simpleTypePicker = new QNamePickerWidget(
				simpleTypePanel,
				SWT.NONE,
				getShell(),
				qNameResolver,
				this.showOccurrence);
		simpleTypePicker.setBackground(simpleTypePanel.getBackground());

		simpleTypePicker.setContentType(QNameContentType.SimpleType);
		simpleTypePicker.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				updateButtons();
			}
		});
		
	}
	
	
	/**
	 * Two columns hold a label and the native type combo; a selection here is saved with the XML
	 * Schema namespace and no schema location.
	 */
	private void createNativeTypePanel(Composite parent) {	
		this.nativeTypePanel = mToolkit.createComposite(parent, SWT.NONE);

		GridLayoutFactory.fillDefaults().numColumns(2).margins(3, 5).applyTo(nativeTypePanel);
		
		
		Label typeLabel = mToolkit.createLabel(nativeTypePanel, UiMessages.CoercionsDialogType_label, 1 );
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(typeLabel);
		
		nativeTypeCombo = new ComboForNativeType(nativeTypePanel, SWT.NONE);
		nativeTypeCombo.setBackground(parent.getBackground());
		GridDataFactory.fillDefaults().grab(true, false).applyTo(nativeTypeCombo);

		nativeTypeCombo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				updateButtons();
			}
		});
	}

	
	private void createAttributePanel(Composite parent) {
		this.attributePanel = mToolkit.createComposite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(3, 5).applyTo(attributePanel);
		attributePicker = new QNamePickerWidget(
				attributePanel,
				SWT.NONE,
				getShell(),
				qNameResolver,
				showOccurrence);
		attributePicker.setBackground(attributePanel.getBackground());

		attributePicker.setContentType(QNameContentType.Attribute);
		attributePicker.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				updateButtons();
			}
		});
	}
	
	
	/**
	 * Uses the AllElements content kind; its values are written with type code 1 by
	 * applyEditsToCoercion.
	 */
	private void createElementPanel(Composite parent) {
		this.elementPanel = mToolkit.createComposite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(3,5).applyTo(elementPanel);
		elementPicker = new QNamePickerWidget(
				elementPanel,
				SWT.NONE,
				getShell(),
				qNameResolver,
				this.showOccurrence);
		elementPicker.setBackground(elementPanel.getBackground());

		elementPicker.setContentType(QNameContentType.AllElements);
		elementPicker.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				updateButtons();
			}
		});
	}
	
	
	/**
	 * Unlike the other panels this one sets its GridLayout by hand, with margins of 3 px left, 5
	 * px right and 5 px top and bottom, and asks to fill both directions.
	 */
	private void createModelGroupPanel(Composite parent) {			
		this.modelGroupPanel = mToolkit.createComposite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1,false);
		gl.horizontalSpacing = 0;
		gl.marginHeight = 5;
		gl.marginWidth = 0;
		gl.marginRight = 5;
		gl.marginLeft = 3;
		modelGroupPanel.setLayout(gl);
		modelGroupPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		modelGroupPicker = new QNamePickerWidget(
				modelGroupPanel,
				SWT.NONE,
				getShell(),
				qNameResolver,
				this.showOccurrence);
		modelGroupPicker.setBackground(modelGroupPanel.getBackground());

		modelGroupPicker.setContentType(QNameContentType.ModelGroup);
		modelGroupPicker.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				updateButtons();
			}
		});
	}
	
}
