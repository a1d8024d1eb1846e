/*
 * Subclasses XPathBuilder so that it can be built from MapperControlArgsExp. Each of its four
 * constructors passes its arguments unchanged to the matching superclass constructor, and a static
 * method returns the localized dialog title from UiMessages.
 */
package com.tibco.xml.mapperui.exports;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.XPathBuilder;
import com.tibco.xml.xmodel.XsltVersion;

import org.eclipse.swt.widgets.Composite;

public class XPathBuilderExp extends XPathBuilder {

    public XPathBuilderExp(Composite parent,
                           MapperControlArgsExp mapperControlArgs) {
        super(parent, mapperControlArgs);
    }

    public XPathBuilderExp(Composite parent,
                           MapperControlArgsExp mapperControlArgs,
                           boolean callFinishInit) {
        super(parent, mapperControlArgs, callFinishInit);
    }

	public XPathBuilderExp(Composite parent,
	                       MapperControlArgsExp mapperControlArgs,
	                       XsltVersion xsltVersion) {
		super(parent, mapperControlArgs, xsltVersion);
	}
	
	/**
	 * This is the only overload that takes both the XSLT version and callFinishInit; each of the
	 * other three omits one or both.
	 */
	public XPathBuilderExp(Composite parent,
            MapperControlArgsExp mapperControlArgs,
            XsltVersion xsltVersion,
            boolean callFinishInit) {
		super(parent, mapperControlArgs, xsltVersion, callFinishInit);
}

    
    /**
     * Get the name to use for the builder tabs in dialogs
     * 
     * @return XPathBuilder tabs dialog name
     */
    public static String getXPathBuilderDialogName() {
        // Because this method is static, callers can title a dialog without constructing a
        // builder.
        return UiMessages.XPathBuilderDialogName_title;
    }
}
