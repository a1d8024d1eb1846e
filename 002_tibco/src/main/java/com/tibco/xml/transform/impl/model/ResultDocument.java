/*
 * Models xsl:result-document: an optional output format name, an href attribute value template and
 * a template-body list for the content. Body items are added through addChild, which refuses any
 * other node kind with UnsupportedOperationException, and normalize delegates to the body list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmResultDocument;

public final class ResultDocument extends MarkupExpr
  implements TmResultDocument
{
  /**
   * Null until setFormatName is called.
   */
  private ExpandedName formatName;

  /**
   * Null until setHRef is called; it is kept as an AVT, so its value is a template that may
   * contain expressions rather than a fixed string.
   */
  private TmAVT href;

  private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl ();

  public ResultDocument (final TmNode context)
  {
    super (context);
  }

  public ResultDocument (final TmNode context, final int lineNumber1, final int columnNumber1)
  {
    super (context, lineNumber1, columnNumber1);
  }

  public ExpandedName getXmlName ()
  {
    return XslConstants.XSL_RESULT_DOCUMENT;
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
      throw new UnsupportedOperationException ();
    }
  }

  public boolean hasChildren ()
  {
    return templateBody.size () > 0;
  }

  public TmNode [] getChildren ()
  {
    // An empty body yields the inherited EMPTY_NODES rather than a new array.
    return templateBody.size () != 0 ? templateBody.toArray () : EMPTY_NODES;
  }

  public TmInsideTemplateBodyList getTemplateBody ()
  {
    return templateBody;
  }

  public void normalize ()
  {
    templateBody.normalizeBodies ();
  }

  public ExpandedName getFormatName ()
  {
    return formatName;
  }

  public void setFormatName (final ExpandedName formatName)
  {
    this.formatName = formatName;
  }

  public TmAVT getHRef ()
  {
    return href;
  }

  public void setHRef (final TmAVT href)
  {
    this.href = href;
  }

}
