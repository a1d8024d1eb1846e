package com.tibco.xml.transform.model;

/**
 * This interface corresponds to the W3C XML Schema complex type TmTransform.
 */
public interface TmTransform
    extends
        TmHasOutputProperties,
        TmMarkup
{
    /** Get the unique ID of this module. */
    public String getId();

    /** Set a process wide unique id */
    public void setId(String id);

    /**
     * Return a list of top level elements.
     */
    public TmTopLevelElementList getTopLevelElementList();

    /**
     * Return an array of key elements.
     */
    public TmKey[] getKeys();

    /**
     * Return an array of global param elements.
     */
    public TmParam[] getParameters();

    /**
     * Return an array of global variable elements.
     */
    public TmVariable[] getVariables();

    /**
     * Return an array of template elements.
     */
    public TmTemplate[] getTemplates();

	/**
	 * Get decimal-format declarations (formats for format-number function)
	 */
	public TmDecimalFormat[] getDecimalFormats();
	/**
	 * Get xsl:preserve/strip-space declarations.
	 */
	public TmPreserveOrStripSpace[] getPreserveOrStripSpace();
    /**
     * Return an array of modules included into this module.
     */
    public TmModuleRef[] getModuleReferences();

    /**
     * Return an array of functions.
     */
    public TmFunction[] getFunctions();

    /** Convert attributes and id refs into element/instance refs */
    public void normalize();
}
