package com.tibco.xml.mapperui.emfapi;

import com.tibco.xml.mappermodel.emfapi.VariableBindingKind;
import com.tibco.xml.xmodel.XsltVersion;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;

/**
 * Input/output adapter that hosts an XPath Builder control.
 */
public class XPathBuilderWrapper extends EMapperInputOutputAdapter
{
    /**
     * This is null until createControl runs. setInputNull, setFocus and dispose dereference it, so
     * they must not be called before then.
     */
    private IEMapperControl mapperControl;

    private List<? extends EObject> sourceTerms;
	private List<String> sourceRootLabels;
	private String xPath;
	private String xPathCoercionInfo;
	private String xPathResultNativeTypeName;
	private Map<String, String> prefixToNamespaceMap;
    /**
     * This is true when setInput ran before the control existed. It is cleared once that input has
     * been delivered.
     */
    private boolean pendingInput;
	private VariableBindingKind bindingKind;
    private boolean untypedInputMode;
    private IActionBars actionBars;
    private ResourceSet resourceSet;

    /**
     * Constructor with no version specified.
     */
    public XPathBuilderWrapper()
    {
        this(XsltVersion.DEFAULT_VERSION);
    }

    /**
     * Constructor with version specified.
     */
    public XPathBuilderWrapper(XsltVersion xsltVersion)
    {
        super(xsltVersion);
    }

    /**
	 * Creates the control that displays the XPath Builder, make sure to call setInput before creating the control.
	 * @param parent of the tibco mapper control
	 */
	public void createControl(Composite parent)
	{
		// Uses a null tab label, no evaluate-to area and no part variables.
		createControl(parent, null, false);
	}

	/**
	 * Creates the control that displays the XPath Builder, make sure to call setInput before creating the control.
	 * @param parent of the tibco mapper control
	 * @param tabLabel tab name for xpath builder control
	 * @param displayEvalTo indicates whether evaluate to is displayed or not
	 */
	public void createControl(Composite parent, String tabLabel, boolean displayEvalTo)
	{
	    createControl(parent, tabLabel, displayEvalTo, false);
	}

	/**
	 * Creates the control that displays the XPath Builder, make sure to call setInput before creating the control.
	 * @param parent of the tibco mapper control
	 * @param tabLabel tab name for xpath builder control
	 * @param displayEvalTo indicates whether evaluate to is displayed or not
	 * @param usingPartVars whether the current mapper is using its variables via an executor. This affects whether
	 *  pre-evaluation of part vars can occur or not.
	 */
	public void createControl(Composite parent, String tabLabel, boolean displayEvalTo, boolean usingPartVars)
	{
        EMapperControlArgs args = new EMapperControlArgs();
        args.setXPathTabLabel(tabLabel);
        args.setDisplayEvalTo(displayEvalTo);
	    // actionBars is read only here, so setActionBars must come before createControl to take
	    // effect.
	    args.setActionBars(actionBars);
	    // A result type ending in "*" turns off stripping of the last filter. A null type, or any
	    // other type, leaves the args default.
	    if (xPathResultNativeTypeName != null && xPathResultNativeTypeName.endsWith("*"))
	        args.setStripLastFilter(false);
	    // The version is the one given to this wrapper's constructor.
	    mapperControl = EMapperFactory.createMapperXPathBuilder(parent, args, getVersion(), usingPartVars);
        // This delivers input stored before the control existed. The control then reads it back
        // through this adapter's getters.
        if (pendingInput)
        {
            mapperControl.setInput(this);
            pendingInput = false;
        }
	}

	/**
	 * Sets the initial input on this dialog.
	 *
	 * @param xPathExpressionIn the XPath expression.
	 * @param sourceTerms the collection of Source root terms.
	 * @param sourceLabelsIn_ A list of source labels.
     * @param bindingKind the binding kind.
	 * @param untypedInputMode boolean indicating whether the UI for this mapper should show typed (false) or
	 *  untyped (true) source trees.
	 * @param xPathResultNativeTypeNameIn type info for the result of the XPath in displayable string form.
	 * @param prefixToNamespaceMapIn the namespace map
	 */
	public void setInput(String xPathExpressionIn,
						 List<? extends EObject> sourceTerms,
						 List<String> sourceLabelsIn_,
						 VariableBindingKind bindingKind,
						 boolean untypedInputMode,
						 String xPathResultNativeTypeNameIn,
						 Map<String, String> prefixToNamespaceMapIn)
    {
        setInput(xPathExpressionIn, sourceTerms, sourceLabelsIn_, bindingKind, untypedInputMode, xPathResultNativeTypeNameIn, prefixToNamespaceMapIn, null);
    }

    /**
     * Sets the initial input on this dialog.
     *
     * @param xPathExpressionIn the XPath expression.
     * @param sourceTerms A List of the EObjects that are the source root terms.
     * @param sourceLabelsIn_ the list of source labels.
     * @param bindingKind the binding kind.
     * @param untypedInputMode boolean indicating whether the UI for this mapper should show typed (false) or untyped (true) source trees.
     * @param xPathResultNativeTypeNameIn type info for the result of the XPath in displayable string form.
     * @param prefixToNamespaceMapIn the namespace map
     * @param resourceSet the resource set containing the model elements that the mapper acts on.
     */
    public void setInput(String xPathExpressionIn,
                         List<? extends EObject> sourceTerms,
                         List<String> sourceLabelsIn_,
                         VariableBindingKind bindingKind,
                         boolean untypedInputMode,
                         String xPathResultNativeTypeNameIn,
                         Map<String, String> prefixToNamespaceMapIn,
                         ResourceSet resourceSet)
	{
		// The fields are stored first, because mapperControl.setInput(this) reads them back
		// through the getters.
		this.xPath = xPathExpressionIn;
		this.sourceTerms = sourceTerms;
		this.xPathResultNativeTypeName = xPathResultNativeTypeNameIn;
		this.prefixToNamespaceMap = prefixToNamespaceMapIn;
		this.bindingKind = bindingKind;
		this.sourceRootLabels = sourceLabelsIn_;
		this.untypedInputMode = untypedInputMode;
		this.resourceSet = resourceSet;

	    // Once the control exists, new input is pushed at once. Before that, it is only marked
	    // pending for createControl.
	    if (mapperControl != null)
	    {
	        mapperControl.setInput(this);
	    }
	    else
	    {
	        pendingInput = true;
	    }
	}

	public void setActionBars(IActionBars actionBars)
	{
	    this.actionBars = actionBars;
	}

	/**
	 * @return the variableBindingKind
	 */
	@Override
    public VariableBindingKind getVariableBindingKind()
	{
		// Returns the kind given to setInput, replacing the inherited value. It is null before
		// setInput.
		return this.bindingKind;
	}

	/**
	 * Clears the input data from the source and target tree and XPath text control.
	 */
	public void setInputNull()
    {
		// This clears the trees and the XPath text. It needs createControl to have run first.
		mapperControl.setInput(null);
    }

	/**
	 * Sets the focus.
	 */
	public void setFocus()
    {
		mapperControl.setFocus();
    }

	/**
	 * Disposes this wrapper.
	 */
	public void dispose()
    {
		mapperControl.dispose();
    }

	/**
	 * Get the EObject Source terms that are the root elements from which to build source tree.
	 * @return A list of EObjects
	 */
    @Override
    public List<? extends EObject> getESourceTerms()
    {
        // This is the list passed to setInput. Its order matches getSourceTreeRootLabels.
        return sourceTerms;
    }

    /**
     * There is no target term for the XPath Builder.
     */
    @Override
    public EObject getETargetTerm()
    {
        // The XPath Builder has only source trees, so there is never a target term.
        return null;
    }

    /**
	 * Gets the XPath expression for the current state of the builder.
	 * @return the XPath expression
	 */
	public String getXPath()
    {
        return xPath;
    }

	/**
	 * Sets the xpath coercion info for this wrapper.
	 * @param strXPathCoercionInfo
	 */
	public void setXPathCoercionString(String strXPathCoercionInfo)
    {
        this.xPathCoercionInfo = strXPathCoercionInfo;
    }

	/**
	 * Gets the xpath coercion info for this wrapper.
	 * @return the XPath coercion info
	 */
	public String getXPathCoercionInfo()
    {
        return xPathCoercionInfo;
    }

	/**
	 * Sets the xpath for this wrapper.
	 *
	 * @param xPath
	 */
	public void setXPath(String xPath)
    {
        // This replaces the stored expression, which getXPath and XPathBuilderDialog.getXPath then
        // return.
        this.xPath = xPath;
    }

	/**
	 * The native type name of the resultant path
	 *
	 * @return the native type name
	 */
	public String getXPathResultNativeTypeName()
    {
        return xPathResultNativeTypeName;
    }

	/**
	 * The namespace map applied to the xpath
	 *
	 * @return the prefix to namespace map
	 */
	public Map<String, String> getPrefixToNamespaceMap()
    {
        return prefixToNamespaceMap;
    }


	/**
	 * Not supported by XPathBuilder.
	 * @see com.tibco.xml.mapperui.emfapi.EMapperInputOutputAdapter#getXSLT()
	 */
	@Override
    public String getXSLT()
	{
		// Always null, because the XPath Builder edits a single expression rather than an XSLT.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.mapperui.emfapi.EMapperInputOutputAdapter#getTargetTreeRootLabel()
	 */
	@Override
    public String getTargetTreeRootLabel()
	{
		// This label is fixed because there is never a target term.
		return "root";
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.mapperui.emfapi.EMapperInputOutputAdapter#getTargetTreeRootImage()
	 */
	@Override
    public Image getTargetTreeRootImage()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.mapperui.emfapi.EMapperInputOutputAdapter#getSourceTreeRootLabels()
	 */
    @Override
    public List<String> getSourceTreeRootLabels()
    {
        // These labels must line up by position with the source terms passed to setInput.
        return sourceRootLabels;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResourceSet getResourceSet()
    {
        return resourceSet;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUntypedInputMode()
    {
        // Returns the flag from setInput, replacing the inherited false.
        return untypedInputMode;
    }

    /**
	 * Not supported by XPathBuilder.
	 * @see com.tibco.xml.mapperui.emfapi.EMapperInputOutputAdapter#setXSLT(java.lang.String)
	 */
	@Override
    public void setXSLT(String xslt)
	{
		// NOOP
	}

}
