package com.tibco.xml.mapperui.emfapi;

import com.tibco.xml.mappermodel.emfapi.EMapperModelInputOutputAdapter;
import com.tibco.xml.mappermodel.emfapi.VariableBindingKind;
import com.tibco.xml.xmodel.XsltVersion;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.swt.graphics.Image;
import org.eclipse.xsd.XSDTerm;

/**
 * Extended EMF version of the mapper input/output adapter.
 * The mapper UI will call <b>get</b> and <b>set</b> methods on <code>this</code> object to obtain the
 * source and target terms, labels and the XSLT being edited.
 */
public abstract class EMapperInputOutputAdapter extends EMapperModelInputOutputAdapter
{

    public EMapperInputOutputAdapter()
    {
        // The no-argument form uses XsltVersion.DEFAULT_VERSION.
        this(XsltVersion.DEFAULT_VERSION);
    }

    public EMapperInputOutputAdapter(XsltVersion version)
    {
        super(version);
    }

    /**
     * getVariableBindingKind.
     * @return
     */
    public VariableBindingKind getVariableBindingKind()
    {
        // This only delegates, so subclasses may override it. XPathBuilderWrapper replaces it with
        // the kind given to setInput.
        return super.getVariableBindingKind();
    }

    /**
     * Get the resource set that contains the target model object.
     * @return A resource set, or null.
     */
    public abstract ResourceSet getResourceSet();

    /**
     * Return a List of XSDTerms containing 0 or more global elements that should have a source tree
     * constructed from them.
     * @return
     */
    public List<XSDTerm> getSourceXSDTerms()
    {
        // The default is null. A subclass supplies source roots either here or through
        // getESourceTerms.
        return null;
    }

    /**
     * Return a List of EObjects containing 0 or more terms from which a source tree should be built.
     * @return A List of EObjects decribing the source input tree terms, or null.
     */
    public List<? extends EObject> getESourceTerms()
    {
        // The default is null, meaning no EObject source roots. The list order must match
        // getSourceTreeRootLabels position by position.
        return null;
    }

    /**
     * Return a List of root labels to display in the Source Tree. These need to match up positionally to the
     * XSDTerms in getSourceXSDTerms() or the EObjects in getESourceTerms()
     * @return
     */
    public abstract List<String> getSourceTreeRootLabels();

    /**
     * Return the XSDTerm representing the target tree to be constructed in the mapper.
     * @return
     */
    public XSDTerm getTargetXSDTerm()
    {
        // The default is null. A subclass with a target tree overrides either this or
        // getETargetTerm.
        return null;
    }

    /**
     * Return the EObject from which the target tree should be built.
     * @return The EObject from which the target tree should be built, or null.
     */
    public EObject getETargetTerm()
    {
        return null;
    }

    /**
     * Return the target tree root label.
     * @return
     */
    public abstract String getTargetTreeRootLabel();

    /**
     * Return the target tree root image.
     * @return
     */
    public abstract Image getTargetTreeRootImage();

    /**
     * getXSLT.
     * @return
     */
    public abstract String getXSLT();

    /**
     * setXSLT.
     * @param buffer
     */
    public abstract void setXSLT(String buffer);

    /**
     * Get the Source Tree header string.
     * @return the Source Tree header string.
     */
    public String getSourceTreeHeader()
    {

        // This returns the literal "XXXXX" unless a subclass overrides it.
        return "XXXXX";
    }

    /**
     * Get the Target Tree header string.
     * @return the Target Tree header string.
     */
    public String getTargetTreeHeader()
    {

        // This returns the literal "XXXXX" unless a subclass overrides it.
        return "XXXXX";
    }

    /**
     * Get the Target Tree info text override.
     *
     * @return the info text override
     */
    public String getTargetTreeInfoTextOverride()
    {
        return null;
    }

    /**
     * Return true if the mapper should be loaded in untyped input mode.
     * @return
     */
    public boolean isUntypedInputMode()
    {
        // Typed mode is the default. XPathBuilderWrapper returns the flag passed to setInput
        // instead.
        return false;
    }

    /**
     * Return an array indicating, for each source input, whether it should be shown in untyped mode.
     * @return An array of booleans indicating which inputs should be typed and untyped, or null.
     */
    public boolean[] getUntypedInputModes()
    {
        // null means no per-input modes are supplied.
        return null;
    }


    /**
     * Is Ping enabled.
     * @return
     */
    public boolean isPingEnabled()
    {
        // Ping stays off unless a subclass overrides this.
        return false;
    }
}
