/*
 * Models an xsl:function declaration. A name, a declared return type and an override flag are set
 * through setters, while addChild appends parameter nodes in order to a parameter list and other
 * body instructions to a template body. The constructors take the enclosing TmTransform as parent.
 * getChildren returns the parameters first, then the body; normalize touches only the body, and no
 * emitTo is defined here.
 */
package com.tibco.xml.transform.impl.model;

import static com.tibco.xml.transform.impl.XslNames.XSL_FUNCTION;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.transform.model.TmFunction;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.transform.model.TmParamList;
import com.tibco.xml.transform.model.TmTransform;

public final class FunctionNode extends MarkupNode implements TmFunction {
    
    private ExpandedName name;
    private SmSequenceTypeBundle returnType;
    /**
     * Boxed Boolean: null until set, then true or false.
     */
    private Boolean override;
    
    /**
     * Parameters are appended in the order addChild receives them.
     */
    private final ParamListImpl paramList = new ParamListImpl();
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();




    public FunctionNode(TmTransform transform) {
        super(transform);
    }
    public FunctionNode(TmTransform transform, int line, int col) {
        super(transform, line, col);
    }
    public ExpandedName getXmlName() {
        return XSL_FUNCTION;
    }
    
    public ExpandedName getName() {
        return name;
    }
    public void setName(ExpandedName name) {
        this.name = name;
    }
    
    public SmSequenceTypeBundle getReturnType() {
        return returnType;
    }
    public void setReturnType(SmSequenceTypeBundle returnType) {
        this.returnType = returnType;
    }
    
    public Boolean getOverride() {
        return override;
    }
    public void setOverride(Boolean override) {
        this.override = override;
    }
    
    
    
    public TmParamList getParamList() {
        return paramList;
    }
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }
    public void normalize() {
        templateBody.normalizeBodies();
    }
    @Override
    public void addChild(TmNode child) {
        // Params are tested first, so a child implementing both interfaces is treated as a
        // parameter.
        if (child instanceof TmParam) {
            TmParam param = (TmParam)child;
            paramList.append(param);
        } else
        if (child instanceof TmInsideTemplateBody) {
            TmInsideTemplateBody body = (TmInsideTemplateBody)child;
            templateBody.add(body);
        } else {
            // Any other child type is refused with UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }
    }
    public boolean hasChildren() {
        // True with parameters alone, for example a function that has one param and an empty body.
        return paramList.size() > 0 || templateBody.size() > 0;
    }
    public TmNode[] getChildren() {
        // With two params and one body instruction, the result is [param1, param2, body1].
        return concatChildren(paramList.toArray(), templateBody.toArray());
    }
}
