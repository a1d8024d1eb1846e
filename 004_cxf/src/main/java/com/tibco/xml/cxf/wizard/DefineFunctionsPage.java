/*
 * Builds a wizard page where the user sets a Java package and class name and edits a table of
 * functions, with a second table showing the parameters of the selected function. Both viewers
 * take one CustomFunctions model as input. createControl builds the name section, then the
 * function table, then the parameter table, and that order is required because the parameter part
 * is linked to functionTablePart. Key listeners copy typed names into the model and revalidate
 * them, which sets the page error and completeness. Choosing a .java file clears the model, parses
 * the source into a JDT tree and runs a visitor over it; the tree and a text Document of the
 * source are kept for later callers.
 */
package com.tibco.xml.cxf.wizard;

import com.tibco.xml.cxf.resources.Messages;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.pde.internal.ui.PDEPlugin;
import org.eclipse.pde.internal.ui.parts.FormBrowser;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class DefineFunctionsPage extends WizardPage {

	private static final String EMPTY_TEXT = "";

	// Table column names
	private String[] functionColumnNames = new String[] { 
			Messages.CreationWizardPageFunctionNameColumn_label, 
			Messages.CreationWizardPageReturnTypeColumn_label,
			Messages.CreationWizardPageDescriptionColumn_label };
	/**
	 * These labels become the viewer's column properties, so a cell modifier receives them as
	 * property names; their order must match the editor array built in createParameterSection.
	 */
	private String[] parameterColumnNames = new String[] { 
			Messages.CreationWizardPageParamNameColumn_label,
			Messages.CreationWizardPageParamTypeColumn_label,
			Messages.CreationWizardPageIsOptionalColumn_label };
	
	/**
	 * Keys into the shared image registry; the parameter label provider picks one of them for each
	 * row from its isOptional flag.
	 */
	public static final String CHECKED_IMAGE = "checked"; //$NON-NLS-1$
	public static final String UNCHECKED_IMAGE = "unchecked"; //$NON-NLS-1$

	/**
	 * Static and filled once in the static initializer, so every page instance shares the two
	 * checkbox images.
	 */
	private static ImageRegistry imageRegistry = new ImageRegistry();
	
	/**
	 * Resolves the path inside the given bundle with FileLocator and registers an image descriptor
	 * for it under symbolicName; the registry creates the image from the descriptor when it is
	 * first requested.
	 */
	private static void putImage(ImageRegistry imageRegistry, Bundle bundle,
			String symbolicName, String path) {
		imageRegistry.put(symbolicName, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path(path), null)));
	}

	static {
		// Runs once when the class loads, looking the bundle up by its symbolic id and registering
		// the checked and unchecked icons from it.
		Bundle bundle = Platform.getBundle("com.tibco.xml.cxf.wizard");
		putImage(imageRegistry, bundle, CHECKED_IMAGE, "icons/checked.gif");
		putImage(imageRegistry, bundle, UNCHECKED_IMAGE, "icons/unchecked.gif");
	}

	// Model object
	private CustomFunctions customFunctions = new CustomFunctions();

	/**
	 * getCustomFunctions and the validation methods read the model through functionTablePart, so
	 * createFunctionSection must run before any of them.
	 */
	private static FunctionWizardTablePart functionTablePart;
	private static ParameterWizardTablePart parameterTablePart;
	private TableViewer functionViewer;
	private TableViewer parameterViewer;
	
	private Text javaClassNameText;
	private Text javaSourcePathText;
	private TemplateForCXF template;
	private FormBrowser formBrowser;
	
	/**
	 * Both are set by parseJavaSource, the Document holding the raw source text and funcGroupNode
	 * the parsed compilation unit; both stay null until a Java file has been picked.
	 */
	private Document document;
	private ASTNode funcGroupNode;

	/**
	 * Connects this page to the PDE label provider, which dispose disconnects again, and creates
	 * the form browser with empty text.
	 */
	public DefineFunctionsPage(TemplateForCXF template) {
		super(Messages.CreationWizardPageSectionTitle_label);
		this.setTitle(Messages.CreationWizardPageSectionTitle_label);
		this.setDescription(Messages.CreationWizardPageSectionDescription_message);
		
		this.template = template;
		
		PDEPlugin.getDefault().getLabelProvider().connect(this);
		formBrowser = new FormBrowser(SWT.BORDER | SWT.V_SCROLL);
		formBrowser.setText(EMPTY_TEXT);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		// The group uses three columns, and the inner single-column composite spans all of them
		// and stacks the three sections vertically.
		Group xpathfunctions = new Group(parent,SWT.NONE);
		xpathfunctions.setText(Messages.CreationWizardPageXPathFunctionGroup_label);
		GridLayout layout = new GridLayout();
		
		layout.numColumns = 3;	
		xpathfunctions.setLayout(layout);
		
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 3;
	
		xpathfunctions.setLayoutData(data);
		
		Composite control =	new Composite(xpathfunctions,SWT.FILL);
		control.setLayout(new GridLayout());
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// The name section fills horizontally only, while the two table sections below grab space
		// in both directions and so share the extra height.
		Composite namesSection = createNameSection(control);
		GridData nameSectionGridData = new GridData();
		nameSectionGridData.horizontalAlignment = GridData.FILL;
		nameSectionGridData.grabExcessHorizontalSpace = true;
		namesSection.setLayoutData(nameSectionGridData);
		
		Composite functionSection = createFunctionSection(control);
		GridData functionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		functionSection.setLayoutData(functionLayoutData);
		
		Composite parameterSection = createParameterSection(control);
		GridData parameterLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		parameterSection.setLayoutData(parameterLayoutData);

		// The inner composite, not the group, becomes the page control, and it receives the dialog
		// font and the help context.
		setControl(control);
		Dialog.applyDialogFont(control);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "org.eclipse.pde.doc.user.template_selection"); //$NON-NLS-1$
	}


	/**
	 * Builds the package name field, the class name field, a checkbox for using an existing Java
	 * class and a path field with a Browse button. Defaults come from the template and are written
	 * into the model before the first validation.
	 */
	private Composite createNameSection(Composite control) {
		Composite section = new Composite(control, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		section.setLayout(layout);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Label javaPackageNameLabel = new Label(section, SWT.NONE);
		javaPackageNameLabel.setText(Messages.CreationWizardPageJavaPackageName_label);
		final Text javaPackageNameText = new Text(section, SWT.BORDER | SWT.SINGLE);
		GridData textlayoutdata = new GridData(GridData.FILL_HORIZONTAL);
		textlayoutdata.horizontalSpan = 2;
		textlayoutdata.grabExcessHorizontalSpace = true;
		javaPackageNameText.setLayoutData(textlayoutdata);
		// Default package is the template's plugin id in lower case, so an id of My.Plugin gives
		// my.plugin in both the model and the field.
		String pluginID = template.getPluginId();
		pluginID = pluginID.toLowerCase();
		customFunctions.setJavaPackageName(pluginID);
		javaPackageNameText.setText(pluginID);
		// Each key release copies the whole field text into the model and revalidates both names,
		// so the error message follows the typing.
		javaPackageNameText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Text text = (Text) e.getSource();
				customFunctions.setJavaPackageName(text.getText());
				validateNames();
			}
		});
		

        // To connect with a java class, we need to have two things, package name of the java source and the java class name
        // use the following information to generate the java if user if generating the idl java code first. 
		
		
		final Label classNameLabel = new Label(section, SWT.NONE);
		classNameLabel.setText(Messages.CreationWizardPageJavaClassName_label);
		javaClassNameText = new Text(section, SWT.BORDER | SWT.SINGLE);
		textlayoutdata = new GridData(GridData.FILL_HORIZONTAL);
		textlayoutdata.horizontalSpan = 2;
		textlayoutdata.grabExcessHorizontalSpace = true;
		javaClassNameText.setLayoutData(textlayoutdata);
		// Default class name is the template's category option with spaces removed, so a category
		// of Math Utils gives MathUtils.
		String className = template.getStringOption("category");
		className = className.replace(" ", "");
		customFunctions.setJavaClassName(className);
		javaClassNameText.setText(className);
		javaClassNameText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Text text = (Text) e.getSource();
				customFunctions.setJavaClassName(text.getText());
				validateNames();
			}
		});
		
        // check box about user want to use java class (yes or no)
		// for the new customer, uncheck to indicate a new Java source code for the idl interface wsdl
		// so the default value is not checked.
		final Button javaSourceUseButton = new Button(section, SWT.CHECK);
		// Spans all three columns so the checkbox sits on a row of its own.
		javaSourceUseButton.setText(Messages.CreationWizardPageUseJavaClass_label);
		
		GridData informationgroupdata = new GridData();
		informationgroupdata.horizontalSpan = 3;
		javaSourceUseButton.setLayoutData(informationgroupdata);

		//java code source path
		final Composite sourceComposite = new Composite(section, SWT.FILL);
		layout.numColumns = 3;
		sourceComposite.setLayout(layout);
		GridData sourcedata = new GridData(GridData.FILL_HORIZONTAL);
		sourcedata.horizontalSpan = 2;
		sourceComposite.setLayoutData(sourcedata);
	        
		//use dialog to select the java class
		//if the java file and package is selected, extract all the information 
		// for template to generate the source file
		
		Label javaSourcePathLabel = new Label(sourceComposite, SWT.NONE);
		javaSourcePathLabel.setText(Messages.CreationWizardPageJavaClass_label);
		// Holds the path of the chosen source file; setSectionEnabled empties it whenever the path
		// controls are disabled after the viewers exist.
		javaSourcePathText = new Text(sourceComposite, SWT.BORDER | SWT.SINGLE);
		GridData javasourcetextdata = new GridData(GridData.FILL_HORIZONTAL);
		javasourcetextdata.grabExcessHorizontalSpace = true;
		javaSourcePathText.setLayoutData(javasourcetextdata);
		final Button javaSourcePathButton = new Button(sourceComposite, SWT.PUSH);
		javaSourcePathButton.setText(Messages.CreationWizardPageBrowse_label);
		
		javaSourcePathButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(e.display.getActiveShell(),
						SWT.OPEN);
				dialog.setFilterExtensions(new String[] { "*.java" });
				String pathname = dialog.open();
				// open() returns null when the dialog is cancelled
				if (pathname != null) {
					javaSourcePathText.setText(pathname);
				}
				// Only a path ending in .java switches the model to use that Java class, records
				// the path and triggers parsing; any other non-null path only fills the text
				// field.
				if (pathname != null && pathname.endsWith(".java")) {
					customFunctions.setUseJavaClass(true);
					customFunctions.javaSourcePath(pathname);
					parseJavaSource(pathname);
				}
			}
		});
		
		
		// Checked enables the path controls and disables the class name field, since the class
		// then comes from the picked source. Unchecked reverses this, and setSectionEnabled(false)
		// also clears the path and the model.
		javaSourceUseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button b =(Button)e.getSource();
				if (b.getSelection()) {
					setSectionEnabled(sourceComposite, true);
					classNameLabel.setEnabled(false);
					javaClassNameText.setEnabled(false);
					
				} else {
					setSectionEnabled(sourceComposite, false);
					classNameLabel.setEnabled(true);
					javaClassNameText.setEnabled(true);
				}
			}
		});
		// Starts with the path controls disabled to match the unchecked box; functionViewer is
		// still null at this point, so this first call does not clear the model.
		setSectionEnabled(sourceComposite, false);
		
		// Validates the defaults once, so the page shows an error or is marked complete before the
		// user types anything.
		validatePackageAndClass(pluginID, className);
		

		return section;
	}

	/**
	 * Creates the function table part, binds its viewer to the shared model through
	 * FunctionContentProvider and FunctionLabelProvider, and attaches one cell editor per column
	 * in the order of functionColumnNames.
	 */
	private Composite createFunctionSection(Composite control) {
		Composite section = new Composite(control, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		section.setLayout(layout);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		this.functionTablePart = new FunctionWizardTablePart(Messages.CreationWizardPageFunctionTable_label);
		functionTablePart.createControl(section);
		functionViewer = functionTablePart.getTableViewer();
		functionViewer.setContentProvider(new FunctionContentProvider());
		functionViewer.setLabelProvider(new FunctionLabelProvider());
		functionViewer.setInput(customFunctions);
		functionViewer.setColumnProperties(functionColumnNames);
		
		// No sorter, so rows appear in the order of the model's function list.
		functionViewer.setSorter(null);
		
		Table table = functionViewer.getTable();
		TableLayout tableColumnLayout = new TableLayout();
		// Three equal weights split the table width into thirds.
		tableColumnLayout.addColumnData(new ColumnWeightData(33));
		tableColumnLayout.addColumnData(new ColumnWeightData(33));
		tableColumnLayout.addColumnData(new ColumnWeightData(33));
		table.setLayout(tableColumnLayout);
		
		table.setHeaderVisible(true);
		TableColumn nameColumn = new TableColumn(table, SWT.NONE);
		nameColumn.setText(Messages.CreationWizardPageFunctionNameColumn_label);
		nameColumn.setResizable(true);
		
		TableColumn typeColumn = new TableColumn(table, SWT.NONE);
		typeColumn.setText(Messages.CreationWizardPageReturnTypeColumn_label);
		typeColumn.setResizable(true);
		
		TableColumn descriptionColumn = new TableColumn(table, SWT.NONE);
		descriptionColumn.setText(Messages.CreationWizardPageDescriptionColumn_label);
		descriptionColumn.setResizable(true);
	
	    // Editors are indexed by column: the name is text limited to 60 characters, the return
	    // type is a read-only combo of the supported types, and the description is text also
	    // limited to 60.
	    CellEditor[] funcEditors=new CellEditor[functionColumnNames.length]; 
	    TextCellEditor textfuncEditor = new TextCellEditor(table);
        ((Text) textfuncEditor.getControl()).setTextLimit(60);
        funcEditors[0] = textfuncEditor;
        funcEditors[1] = new SupportedTypeCellEditor(
				table,
				CustomFunctions.getSupportedTypes(),//initialize combox items
				SWT.READ_ONLY);//initialize combox style
          
        TextCellEditor descriptionEditor = new TextCellEditor(table);
        ((Text)descriptionEditor.getControl()).setTextLimit(60);
        funcEditors[2] = descriptionEditor;
	    
        functionViewer.setCellEditors(funcEditors);

		// The cell modifier is given the viewer it edits.
		functionViewer.setCellModifier(new FunctionsTableCellModifier(functionViewer));
		return section;
	}

	/**
	 * Builds the parameter table on the same model; its rows depend on the selection in the
	 * function viewer, which must therefore already exist.
	 */
	private Composite createParameterSection(Composite control) {
		Composite section = new Composite(control, SWT.FILL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		section.setLayout(layout);
		GridData layoutData = new GridData(GridData.FILL_VERTICAL);
		layoutData.horizontalSpan = 3;
		layoutData.grabExcessVerticalSpace = true;
		section.setLayoutData(layoutData);
		
		this.parameterTablePart = new ParameterWizardTablePart(Messages.CreationWizardPageParameterTable_label);
		// The parameter part is created with a reference to functionTablePart, and at the end of
		// this method the function part is given the parameter viewer, so the two parts refer to
		// each other.
		parameterTablePart.createControl(section, functionTablePart);
		parameterViewer = parameterTablePart.getTableViewer();
		parameterViewer.setContentProvider(new ParameterContentProvider());
		parameterViewer.setLabelProvider(new ParameterLabelProvider());
		parameterViewer.setInput(customFunctions);
		parameterViewer.setColumnProperties(parameterColumnNames);
		parameterViewer.setSorter(null);
		Table table = parameterViewer.getTable();
		table.setHeaderVisible(true);
		TableLayout tableColumnLayout = new TableLayout();
		// Weights are relative, so three weights of 50 still give each column a third of the
		// width.
		tableColumnLayout.addColumnData(new ColumnWeightData(50));
		tableColumnLayout.addColumnData(new ColumnWeightData(50));
		tableColumnLayout.addColumnData(new ColumnWeightData(50));
		
		table.setLayout(tableColumnLayout);
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(Messages.CreationWizardPageParamNameColumn_label);
		column.setResizable(true);
		TableColumn column2 = new TableColumn(table, SWT.NONE);
		column2.setText(Messages.CreationWizardPageParamTypeColumn_label);
		column2.setResizable(true);
		TableColumn column3 = new TableColumn(table, SWT.NONE);
		column3.setText(Messages.CreationWizardPageIsOptionalColumn_label);
		column3.setResizable(true);

	    // The name is text up to 60 characters, the type is a read-only combo of supported types,
	    // and the optional flag uses a checkbox editor whose state the label provider draws as an
	    // image.
	    CellEditor[] paramEditors=new CellEditor[parameterColumnNames.length]; 
	    TextCellEditor textParamEditor = new TextCellEditor(table);
        ((Text) textParamEditor.getControl()).setTextLimit(60);
        paramEditors[0] = textParamEditor;
        paramEditors[1] = new SupportedTypeCellEditor(
				table,
				CustomFunctions.getSupportedTypes(),//initialize combox items
				SWT.READ_ONLY);//initialize combox style
        paramEditors[2] = new CheckboxCellEditor(table);

        parameterViewer.setCellEditors(paramEditors);       
		parameterViewer.setCellModifier(new ParameterTableCellModifier(parameterViewer));
		functionTablePart.setParameterTableViewer(parameterViewer);
		return section;
	}

	/**
	 * Reads the whole file line by line and rejoins the lines with newlines. On an I/O error the
	 * stack trace is printed and parsing goes on with whatever was read, which may be an empty
	 * string.
	 */
	private void parseJavaSource(String filename) {
		StringBuilder builder = new StringBuilder();
		try {
			BufferedReader fr = new BufferedReader(new FileReader(filename));
			String myString = "";
			while (( myString = fr.readLine()) != null) {
				builder.append(myString).append('\n');
			}
			fr.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		String myString = builder.toString();
		//clean model
		customFunctions.clearAll();
		// Refreshing both viewers right after clearing drops the rows of any earlier file before
		// the new ones are filled in.
		functionViewer.refresh();
		parameterViewer.refresh();		
		// Parses the source characters with the JLS3 grammar; createAST runs without a progress
		// monitor.
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setResolveBindings(true);
		parser.setSource(myString.toCharArray());
		funcGroupNode = parser.createAST(null);
		// The Document mirrors the parsed text. The cast holds because the parser's default kind
		// for source input is a compilation unit, and recordModifications lets later edits to the
		// tree be turned into text edits against that Document.
		document = new Document(myString);
		((CompilationUnit)funcGroupNode).recordModifications();
		// The visitor receives the model and is set to function-check mode before it walks the
		// tree. Only the function viewer is refreshed afterwards, since the parameter table shows
		// rows only for a selected function.
		MyASTVisitor visitor = new MyASTVisitor(customFunctions);
		visitor.setFunctionCheckMode();
		funcGroupNode.accept(visitor);

		functionViewer.refresh();
	}

	/**
	 * Enables or disables the composite and each of its direct children. Disabling also empties
	 * the path text, clears the model and turns off Java-class use, but only once the viewers
	 * exist.
	 */
	private void setSectionEnabled(Composite composite, boolean enabled) {
		composite.setEnabled(enabled);
		for (Control c : composite.getChildren()) {
			c.setEnabled(enabled);
		}
		if ( !enabled && functionViewer != null) {
			javaSourcePathText.setText("");
			customFunctions.clearAll();
			customFunctions.setUseJavaClass(false);
			functionViewer.refresh();
			parameterViewer.refresh();
		}
	}

	/**
	 * Returns the input of the function viewer, which is the customFunctions instance set in
	 * createFunctionSection; that method must have run first.
	 */
	public CustomFunctions getCustomFunctions() {
		return (CustomFunctions) functionTablePart.getTableViewer().getInput();
	}

	@Override
	public void dispose() {
		super.dispose();
		PDEPlugin.getDefault().getLabelProvider().disconnect(this);
	}
	
	/**
	 * Combo box cell editor built from the given items and style; its control is cast to CCombo to
	 * add a selection listener.
	 */
	private static class SupportedTypeCellEditor extends ComboBoxCellEditor {

		public SupportedTypeCellEditor(Composite parent, String[] items, int style) {
			super(parent, items, style);
			Control control = getControl();
			((CCombo)control).addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
				}
			});
		}
	}

	/**
	 * Null until a Java file has been parsed by parseJavaSource.
	 */
	public ASTNode getFuncGroupASTNode() {
		return funcGroupNode;
	}

	public Document getDocument() {
		return document;
	}
	// Providers
	public class FunctionContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		/**
		 * Rows are the model's function list, copied into an array at each refresh.
		 */
		public Object[] getElements(Object parent) {
			return customFunctions.getFunctionList().toArray();
		}
	}
	private class FunctionLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/**
		 * Each cell render calls validateFunctions, so the page error state is recomputed whenever
		 * the function table is refreshed or redrawn.
		 */
		public String getColumnText(Object obj, int index) {
			
			Function function = (Function) obj;
			validateFunctions();
			switch (index) {
			case 0: return function.getName();			
			case 1: return function.getReturnType().toString();
			case 2: return function.getDescription();
			default: return "";
			}
			
		}

		public Image getColumnImage(Object obj, int index) {
			return null;
		}

	}

	/**
	 * With an empty list, clears the error, marks the page complete and enables button 0 of the
	 * function table part. Otherwise each function with a name goes through validateFunction, and
	 * the loop stops at the first false; functions with a null name are skipped.
	 */
	private void validateFunctions() {
		Set<String> names = new HashSet<String>();

		List<Function> functionList = getCustomFunctions().getFunctionList();

		
		if (functionList!= null & functionList.size() != 0) {
			for(int i = 0; i < functionList.size(); i++) {

				Function function = functionList.get(i);
				
				String name = function.getName();
				if (name == null) {
					continue;
				}
				
				if (!validateFunction(function)) {
					return;
				}
				
				if (!names.contains(name)) {
					names.add(name);
				}
			}
		} else
		{
			setErrorMessage(null);
			setPageComplete(true);
			functionTablePart.setButtonEnabled(0, true);
		}	
	}
		
	/**
	 * Returns true after revalidating the names and enabling button 0 for this function.
	 */
	private boolean validateFunction(Function function) {
		// The error and completeness follow the package and class names, and button 0 is enabled
		// for every function, so validateFunctions never stops early.
		validateNames();
		functionTablePart.setButtonEnabled(0, true);
		return true;
	}
	
	/**
	 * Reads the names from the model rather than from the text fields, so it sees what the key
	 * listeners last stored.
	 */
	private void validateNames() {
		CustomFunctions functions = getCustomFunctions();
		String packageName = functions.getJavaPackageName();
		String className = functions.getJavaClassName();
	
		validatePackageAndClass(packageName, className);
	}

	/**
	 * Checks the package first, so at most one error shows at a time, and valid names clear the
	 * message and complete the page. For example, package my.plugin with class 9Tools passes the
	 * first check and fails the second.
	 */
	private void validatePackageAndClass(String packageName, String className) {
		if (!isValidPackageName(packageName)) {
			setErrorMessage(Messages.CreationWizardPageInvalidJavaPackageName_message);
			setPageComplete(false);
			return;
		}

		if (!isValidClassName(className)) {
			setErrorMessage(Messages.CreationWizardPageInvalidJavaClassName_message);
			setPageComplete(false);
			return;
		}

		setErrorMessage(null);
		setPageComplete(true);
	}
	
	/**
	 * Accepts dot-separated identifiers, each starting with a letter, underscore or dollar sign
	 * and going on with word characters or dollars. For example, my.plugin passes, while
	 * my..plugin, .my, 1x and the empty string fail.
	 */
	private static boolean isValidPackageName(String packageName) {
		Pattern pattern = Pattern.compile("^[a-zA-Z_\\$][\\w\\$]*(?:\\.[a-zA-Z_\\$][\\w\\$]*)*$");
		Matcher matcher = pattern.matcher(packageName);
		return matcher.matches();
	}
	
	/**
	 * A single identifier without dots, made of ASCII letters, digits, dollar and underscore and
	 * not starting with a digit. MathUtils passes and Math Utils fails on the space, so removing
	 * spaces first lets such a category name pass.
	 */
	private static boolean isValidClassName(String className) {
		Pattern pattern = Pattern.compile("[a-zA-Z$_][a-zA-Z$_0-9]*");
		Matcher matcher = pattern.matcher(className);
		return matcher.matches();
	}

	public class ParameterContentProvider implements
			IStructuredContentProvider {
		public void dispose() {
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		/**
		 * Shared result returned when no function is selected.
		 */
		final Object[] EMPTY_ELEMENTS = new Object[0];
		/**
		 * Rows come from the first selected function in the function viewer, so the parameter
		 * table only changes when it is refreshed after that selection changes.
		 */
		public Object[] getElements(Object parent) {
			Function function = (Function) ((IStructuredSelection) functionViewer
					.getSelection()).getFirstElement();
			if (function == null) {
				return EMPTY_ELEMENTS;
			}
			return function.getParameters().toArray();
		}
	}
	private class ParameterLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		/**
		 * Column 2 has no text; getColumnImage draws it as a checkbox image instead.
		 */
		public String getColumnText(Object obj, int index) {
			Parameter param = (Parameter) obj;
			
			switch (index) {
			case 0: return param.getName();			
			case 1: return param.getType();
			
			default: return "";
			}
		}

		public Image getColumnImage(Object obj, int index) {

			// Only the optional column gets an image, checked when the parameter is optional and
			// unchecked otherwise.
			if (index == 2) {
				String key = ((Parameter) obj).getIsOptional() ? CHECKED_IMAGE
						: UNCHECKED_IMAGE;
				return imageRegistry.get(key);
			}
			return null;
		}

	}
	/**
	 * Removes spaces the same way as the default in createNameSection, then updates both the field
	 * and the model. It does not revalidate, and it needs the controls to have been created.
	 */
	public void setClassName(String className) {
		className = className.replace(" ", "");
		javaClassNameText.setText(className);
		customFunctions.setJavaClassName(className);
	}

}
