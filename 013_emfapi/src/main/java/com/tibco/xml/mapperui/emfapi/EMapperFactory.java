package com.tibco.xml.mapperui.emfapi;

import com.tibco.xml.mapperui.emfapi.impl.EMapperControl;
import com.tibco.xml.mapperui.emfapi.impl.EMapperXPathBuilder;
import com.tibco.xml.xmodel.XsltVersion;

import org.eclipse.swt.widgets.Composite;

/**
 * Facade used by clients to create an IEMapperControl.
 * The name "Factory" is a bit of a misnomer - this class exists to shield clients from the fact that there are 2
 * different implementations of IEMapperControl: com.tibco.xml.mapperui.emfapi.impl.EMapperControl, and
 * com.tibco.xml.mapperui.emfapi.impl.EMapperXPathBuilder.
 * Clients are thus able to create a fully-configured control for use in the GUI without explicit knowledge
 * of which underlying implementation is used under the covers.
 */
public class EMapperFactory
{

	/**
	 * Create a IEMapperControl using the default XSLT version.
	 *
	 * @param parent The parent UI composite
	 * @param args The control creation arguments.
	 * @return The created control.
	 */
	public static IEMapperControl createMapperControl(Composite parent, EMapperControlArgs args)
	{
		// Same as the three-argument form with XsltVersion.DEFAULT_VERSION.
		return new EMapperControl(parent, args, XsltVersion.DEFAULT_VERSION);
	}

	/**
	 * Create a IEMapperControl for the given XSLT version.
	 *
	 * @param parent The parent UI composite
	 * @param args The control creation arguments.
	 * @param version Which version of the mapper to apply.
	 * @return The created control.
	 */
	public static IEMapperControl createMapperControl(Composite parent, EMapperControlArgs args, XsltVersion version)
	{
		// This always builds the full EMapperControl, never the XPath Builder implementation.
		return new EMapperControl(parent, args, version);
	}

	/**
	 * Create a IEMapperControl for XPath Builder menu usage. A control fetched externally with this
	 * method is used and should only be used for usages like setInput, setInputNull and dispose.
	 *
	 * @param parent
	 * @param args
	 * @return A simplified IEMapperControl
	 */
    public static IEMapperControl createMapperXPathBuilder(Composite parent, EMapperControlArgs args)
    {
        // This returns an EMapperXPathBuilder rather than an EMapperControl, so callers must not
        // cast the result to EMapperControl. The defaults for the version and part variables are
        // left to the EMapperXPathBuilder constructor chosen here.
        return new EMapperXPathBuilder(parent, args);
    }

    /**
     * Create a IEMapperControl for XPath Builder menu usage. A control fetched externally with this
     * method is used and should only be used for usages like setInput, setInputNull and dispose.
     *
     * @param parent
     * @param args
     * @param version
     * @return A simplified IEMapperControl
     */
    public static IEMapperControl createMapperXPathBuilder(Composite parent, EMapperControlArgs args, XsltVersion version)
    {
        // Arguments are passed through unchanged. No default is applied for the part-variable flag
        // at this level.
        return new EMapperXPathBuilder(parent, args, version);
    }

    /**
     * Create a IEMapperControl for XPath Builder menu usage. A control fetched externally with this
     * method is used and should only be used for usages like setInput, setInputNull and dispose.
     *
     * @param parent
     * @param args
     * @param usingPartVars whether the current mapper is using it's variables via an executor. This affects whether pre-evaluation of
     *  part vars can occur or not.
     * @return A simplified IEMapperControl
     */
    public static IEMapperControl createMapperXPathBuilder(Composite parent, EMapperControlArgs args, boolean usingPartVars)
    {
        // The version is not supplied here, so the version default comes from the matching
        // EMapperXPathBuilder constructor.
        return new EMapperXPathBuilder(parent, args, usingPartVars);
    }

    /**
     * Create a IEMapperControl for XPath Builder menu usage. A control fetched externally with this
     * method is used and should only be used for usages like setInput, setInputNull and dispose.
     *
     * @param parent
     * @param args
     * @param version
     * @param usingPartVars whether the current mapper is using it's variables via an executor. This affects whether pre-evaluation of
     *  part vars can occur or not.
     * @return A simplified IEMapperControl
     */
    public static IEMapperControl createMapperXPathBuilder(Composite parent, EMapperControlArgs args, XsltVersion version, boolean usingPartVars)
    {
        // The full overload passes every argument through. XPathBuilderWrapper.createControl
        // always ends up here.
        return new EMapperXPathBuilder(parent, args, version, usingPartVars);
    }
}
