/*
 * Models a function declaration built on a TmTransform: a name, an optional return type and
 * override flag, a parameter list and a template body. addChild routes parameters and body items
 * into their own lists, and getChildren returns parameters ahead of body items. normalize acts on
 * the body alone.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmFunction;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.transform.model.TmParamList;
import com.tibco.xml.transform.model.TmTransform;

/**
 * The function syntactic element.
 */
public final class FunctionNode extends AbstractTmMarkup implements TmFunction {

  private ExpandedName name;
  private SmSequenceTypeBundle returnType;
  /**
   * A Boolean, so null can stand for an override flag that was never given, apart from true and
   * false.
   */
  private Boolean override;
  
  /**
   * Parameters and body are held in separate final lists, so their relative order in getChildren
   * is fixed by type, not by the order of addChild calls.
   */
  private final ParamList paramList = new ParamList();
  private final TemplateBodyList templateBody = new TemplateBodyList();


  /**
   * Both constructors take a TmTransform rather than any TmNode, so a function node can only be
   * built on a transform.
   */
  public FunctionNode(TmTransform transform) {
    super(transform);
  }

  public FunctionNode(TmTransform transform, int columnNumber, int lineNumber) {
    super(transform, columnNumber, lineNumber);
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.FUNCTION;
  }

  @Override
  public ExpandedName getName() {
    return name;
  }

  @Override
  public void setName(ExpandedName value) {
    name = value;
  }

  @Override
  public SmSequenceTypeBundle getReturnType() {
    return returnType;
  }

  @Override
  public void setReturnType(SmSequenceTypeBundle value) {
    returnType = value;
  }

  @Override
  public Boolean getOverride() {
    return override;
  }

  @Override
  public void setOverride(Boolean value) {
    override = value;
  }

  @Override
  public TmParamList getParamList() {
    return paramList;
  }

  @Override
  public TmInsideTemplateBodyList getTemplateBody() {
    return templateBody;
  }

  @Override
  public void normalize() {
    templateBody.normalizeBodies();
  }

  @Override
  public void addChild(TmNode node) {
    // A node implementing both TmParam and TmInsideTemplateBody goes to paramList, since that test
    // comes first. Null or any other type throws UnsupportedOperationException.
    if (node instanceof TmParam) {
      TmParam param = (TmParam) node;
      paramList.append(param);
    } else if (node instanceof TmInsideTemplateBody) {
      TmInsideTemplateBody body = (TmInsideTemplateBody) node;
      templateBody.add(body);
    } else {
      throw new UnsupportedOperationException();
    }
  }
  
  @Override
  public boolean hasChildren() {
    return paramList.size() > 0 || templateBody.size() > 0;
  }
  
  @Override
  public TmNode[] getChildren() {
    return concatChildren(paramList.toArray(), templateBody.toArray());
  }
  
}
