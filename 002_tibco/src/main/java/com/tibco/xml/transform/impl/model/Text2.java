/*
 * Models xsl:text: a template-body list for its content and an optional disable-output-escaping
 * setting. The setting is tri-state, with null meaning unset, and
 * getEffectiveDisableOutputEscaping collapses it to a boolean. Children enter only through
 * addChild, and normalize delegates to the body list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmText;

public final class Text2 extends MarkupExpr
  implements TmText
{
  private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl ();

  /**
   * Boxed so that an explicit false can be told apart from a value that was never set.
   */
  private Boolean disableOutputEscaping;

  public Text2 (final TmNode context)
  {
    super (context);
  }

  public Text2 (final TmNode context, final int lineNumber1, final int columnNumber1)
  {
    super (context, lineNumber1, columnNumber1);
  }

  public ExpandedName getXmlName ()
  {
    return XslConstants.XSL_TEXT;
  }

  /**
   * @return the disableOutputEscaping
   */
  public Boolean getDisableOutputEscaping ()
  {
    return disableOutputEscaping;
  }

  /**
   * @param disableOutputEscaping the disableOutputEscaping to set
   */
  public void setDisableOutputEscaping (final Boolean disableOutputEscaping)
  {
    this.disableOutputEscaping = disableOutputEscaping;
  }

  /**
   * @return true if disableOutputEscaping is specified to be "yes".
   */
  public boolean getEffectiveDisableOutputEscaping ()
  {
    // Default is false.
    if (disableOutputEscaping != null)
    {
      return disableOutputEscaping.booleanValue ();
    }
    else
    {
      return false;
    }
  }

  public TmInsideTemplateBodyList getTemplateBody ()
  {
    return templateBody;
  }

  @Override
  public void addChild (final TmNode c)
  {
    if (c instanceof TmInsideTemplateBody)
    {
      templateBody.add ((TmInsideTemplateBody) c);
    }
    else
    {
      // Unlike the other node classes here, a non-body child raises IllegalArgumentException
      // rather than UnsupportedOperationException, so callers that catch only the latter will not
      // catch this.
      throw new IllegalArgumentException ();
    }
  }

  public boolean hasChildren ()
  {
    return templateBody.size () > 0;
  }

  public TmNode [] getChildren ()
  {
    // EMPTY_NODES is returned for an empty body.
    return templateBody.size () != 0 ? templateBody.toArray () : EMPTY_NODES;
  }

  public void normalize ()
  {
    templateBody.normalizeBodies ();
  }

}
