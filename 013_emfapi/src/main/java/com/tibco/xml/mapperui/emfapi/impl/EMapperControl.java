/*
 * An SWT mapper control that takes an EMapperInputOutputAdapter as its input. It wraps the adapter
 * in an EMapperInputOutputProxy and passes that proxy, with an optional context, to the inherited
 * setInputGeneric. A null adapter is passed on as a null input. The constructors forward to
 * MapperControlExp, and the XSLT version defaults when it is not given.
 */
package com.tibco.xml.mapperui.emfapi.impl;

import com.tibco.xml.mapperui.emfapi.EMapperInputOutputAdapter;
import com.tibco.xml.mapperui.emfapi.IEMapperControl;
import com.tibco.xml.mapperui.exports.IMapperControl;
import com.tibco.xml.mapperui.exports.MapperControlArgsExp;
import com.tibco.xml.mapperui.exports.MapperControlExp;
import com.tibco.xml.xmodel.XsltVersion;

import org.eclipse.swt.widgets.Composite;

/**
 * A <code>MapperControl</code> that uses the EMF mapper model.
 * 
 */
public class EMapperControl extends MapperControlExp implements IEMapperControl {

    public EMapperControl(Composite parent, MapperControlArgsExp args) {
        // With no version given, XsltVersion.DEFAULT_VERSION is used.
        this(parent, args, XsltVersion.DEFAULT_VERSION);
    }
    
    public EMapperControl(Composite parent, MapperControlArgsExp args, XsltVersion xsltVersion) {
        super(parent, args, xsltVersion);
    }

    /**
     * A proxy is built only for a non-null adapter, so a null adapter reaches setInputGeneric as
     * null.
     */
    public void setInput(EMapperInputOutputAdapter adapter, Object context) {
        ((IMapperControl) this).setInputGeneric(adapter != null ? new EMapperInputOutputProxy(adapter) : null, context);
    }

    public void setInput(EMapperInputOutputAdapter adapter) {
        // The one-argument form sends a null context.
        setInput(adapter, null);
    }
}
