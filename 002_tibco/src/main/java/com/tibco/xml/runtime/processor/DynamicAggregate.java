/*
 * Wraps an Aggregate as a black box and adds one extra input channel that takes a configuration
 * string. Channel lookups, types, modes and names are answered here for that extra channel and
 * passed to the wrapped Aggregate for every other name. To the outside, the channels are therefore
 * the Aggregate's own plus the configuration channel. A string pushed into the configuration
 * channel goes through the inner handler to the Aggregate's setConfiguration.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.processor.Aggregate;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IContextConsumer;
import com.tibco.xml.runtime.IContextProvider;
import com.tibco.xml.runtime.data.StringHandler;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * A Dynamic Aggregate is an Aggregate which can be configured at run time.
 * It has an additional configuration input channel. A string received on it
 * is passed to the Aggregate as its configuration.
 */
public class DynamicAggregate 
implements IBlackBox, IContextConsumer {

  public DynamicAggregate() {
  }
  
  public static final String CHANNEL_CONFIG =
      "com.tibco.xml.runtime.processor.DynamicAggregate.Channel.config";
  
  /**
   * @see IBlackBox#getChannel(java.lang.String)
   */
  public Object getChannel(String name) {
    // The configuration name is checked first, so it is never forwarded to the Aggregate; any
    // other name, known or not, is left to the Aggregate to resolve.
    if (name.equals(CHANNEL_CONFIG)) {
      return configHandler;
    }
    return aggregate.getChannel(name);
  }

  /**
   * @see IBlackBox#getChannelType(java.lang.String)
   */
  public String getChannelType(String name) {
    if (name.equals(CHANNEL_CONFIG)) {
      return "com.tibco.xml.runtime.connector.StringConnectionBuilder";
    }
    return aggregate.getChannelType(name);
  }

  /**
   * @see IBlackBox#getChannelMode(java.lang.String)
   */
  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_CONFIG)) {
      // Mode 1 is the value the input channels of the other processors in this package report, so
      // the configuration channel is declared as an input.
      return 1;
    }
    return aggregate.getChannelMode(name);
  }

  /**
   * @see IBlackBox#getChannelNames()
   */
  public String[] getChannelNames() {
    // Builds a new array one slot longer than the Aggregate's list; e.g. with 3 Aggregate channels
    // the result has 4 entries, with the configuration channel last at index 3.
    String[] names = aggregate.getChannelNames();
    String[] res = new String[names.length + 1];
    System.arraycopy(names, 0, res, 0, names.length);
    res[names.length] = CHANNEL_CONFIG;
    return res;
  }
  
  class ConfigurationHandler implements StringHandler {

    /**
     * @see StringHandler#process(java.lang.String)
     */
    public void process(String configuration) throws SAXException {
      try {
        aggregate.setConfiguration(configuration);
      } catch (IOException e) {
        // The IOException is wrapped because StringHandler.process declares only SAXException, so
        // the failure travels back to whoever sent the configuration string.
        throw new SAXException(e);
      }
    }
  }

  /**
   * 
   * @see IContextConsumer#setContextProvider(com.tibco.xml.runtime.IContextProvider)
   */
  public void setContextProvider(IContextProvider contextProvider) {
    this.contextProvider = contextProvider;
  }

  private IContextProvider contextProvider = null;
  /**
   * Both objects are created with the processor; the handler reaches this Aggregate through its
   * enclosing instance.
   */
  private Aggregate aggregate = new Aggregate();
  private ConfigurationHandler configHandler = new ConfigurationHandler();
  
}
