/*
 * Writes a processing-instruction model node as an XSL processing-instruction element with no
 * attributes. Its children are the node's template body, each formatted by the style.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmProcessingInstruction;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based processing instruction node formatter.
 */
class ProcessingInstructionNodeFormatter implements TmProcessingInstructionFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmProcessingInstruction processingInstruction = (TmProcessingInstruction) node;
        
        handler.startElement(XslConstants.XSL_PROCESSING_INSTRUCTION, null, XSDL.UNTYPED_ANY);
        try {
            // Each child goes back through style.format, which is how nested content of any depth
            // gets written.
            TemplateBodyWriter.formatTemplateBody(processingInstruction.getTemplateBody(), handler, style);
            
        } finally {
            handler.endElement(XslConstants.XSL_PROCESSING_INSTRUCTION, null, XSDL.UNTYPED_ANY);
        }
    }
}
