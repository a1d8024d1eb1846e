/*
 * Applies a style sheet to each incoming DOM document through JAXP and sends the resulting DOM to
 * the output helper. A URI on the style channel is resolved through the injected document
 * provider. The loaded style document and its URI are kept in fields that the transform handler
 * reads for every later document. The provider must be set before any style URI arrives, and each
 * transform uses whatever style is stored at that moment.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DocumentConsumer;
import com.tibco.xml.channel.dom.DocumentProvider;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.MissingConnectionException;
import com.tibco.xml.runtime.data.UriHandler;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DOMTransformDynamic implements 
  DocumentConsumer,
  IBlackBox 
{
  /**
   * Identifies the transform data input.
   */
  public static final String CHANNEL_DATA = "data";
  /**
   * Identifies the style URI input.
   */
  public static final String CHANNEL_STYLE = "style";
  /**
   * Identifies the transform output.
   */
  public static final String CHANNEL_OUTPUT = "output";
  /**
   * Identifies the document consumer.
   */
  public static final String CHANNEL_DOCUMENT_CONSUMER = "DocumentConsumer";
  
  private DocumentProvider documentProvider = null;
  
  // Input handler.
  private DOMHandler dataHandler = new TransformHandler();
   
  // Input handler.
  private UriHandler styleHandler = new StyleHandler();
   
  private DOMMulticastHelper outputs = new DOMMulticastHelper();
  
  /**
   * StyleHandler writes this together with styleUri, and a later style URI replaces both.
   */
  private Document styleDocument = null;
  
  private String styleUri = null; 
  
  /**
   * Receive an XML document to be transformed.
   */
  class TransformHandler implements DOMHandler {
    
    public void process(Document document, String systemId) throws SAXException {
      // A new factory and transformer are built for each document, so a style change applies from
      // the very next document.
      TransformerFactory tf = TransformerFactory.newInstance();
      // Both source and result are DOM trees, so a factory without DOM support is skipped: the
      // method returns and that document produces no output.
      if (!tf.getFeature(DOMSource.FEATURE) || !tf.getFeature(DOMResult.FEATURE)) {
        return;
      }

      Transformer transformer = null;
      try {
        // Giving styleUri as the source's system id lets relative references inside the style
        // sheet resolve against that URI.
        transformer = tf.newTransformer(new DOMSource(styleDocument, styleUri));
      } catch (TransformerConfigurationException e) {
        // Configuration and transform errors are wrapped in SAXException, the only checked
        // exception this method declares.
        throw new SAXException(e);
      }
      
      DOMSource source = new DOMSource(document);
      if (systemId != null) {
        source.setSystemId(systemId);
      }
      
      // With no node supplied, the transformer creates the result node itself, a new Document,
      // which the cast below relies on.
      DOMResult result = new DOMResult();
      
      try {
        transformer.transform(source, result);
      } catch (TransformerException e) {
        throw new SAXException(e);
      }
      
      Document outputDocument = (Document) result.getNode();
      
      // The output goes out with a null system id, because the new document has no location of its
      // own.
      outputs.process(outputDocument, null);
    }
  }
  
  /**
   * Receive a style URI and supply a Style Document.
   */
  class StyleHandler implements UriHandler {
    
    /**
     * Loads the style document synchronously. If getDocument throws, neither field changes,
     * because both assignments come after the call.
     */
    public void process(String uri) throws SAXException {
      if (documentProvider == null) {
        throw new SAXException(new MissingConnectionException(CHANNEL_DOCUMENT_CONSUMER));
      }
      styleDocument = documentProvider.getDocument(uri);
      styleUri = uri;
    }
  }
  
  public void setDocumentProvider(DocumentProvider documentProvider) {
    this.documentProvider = documentProvider;
  }

  public Object getChannel(String name) {
    if (name.equals(CHANNEL_DATA)) {
      return dataHandler;
    } else if (name.equals(CHANNEL_STYLE)) {
      return styleHandler;
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return outputs.getChannel("DOMSupplier");
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
  }

  public String getChannelType(String name) {
    if (name.equals(CHANNEL_DATA)) {
      return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
    } else if (name.equals(CHANNEL_STYLE)) {
      return "com.tibco.xml.runtime.connector.UriConnectionBuilder";
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }
  }

  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_DATA)) {
      return 1;
    } else if (name.equals(CHANNEL_STYLE)) {
      return 1;
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return 0;
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }
  }

  public String[] getChannelNames() {
    return new String[] {
      CHANNEL_DATA,
      CHANNEL_STYLE,
      CHANNEL_OUTPUT
    };
  }
}
