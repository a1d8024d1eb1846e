package com.tibco.xml.mapperui.emfapi;

import com.tibco.xml.mappermodel.emfapi.VariableBindingKind;
import com.tibco.xml.mapperui.exports.XPathBuilderExp;
import com.tibco.xml.xmodel.XsltVersion;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog hosting an XPath Builder control on EMF source terms.
 */
public class XPathBuilderDialog extends MyDialog
{
	/**
	 * This is created in every constructor and holds the input until doCreateControls builds the
	 * control.
	 */
	private XPathBuilderWrapper wrapper;

	/**
	 * The initial width of the dialog.
	 */
	private int width = 800;

	/**
	 * The initial height of the dialog.
	 */
	private int height = 500;

	/**
	 * The icon image to be used for the title bar.
	 */
	private Image iconImage;

	/**
	 * The tab label.
	 */
	private String tabLabel;

	/**
	 * displayEvalTo is false unless setDisplayEvalTo is called before the dialog opens.
	 */
	private boolean displayEvalTo;
	/**
	 * Only the constructor that takes usingPartVars sets this. It is read once, in
	 * doCreateControls.
	 */
	private boolean usingPartVars = false;

	/**
	 * Constuctor with no resource set version (default XSLT Language Version is used).
	 * @param xPathExpressionIn the XPath expression
	 * @param sourceTerms the Source root terms
	 * @param sourceLabelsIn_ the Source root labels
	 * @param bindingKind the Binding kind
	 * @param untypedInputMode whether untyped or not
	 * @param xPathResultNativeTypeNameIn the result type of the XPath expression
	 * @param prefixToNamespaceMapIn the namespace map
	 */
	public XPathBuilderDialog(String xPathExpressionIn,
							  List<? extends EObject> sourceTerms,
							  List<String> sourceLabelsIn_,
							  VariableBindingKind bindingKind,
							  boolean untypedInputMode,
							  String xPathResultNativeTypeNameIn,
							  Map<String, String> prefixToNamespaceMapIn)
    {
        // Uses no resource set and XsltVersion.DEFAULT_VERSION.
        this(xPathExpressionIn, sourceTerms, sourceLabelsIn_, bindingKind,
			 untypedInputMode, xPathResultNativeTypeNameIn, prefixToNamespaceMapIn,
			 null, XsltVersion.DEFAULT_VERSION);
	}

	/**
	 * Constuctor with no version supplied version (default XSLT Language Version is used).
	 * @param xPathExpressionIn the XPath expression
	 * @param sourceTerms the Source root terms
	 * @param sourceLabelsIn_ the Source root labels
	 * @param bindingKind the Binding kind
	 * @param untypedInputMode whether untyped or not
	 * @param xPathResultNativeTypeNameIn the result type of the XPath expression
	 * @param prefixToNamespaceMapIn the namespace map
	 * @param resourceSet the Resource Set that contains the model data on which the XPath Builder acts.
	 */
	public XPathBuilderDialog(String xPathExpressionIn,
							  List<? extends EObject> sourceTerms,
							  List<String> sourceLabelsIn_,
							  VariableBindingKind bindingKind,
							  boolean untypedInputMode,
							  String xPathResultNativeTypeNameIn,
							  Map<String, String> prefixToNamespaceMapIn,
							  ResourceSet resourceSet)
    {
        this(xPathExpressionIn, sourceTerms, sourceLabelsIn_, bindingKind,
			 untypedInputMode, xPathResultNativeTypeNameIn, prefixToNamespaceMapIn,
			 resourceSet, XsltVersion.DEFAULT_VERSION);
	}

	/**
	 * Constuctor WITH version supplied.
	 * @param xPathExpressionIn the XPath expression
	 * @param sourceTerms the Source root terms
	 * @param sourceLabelsIn_ the Source root labels
	 * @param bindingKind the Binding kind
	 * @param untypedInputMode whether untyped or not
	 * @param xPathResultNativeTypeNameIn the result type of the XPath expression
	 * @param prefixToNamespaceMapIn the namespace map
	 * @param resourceSet the Resource Set that contains the model data on which the XPath Builder acts.
	 * @param version the XSLT Language Version to influence XPath resolution.
	 */
	public XPathBuilderDialog(String xPathExpressionIn,
							  List<? extends EObject> sourceTerms,
							  List<String> sourceLabelsIn_,
							  VariableBindingKind bindingKind,
							  boolean untypedInputMode,
							  String xPathResultNativeTypeNameIn,
							  Map<String, String> prefixToNamespaceMapIn,
							  ResourceSet resourceSet,
							  XsltVersion version)
    {
		// A null parent shell is used, and OK is enabled from the start. The version goes to the
		// wrapper as given, with no null fallback here.
		super(null, true);
		wrapper = new XPathBuilderWrapper(version);
		// No control exists yet, so the wrapper stores this input as pending and applies it when
		// createControl runs.
		wrapper.setInput(xPathExpressionIn, sourceTerms, sourceLabelsIn_,
						 bindingKind, untypedInputMode, xPathResultNativeTypeNameIn,
						 prefixToNamespaceMapIn,
						 resourceSet);
	}

    /**
     * Constuctor WITH version supplied and indentification if this dialog is using part variable evaluition.
     * @param xPathExpressionIn the XPath expression
     * @param coercionString the XPath coercion string
     * @param sourceTerms the Source root terms
     * @param sourceLabelsIn_ the Source root labels
     * @param bindingKind the Binding kind
     * @param untypedInputMode whether untyped or not
     * @param xPathResultNativeTypeNameIn the result type of the XPath expression
     * @param prefixToNamespaceMapIn the namespace map
     * @param resourceSet the Resource Set that contains the model data on which the XPath Builder acts.
     * @param version the XSLT Language Version to influence XPath resolution; null uses the default.
     * @param usingPartVars whether this dailog is using part variables to populate/influence
     */
    public XPathBuilderDialog(String xPathExpressionIn,
                              String coercionString,
                              List<? extends EObject> sourceTerms,
                              List<String> sourceLabelsIn_,
                              VariableBindingKind bindingKind,
                              boolean untypedInputMode,
                              String xPathResultNativeTypeNameIn,
                              Map<String, String> prefixToNamespaceMapIn,
                              ResourceSet resourceSet,
                              XsltVersion version,
                              boolean usingPartVars)
    {
        super(null, true);
        this.usingPartVars = usingPartVars;
        // A null version falls back to the wrapper's no-argument constructor, which gives
        // XsltVersion.DEFAULT_VERSION.
        if (version != null)
            wrapper = new XPathBuilderWrapper(version);
        else
            wrapper = new XPathBuilderWrapper();
        // The coercion string is stored as given and is what getCoercion returns. setInput does
        // not change it.
        wrapper.setXPathCoercionString(coercionString);
        wrapper.setInput(xPathExpressionIn, sourceTerms, sourceLabelsIn_,
                         bindingKind, untypedInputMode, xPathResultNativeTypeNameIn,
                         prefixToNamespaceMapIn,
                         resourceSet);
    }

    /**
     * Constuctor WITH version supplied.
     * @param xPathExpressionIn the XPath expression
     * @param coercionString the XPath coercion string
     * @param sourceTerms the Source root terms
     * @param sourceLabelsIn_ the Source root labels
     * @param bindingKind the Binding kind
     * @param untypedInputMode whether untyped or not
     * @param xPathResultNativeTypeNameIn the result type of the XPath expression
     * @param prefixToNamespaceMapIn the namespace map
     * @param resourceSet the Resource Set that contains the model data on which the XPath Builder acts.
     * @param version the XSLT Language Version to influence XPath resolution; null uses the default.
     */
    public XPathBuilderDialog(String xPathExpressionIn,
                              String coercionString,
                              List<? extends EObject> sourceTerms,
                              List<String> sourceLabelsIn_,
                              VariableBindingKind bindingKind,
                              boolean untypedInputMode,
                              String xPathResultNativeTypeNameIn,
                              Map<String, String> prefixToNamespaceMapIn,
                              ResourceSet resourceSet,
                              XsltVersion version)
    {
        // This is the same as the previous constructor except that usingPartVars is not taken and
        // stays false.
        super(null, true);
        if (version != null)
            wrapper = new XPathBuilderWrapper(version);
        else
            wrapper = new XPathBuilderWrapper();
        wrapper.setXPathCoercionString(coercionString);
        wrapper.setInput(xPathExpressionIn, sourceTerms, sourceLabelsIn_,
                         bindingKind, untypedInputMode, xPathResultNativeTypeNameIn,
                         prefixToNamespaceMapIn,
                         resourceSet);
    }

	/**
	 * Sets the size for this window.
	 */
	public void setSize(int widthIn, int heightIn)
    {
        // This is read only by getInitialSize, so it has no effect once the dialog has been
        // created. The default is 800 by 500.
        width = widthIn;
        height = heightIn;
    }

	/**
	 * Sets the icon image. If no image is set then default icon is used.
	 */
	public void setIconImage(Image iconImageIn)
    {
        // This is applied only in doCreateControls, so set it before opening. A null value keeps
        // the default icon.
        iconImage = iconImageIn;
    }

	/**
	 * Sets the label for XPath Builder Tab.
	 */
	public void setTabLabel(String tabLabelIn)
    {
        // This is passed to createControl as it is. A null value reaches
        // EMapperControlArgs.setXPathTabLabel.
        tabLabel = tabLabelIn;
    }

	/**
	 * Controls whether the evaluate-to area is displayed.
	 * @param b
	 */
	public void setDisplayEvalTo(boolean b)
    {
        // This takes effect only if set before doCreateControls runs.
        displayEvalTo = b;
    }

	/**
	 * Gets the XPath expression.
	 */
	public String getXPath()
    {
        // This returns the expression given to setInput unless setXPath has since replaced it on
        // the wrapper.
        return wrapper.getXPath();
    }

	/**
	 * Gets the XPath coercion string.
	 */
	public String getCoercion()
    {
        // This returns the coercion string set in the constructor, or null from constructors that
        // do not take one.
        return wrapper.getXPathCoercionInfo();
    }

	/**
	 * Gets the version string from the model.
	 */
	public String getVersionString()
    {
        return wrapper.getVersionStringFromModel();
    }

	/**
	 * Gets the XPath with the part variables not evaluated.
	 */
	public String getXPathUsingPartVars()
    {
        return wrapper.getXPathUsingPartVars();
    }

	/**
	 * isResizable.
	 */
	protected boolean isResizable()
    {
        // Allows the user to resize the dialog beyond the initial 800 by 500.
        return true;
    }

	/**
	 * Initializes this window's controls.
	 * @param parent the parent control
	 */
	protected void doCreateControls(Composite parent)
    {
        // Title, icon and name are applied only when the shell exists.
        Shell shell = getShell();
        if (shell != null)
        {
            shell.setText(XPathBuilderExp.getXPathBuilderDialogName());
            if (iconImage != null)
                shell.setImage(iconImage);
            // This replaces the "MyDialog" value that createDialogArea stored just before calling
            // this method.
            shell.setData("name", "XPathBuilderDialog");//$NON-NLS-1$//$NON-NLS-2$
        }

        // Create the XPath Builder control for the dialog.
        wrapper.createControl(parent, tabLabel, displayEvalTo, usingPartVars);
    }

	/**
	 * Get the initial size of the dialog.
	 */
	protected Point getInitialSize()
    {
        // This is 800 by 500 unless setSize was called first.
        return new Point(width, height);
    }

}
