/*
 * Routes each incoming DOM document to one of two output groups, chosen by the last boolean
 * received on the control channel. The control handler only stores the flag. The data handler
 * reads that flag for each document and forwards the document and its system id to the matching
 * multicast helper. A control value therefore affects only documents that arrive after it, and it
 * stays in force until the next one.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.BooleanHandler;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DOMGate implements IBlackBox {
  
  /**
   * Identifies the inbound XML document.
   */
  public static final String CHANNEL_IN_DATA = "input";
  
  /**
   * Identifies the inbound control flag.
   */
  public static final String CHANNEL_IN_CONTROL = "control";
  
  /**
   * Identifies the XML document to be forwarded
   * if the control flag is "true".
   */
  public static final String CHANNEL_OUT_TRUE = "true";
  
  /**
   * Identifies the XML document to be forwarded
   * if the control flag is "false".
   */
  public static final String CHANNEL_OUT_FALSE = "false";
  
  // Current control flag value.
  private boolean controlFlag = false;
  
  // Input handler.
  private DOMHandler dataInput = new DataHandler();
  
  // Input handler.
  private BooleanHandler controlInput = new ControlHandler();
  
  private DOMMulticastHelper trueOutputs = new DOMMulticastHelper();
  
  /**
   * Also receives every document sent before any control value arrives, since the flag starts
   * false.
   */
  private DOMMulticastHelper falseOutputs = new DOMMulticastHelper();
  
  /*
   *  Control flag input handler.
   */
  class ControlHandler implements BooleanHandler {
    
    /**
     * Only the newest value counts: true followed by false sends the next document to the false
     * outputs.
     */
    public void process(boolean value) {
      /// TODO: Reset on 'false' ?
      controlFlag = value;
    }

  }
  
  /*
   * Document input handler.
   */
  class DataHandler implements DOMHandler {
    
    public void process(Document document, String systemId) throws SAXException {
      // The flag is read for each document, so true followed by documents A and B routes both A
      // and B to the true outputs.
      if (controlFlag) {
        trueOutputs.process(document, systemId);
      } else {
        falseOutputs.process(document, systemId);
      }
    }
  }
  
  /**
   * The name must be non-null because it is the receiver of equals. Any other name throws
   * IllegalArgumentException naming the class and the requested channel. The output names return
   * each helper's "DOMSupplier" channel, not the helper itself.
   */
  public Object getChannel(String name) {
    if (name.equals(CHANNEL_IN_DATA)) {
      return dataInput;
    } else if (name.equals(CHANNEL_IN_CONTROL)) {
      return controlInput;
    } else if (name.equals(CHANNEL_OUT_TRUE)) {
      return trueOutputs.getChannel("DOMSupplier");
    } else if (name.equals(CHANNEL_OUT_FALSE)) {
      return falseOutputs.getChannel("DOMSupplier");
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
  }

  public String getChannelType(String name) {
    if (name.equals(CHANNEL_IN_DATA)) {
      return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
    } else if (name.equals(CHANNEL_IN_CONTROL)) {
      return "com.tibco.xml.runtime.connector.BooleanConnectionBuilder";
    } else if (name.equals(CHANNEL_OUT_TRUE)) {
      return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
    } else if (name.equals(CHANNEL_OUT_FALSE)) {
      return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }
  }

  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_IN_DATA)) {
      return 1;
    } else if (name.equals(CHANNEL_IN_CONTROL)) {
      return 1;
    } else if (name.equals(CHANNEL_OUT_TRUE)) {
      return 0;
    } else if (name.equals(CHANNEL_OUT_FALSE)) {
      return 0;
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }
  }

  /**
   * A new array is built on each call, so a caller may change it without affecting later calls.
   */
  public String[] getChannelNames() {
    return new String[] {
      CHANNEL_IN_DATA,
      CHANNEL_IN_CONTROL,
      CHANNEL_OUT_TRUE,
      CHANNEL_OUT_FALSE
    };
  }
}
