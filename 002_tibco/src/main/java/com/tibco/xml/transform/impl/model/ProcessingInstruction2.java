/*
 * Models xsl:processing-instruction: an attribute value template for the instruction name, plus a
 * list of template-body children that make up its content. Children are accepted only as
 * template-body items, normalize delegates to the body list, and serialize writes the node to an
 * XML content handler.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmProcessingInstruction;

import org.xml.sax.SAXException;

public final class ProcessingInstruction2 extends MarkupExpr
  implements TmProcessingInstruction
{
  /**
   * Null until setName is called.
   */
  private TmAVT name;

  private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

  public ProcessingInstruction2 (final TmNode context)
  {
    super (context);
  }

  public ProcessingInstruction2 (final TmNode context, final int lineNumber1, final int columnNumber1)
  {
    super (context, lineNumber1, columnNumber1);
  }

  public ExpandedName getXmlName ()
  {
    return XslConstants.XSL_PROCESSING_INSTRUCTION;
  }

  public TmAVT getName ()
  {
    return name;
  }

  public void setName (final TmAVT name1)
  {
    name = name1;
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
      throw new UnsupportedOperationException ();
    }
  }

  public boolean hasChildren ()
  {
    return templateBody.size () > 0;
  }

  public TmNode [] getChildren ()
  {
    return templateBody.size () != 0 ? templateBody.toArray () : EMPTY_NODES;
  }

  public void normalize ()
  {
    templateBody.normalizeBodies ();
  }

  public void serialize (final XmlContentHandler contentHandler)
    throws SAXException
  {
    // Emits a start event and a matching end event for the xsl:processing-instruction name, with a
    // null second argument and the untyped-any type, so the output is an empty element: neither
    // the name AVT nor the body children are written.
    contentHandler.startElement (XslConstants.XSL_PROCESSING_INSTRUCTION, null, XSDL.UNTYPED_ANY);
    contentHandler.endElement (XslConstants.XSL_PROCESSING_INSTRUCTION, null, XSDL.UNTYPED_ANY);
  }

}
