package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;

/**
 * A binding that may stand in a template's body: an instruction, a literal result element, text
 * or a comment, as opposed to the stylesheet, its templates and its parameters.
 */
public abstract class TemplateContentBinding extends Binding {

    protected TemplateContentBinding(BindingElementInfo elementInfo, XsltVersion version) {
        super(elementInfo, version);
    }
}
