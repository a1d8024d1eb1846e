package com.tibco.xml.mapperui.exports;

import com.tibco.xml.mapperui.tabs.MapperControl;
import com.tibco.xml.xmodel.XsltVersion;

import org.eclipse.swt.widgets.Composite;

/**
 * 
 * The MapperControl is meant to be used as a "generic" (ie. DataFormat-agnostic) widget
 * for editing mappings.
 *  
 */
public class MapperControlExp extends MapperControl {

	/**
	 * Uses XsltVersion.DEFAULT_VERSION when the caller does not choose a version.
	 */
	public MapperControlExp(Composite composite, MapperControlArgsExp mapperControlArgs
		) {
		this(composite, mapperControlArgs, XsltVersion.DEFAULT_VERSION);
	}
	
	/**
	 * The args object goes to MapperControl as is. This subclass adds no behaviour of its own.
	 */
	public MapperControlExp(Composite composite, MapperControlArgsExp mapperControlArgs, XsltVersion version) {
		super(composite, mapperControlArgs, version);
	}
	
	
}
