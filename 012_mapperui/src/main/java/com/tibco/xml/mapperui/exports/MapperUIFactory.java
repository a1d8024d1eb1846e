package com.tibco.xml.mapperui.exports;

import com.tibco.xml.xmodel.XsltVersion;

import org.eclipse.swt.widgets.Composite;

/**
 * Creates a MapperControl widget to be used as a generic
 * XSL-maker widget.
 * @see MapperControlExp, MapperControlArgsExp
 *
 */
public class MapperUIFactory {
	
	/**
	 * Creates a new MapperControl.
	 * @param parent
	 * @param mapperControlArgs
	 * @return The MapperControl.
	 */
	public static IMapperControl createMapperControl(
	        Composite parent,
	        com.tibco.xml.mapperui.exports.MapperControlArgsExp mapperControlArgs)
	{
	    // Delegates with XsltVersion.DEFAULT_VERSION, so both overloads build the same control
	    // type.
	    return createMapperControl(parent, mapperControlArgs, XsltVersion.DEFAULT_VERSION);
	}
	
	/**
	 * Creates a new MapperControl.
	 * @param parent
	 * @param mapperControlArgs
	 * @return The MapperControl.
	 */
	public static IMapperControl createMapperControl(Composite parent, MapperControlArgsExp mapperControlArgs, XsltVersion xslt) {
		// Each call creates a new MapperControlExp. Nothing is cached or shared between calls.
		return new MapperControlExp(parent, mapperControlArgs, xslt);
	}
}
