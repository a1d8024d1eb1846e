/*
 * An SWT XPath builder that takes an EMapperInputOutputAdapter as its input. Only the one-argument
 * setInput has any effect: it wraps a non-null adapter in an EMapperInputOutputProxy and hands it
 * to the inherited setInputGeneric with no context. The four constructors pass parent, args and,
 * where given, the XSLT version and the createControlArea flag unchanged to XPathBuilderExp.
 */
package com.tibco.xml.mapperui.emfapi.impl;

import com.tibco.xml.mapperui.emfapi.EMapperInputOutputAdapter;
import com.tibco.xml.mapperui.emfapi.IEMapperControl;
import com.tibco.xml.mapperui.exports.IGMapperInputOutput;
import com.tibco.xml.mapperui.exports.IMapperControl;
import com.tibco.xml.mapperui.exports.MapperControlArgsExp;
import com.tibco.xml.mapperui.exports.XPathBuilderExp;
import com.tibco.xml.xmodel.XsltVersion;

import org.eclipse.swt.widgets.Composite;

/**
 * A <code>XPathBuilder</code> that uses the EMF mapper model.
 * 
 */
public
class EMapperXPathBuilder extends XPathBuilderExp implements IEMapperControl{

    public EMapperXPathBuilder(Composite parent, MapperControlArgsExp args) {
        super(parent, args);
    }

    public EMapperXPathBuilder(Composite parent, MapperControlArgsExp args, XsltVersion xsltVersion) {
        super(parent, args, xsltVersion);
    }

    public EMapperXPathBuilder(Composite parent, MapperControlArgsExp args, boolean createControlArea) {
        super(parent, args, createControlArea);
        
    }

    public EMapperXPathBuilder(Composite parent, MapperControlArgsExp args, XsltVersion xsltVersion, boolean createControlArea) {
        super(parent, args, xsltVersion, createControlArea);
    }
    
    /**
     * A context given here is dropped and the input stays the same, so callers must use the
     * one-argument overload to set input.
     */
    public void setInput(EMapperInputOutputAdapter inputOutputAdapter, Object context) {
        // Intentionally does nothing for the XPath builder.
    }
    
    public void setInput(EMapperInputOutputAdapter inputOutputAdapter) {
        // A null adapter gives a null input rather than a proxy around null. Unlike
        // EMapperControl, this path passes no context to setInputGeneric.
        IGMapperInputOutput io = inputOutputAdapter != null ? new EMapperInputOutputProxy(inputOutputAdapter) : null;
        ((IMapperControl) this).setInputGeneric(io);
    }
}
