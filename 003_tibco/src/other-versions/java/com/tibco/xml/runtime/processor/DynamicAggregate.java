/*
 * Adds a string configuration channel to an Aggregate it owns and passes every other channel
 * request straight to that Aggregate. A string arriving on the configuration channel is handed to
 * the Aggregate's setConfiguration, so configuration comes in as channel data rather than a setup
 * call.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.processor.Aggregate;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IContextConsumer;
import com.tibco.xml.runtime.IContextProvider;
import com.tibco.xml.runtime.data.StringHandler;

import java.io.IOException;

import org.xml.sax.SAXException;

public class DynamicAggregate implements
  IBlackBox,
  IContextConsumer {

  /**
   * This name is checked before delegating, so an aggregate channel with the same name could not
   * be reached.
   */
  public final static String CHANNEL_CONFIG = "com.tibco.xml.runtime.processor.DynamicAggregate.Channel.config";
  private IContextProvider contextProvider = null;
  
  private Aggregate aggregate = new Aggregate();
  

  class ConfigHandler implements StringHandler {

    public void process(String xslt) throws SAXException {
      try {
        aggregate.setConfiguration(xslt);
      } catch (IOException e) {
        // IOException is wrapped because process may only throw SAXException.
        throw new SAXException(e);
      }
    }
  }
  
  private ConfigHandler configInput = new ConfigHandler();


  public void setContextProvider(IContextProvider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public Object getChannel(String name) {
    if (name.equals(CHANNEL_CONFIG)) {
      return configInput;
    } else {
      return aggregate.getChannel(name);
    }
  }

  public String getChannelType(String name) {
    if (name.equals(CHANNEL_CONFIG)) {
      return "com.tibco.xml.runtime.connector.StringConnectionBuilder";
    } else {
      return aggregate.getChannelType(name);
    }
  }

  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_CONFIG)) {
      return 1;
    } else {
      return aggregate.getChannelMode(name);
    }
  }

  public String[] getChannelNames() {
    String[] names = aggregate.getChannelNames();
    // The result is one slot larger than the aggregate's list. With two aggregate names it holds
    // three, and the configuration name goes last at index 2.
    String[] result = new String[names.length+1];
    System.arraycopy(names, 0, result, 0, names.length);
    result[names.length] = CHANNEL_CONFIG;
    return result;
  }
 
  
}
