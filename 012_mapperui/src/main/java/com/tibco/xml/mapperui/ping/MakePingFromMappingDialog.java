/*
 * Collects, in a resizable dialog, what is needed to make a ping from a mapping: an existing .cdl
 * concept file, a concept name and, optionally, a schema file plus element name for a new schema
 * element. doCreateControls builds the widgets and wires both pickers, both text fields and the
 * checkbox to validateInput. validateInput shows a message and enables OK only when the inputs
 * pass. okPressed copies the widget values into fields before the dialog closes, so the getters
 * return null or false until OK has been pressed. The concept name passed in seeds both the
 * concept name and element name fields.
 */
package com.tibco.xml.mapperui.ping;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.MyDialog;
import com.tibco.xml.xmodel.ExtensionHelper;
import com.tibco.xml.xmodel.schema.IQNameResolver;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog that prompts for user to enter the name for the concept/schema element for the ping file.
 * <p>
 * The user selects an existing file that the concept will be created in.
 * Creates controls for the user to select or input a schema file and element name.
 */
public class MakePingFromMappingDialog extends MyDialog {

    /**
     * Used by validateInput to check that the concept and element names are valid NCNames.
     */
    private IQNameResolver nameResolver;
    
	private String conceptName;
	private String pingName;
	private ResourceFilePicker schemaPicker;
	private ResourceFilePicker conceptPicker;
	private Text conceptNameText;
	private Text elementNameText;
	private Button createElementButton;

	/**
	 * These five fields are written only by okPressed and read by the public getters after the
	 * dialog returns.
	 */
	private String pingElementName;
	private IFile schemaFile;
	private IFile pingFile;
	/**
	 * True when the create-element checkbox was cleared, i.e. no new schema element was requested.
	 */
	private boolean copyOf;
	private Label messageLabel;
	/**
	 * Filled lazily by resolveContainer and shared by both pickers to scope their browse dialogs.
	 */
	private IContainer container;

	public MakePingFromMappingDialog(Shell shell, String conceptName, IQNameResolver nameResolver) {
		super(shell, false);
		// SWT.RESIZE is OR-ed into the base dialog's style so the shell can be resized.
		int extras = SWT.RESIZE;
		setShellStyle(getShellStyle() | extras);
		this.conceptName = conceptName;
		this.nameResolver = nameResolver;
	}



	/**
	 * Reads every widget before super.okPressed, since the widgets may be disposed once the dialog
	 * closes; names are trimmed, and copyOf is the inverse of the checkbox.
	 */
	@Override
	protected void okPressed() {
		// need to get these here before the widgets get deleted later.
		schemaFile = schemaPicker.getResourceFile();
		pingFile = conceptPicker.getResourceFile();
		pingElementName = elementNameText.getText().trim();
		copyOf = !createElementButton.getSelection();
		pingName = conceptNameText.getText().trim();
		super.okPressed();
	}
	
	public IFile getSchemaFile() {
		return schemaFile;
	}
	
	public IFile getPingFile() {
		return pingFile;
	}
	
	public String getPingElementName() {
		return pingElementName;
	}

	public boolean getCopyOf() {
		return copyOf;
	}

	public String getPingName() {
		return pingName;
	}


	/**
	 * Fetches the container once and caches it, so the second picker reuses the first lookup.
	 */
	private IContainer resolveContainer() {
		if (container == null) {
			container = ExtensionHelper.getContainer();
		}
		return container;
	}

	@Override
	protected void doCreateControls(Composite parent) {
		Label label = new Label(parent, SWT.RIGHT);
		label.setText(UiMessages.MakePingFromMappingConceptFile_label);
		conceptPicker = new ResourceFilePicker(parent, resolveContainer(), UiMessages.MakePingFromMappingSelectConceptFile_title, 
				UiMessages.MakePingFromMappingSelectConceptFile_header, "*.cdl") {
		    @Override
		    public void valueChanged() {
		        validateInput();
		    }
		};
		GridDataFactory.fillDefaults().grab(true, false).applyTo(conceptPicker);
		conceptPicker.getResourceNameTextWidget().setData("name", "pingFileNameWidget");

		// concept name
		label = new Label(parent, SWT.RIGHT);
		label.setText(UiMessages.MakePingFromMappingConceptName_label);
		conceptNameText = new Text(parent, SWT.LEFT | SWT.BORDER);
		// The text is set before the modify listener is added, so seeding the field does not
		// trigger validation during construction.
		conceptNameText.setText(conceptName);
		conceptNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				validateInput();
			}});
		GridDataFactory.fillDefaults().grab(true, false).applyTo(conceptNameText);
		conceptNameText.setData("name", "pingNameText");
		
		Group copyBox = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridLayoutFactory.swtDefaults().margins(5, 7).numColumns(2).applyTo(copyBox);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(copyBox);
		createElementButton = new Button(copyBox, SWT.LEFT | SWT.CHECK);
		createElementButton.setText(UiMessages.MakePingFromMappingCreateSchemaElement_label);
		createElementButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The schema picker and element name field are enabled only while the box is
				// ticked; validation reruns because the schema and element checks apply only then.
				elementNameText.setEnabled(createElementButton.getSelection());
				schemaPicker.setEnabled(createElementButton.getSelection());
				validateInput();
			}
		});
		// Starts ticked, so creating a new schema element is the default; setSelection does not
		// fire the selection listener, and the dependent widgets keep their default enabled state.
		createElementButton.setSelection(true);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(createElementButton);

		label = new Label(copyBox, SWT.RIGHT);
		label.setText(UiMessages.MakePingFromMappingSchemaFile_label);
		schemaPicker = new ResourceFilePicker(copyBox, resolveContainer(), UiMessages.MakePingFromMappingSelectSchema_title, UiMessages.MakePingFromMappingSelectSchema_header, "*.xsd") {
		    @Override
		    public void valueChanged() {
		        validateInput();
		    }
		};
		GridDataFactory.fillDefaults().grab(true, false).applyTo(schemaPicker);
		schemaPicker.getResourceNameTextWidget().setData("name", "schemaFileName");

		// element name
		label = new Label(copyBox, SWT.RIGHT);
		label.setText(UiMessages.MakePingFromMappingElementName_label);
		elementNameText = new Text(copyBox, SWT.LEFT | SWT.BORDER);
		// The element name defaults to the same value as the concept name.
		elementNameText.setText(conceptName);
		elementNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				validateInput();
			}});
		GridDataFactory.fillDefaults().grab(true, false).applyTo(elementNameText);
		elementNameText.setData("name", "pingElementName");
		
		// Holds the latest validation message, or empty text when the input is valid.
		messageLabel = new Label(parent, SWT.RIGHT);
		messageLabel.setText("");
		GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(messageLabel);

		
		Shell shell = getShell();
		shell.setData("name", "MakePingFromMappingDialog");
        shell.setText(UiMessages.MakePingFromMappingMakeConcept_title);
	}

	/**
	 * Checks run in order: concept file exists, then concept name is non-empty and a valid NCName,
	 * and only when the box is ticked, schema exists and element name is valid. Only the first of
	 * the first two failures is shown. In the ticked branch both checks run, so a missing schema
	 * with an empty element name shows the element-name message.
	 */
	private void validateInput() {
		boolean valid = true;
		String message = "";
		
		// This local shadows the field of the same name; the field is only the initial value.
		String conceptName = conceptNameText.getText().trim();
		
		if (!conceptPicker.getExists()) {
			valid = false;
			message = UiMessages.PingNeedConceptFile_message;
		} else if (conceptName.length() == 0 || !nameResolver.isValidNCName(conceptName)) {
			valid = false;
			message = UiMessages.PingNeedConceptName_message;
		} else {

			if (createElementButton.getSelection()) {
				String elementName = elementNameText.getText().trim();
				if (!schemaPicker.getExists()) {
					valid = false;
					message = UiMessages.PingNeedExistingSchema_message;
				}
				if (elementName.length() == 0 || !nameResolver.isValidNCName(elementName)) {
					valid = false;
					message = UiMessages.PingNeedElementName_message;
				}
			}
		}
		messageLabel.setText(message);
		// OK is enabled or disabled on every change, so it tracks the latest input.
		getButton(IDialogConstants.OK_ID).setEnabled(valid);
		
	}
	
}
