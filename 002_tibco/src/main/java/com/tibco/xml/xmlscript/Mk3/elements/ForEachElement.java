/*
 * Runs the element's children once for each node selected by the select attribute, making each
 * node the script context's current node in turn. Items that are not XmlCursor4DOM are skipped.
 * The previous current node is put back after the loop.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XplConstants;
import com.tibco.xml.xmlscript.XPLScriptAccess;
import com.tibco.xml.xmlscript.XPLScriptContext;
import com.tibco.xml.xmlscript.XPLScriptElement;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Implements &lt;foreach&gt;.
 */
public class ForEachElement implements XPLScriptElement
{
   public void execute(Element elem, XPLScriptAccess access, XPLScriptContext context, XPLScriptSite site) throws XmlScriptException, SAXException
   {
      XmlCursor4DOM xe = new XmlCursor4DOM(elem);
      String selectXpath = xe.getAttributeStringValue(XplConstants.SELECT);
      if(selectXpath == null ||selectXpath.length()==0)
      {
          throw new MissingAttributeException(XplConstants.SELECT,elem);
      }
      XmlSequence iterator = context.evaluateXPathToNodeIterator(selectXpath, elem);
      // Saved so the loop's node changes do not leak out to the siblings that follow.
      Node oldContext = context.getCurrentNode();
      // The size is read once up front; an empty selection runs nothing and still restores the old
      // node.
      int count = iterator.size();
      for(int i=0;i<count;i++)
      {
         XmlItem item = iterator.getItem(i);
         if(item instanceof XmlCursor4DOM)
         {
            XmlCursor4DOM xelem = (XmlCursor4DOM)item;
            // treat foreach like context for Node type items
            context.setCurrentNode(xelem.getCurrentNode());
            context.executeChildren(elem);
         }
      }
      // Reached only on normal completion; if a child throws, the current node is left at the item
      // being processed.
      context.setCurrentNode(oldContext);
   }
}
