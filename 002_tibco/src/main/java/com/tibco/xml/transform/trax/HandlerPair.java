/*
 * Pairs the content handler that receives transform output with an optional handler for output
 * settings; TransformerImpl leaves the second one null for XiNode, DOM and SAX results.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.serialization.OutputConfigHandler;

class HandlerPair {
   private final XmlContentHandler contentHandler;
   private final OutputConfigHandler configHandler;

   public HandlerPair(XmlContentHandler contentHandler, OutputConfigHandler configHandler) {
      this.contentHandler = contentHandler;
      this.configHandler = configHandler;
   }

   public XmlContentHandler getContentHandler() {
      return this.contentHandler;
   }

   public OutputConfigHandler getConfigHandler() {
      return this.configHandler;
   }
}
