package com.tibco.xml.xvalidate;

import com.tibco.xml.adjuncts.channel.AdjunctConsumer;
import com.tibco.xml.adjuncts.channel.AdjunctHandler;
import com.tibco.xml.adjuncts.channel.AdjunctProvider;
import com.tibco.xml.adjuncts.channel.AdjunctSupplier;
import com.tibco.xml.adjuncts.channel.helpers.AdjunctTermination;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.runtime.IBlackBox;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Associates adjuncts with instance documents.
 *
 * <pre>
 * When setTypeURI is called, the adjunct for that type URI is retrieved from
 * the AdjunctProvider and passed on to the AdjunctHandler.
 * </pre>
 */
public class AdjunctAssociator
  implements AdjunctConsumer
           , AdjunctSupplier
           , XmlRemarkSupplier
           , TypeURIHandler
           , IBlackBox {

  /**
   * The name of the type URI handler channel.
   */
  public static final String CHANNEL_TYPE_URI_HANDLER = "TypeURIHandler";

  /**
   * The name of the adjunct supplier channel.
   */
  public static final String CHANNEL_ADJUNCT_SUPPLIER = "AdjunctSupplier";

  /**
   * The name of the adjunct consumer channel.
   */
  public static final String CHANNEL_ADJUNCT_CONSUMER = "AdjunctConsumer";

  /**
   * The name of the remark supplier channel.
   */
  public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

  /**
   * This method will be called by the blackbox owner to retrieve a reference
   * to the requested channel. The channel can be used as supplied - no
   * connection is assumed to be necessary.
   * <p>
   * Channel references must be kept as private members of this class. They
   * should not be exposed through get-Accessors.
   *
   * @param channelName  - the name of a channel. The Object returned must be castable
   *                       to the type of channel supported by this type of Blackbox.
   * @return             - a reference object to the named channel. This method should
   *                       never return null under any circumstance.
   */
  public Object getChannel(String channelName) {
    
    // All four channel names resolve to this same object, because the class implements every
    // channel interface itself. Any other name throws instead of returning null, and a null name
    // throws NullPointerException from equals.
    if (channelName.equals(CHANNEL_TYPE_URI_HANDLER)) {
      return this;
    }

    if (channelName.equals(CHANNEL_ADJUNCT_SUPPLIER)) {
      return this;
    }

    if (channelName.equals(CHANNEL_ADJUNCT_CONSUMER)) {
      return this;
    }

    if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
      return this;
    }

    throw new IllegalArgumentException(this.getClass().getName() + ".getChannel('" + channelName + "')");
  }

  /**
   * Returns the class name of the specified channel's XmlChannel connection builder.
   * <p>
   * This is the class that would be used to construct a channel connection if the
   * BlackBox were configured through the use of an EnterpriseChannelConfig object.
   *
   * @param   channelName the name of the channel
   * @return  a string containing the name of a class which implements BlackBoxConnection
   */
  public String getChannelType(String channelName) {
    // The supplier channel maps to the put builder and the consumer channel to the get builder.
    // The names here must stay in step with getChannel, getChannelMode and getChannelNames.
    if (channelName.equals(CHANNEL_TYPE_URI_HANDLER)) {
      return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
    }

    if (channelName.equals(CHANNEL_ADJUNCT_SUPPLIER)) {
      return "com.tibco.xml.adjuncts.channel.runtime.AdjunctPutConnectionBuilder";
    }

    if (channelName.equals(CHANNEL_ADJUNCT_CONSUMER)) {
      return "com.tibco.xml.adjuncts.channel.runtime.AdjunctGetConnectionBuilder";
    }

    if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
      return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
    }

    throw new IllegalArgumentException(this.getClass().getName() + ".getChannelType('" + channelName + "')");
  }

  /**
   * Returns the integer mode of operation of the specified channel.
   *
   * @param   channelName the name of the channel
   * @return  an integer: the mode of the channel
   */
  public int getChannelMode(String channelName) {
    // Only the type URI channel reports mode 1. The other three report 0.
    if (channelName.equals(CHANNEL_TYPE_URI_HANDLER)) {
      return 1;
    }

    if (channelName.equals(CHANNEL_ADJUNCT_SUPPLIER)) {
      return 0;
    }

    if (channelName.equals(CHANNEL_ADJUNCT_CONSUMER)) {
      return 0;
    }

    if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
      return 0;
    }

    throw new IllegalArgumentException(this.getClass().getName() + ".getChannelMode('" + channelName + "')");
  }

  /**
   * Gets the names of all the channels this blackbox implements.
   *
   * @return an array of Strings, each being the name of a channel
   */
  public String[] getChannelNames() {
    // Lists exactly the names that getChannel accepts. Adding a channel means updating all four
    // channel methods together.
    return new String[]{CHANNEL_TYPE_URI_HANDLER, CHANNEL_ADJUNCT_SUPPLIER, CHANNEL_ADJUNCT_CONSUMER, CHANNEL_REMARK_SUPPLIER};
  }

  /**
   * Handle the TypeURI notification that is to be associated with the current
   * instance document.
   *
   * @param  value           the value of the TypeURI for the current instance document
   * @throws IOException     a problem occurred somewhere in the channel
   * @throws SAXException    a problem occurred while processing the input
   */
  public void setTypeURI(String value) throws IOException, SAXException {
    //If we have the TypeURI we can retrieve an adjunct from the provider
    if (adjunctProvider != null) {
      // The handler gets a putAdjunct call for every type URI, with null when the provider has no
      // adjunct. AdjunctProcessorDriver, for one, overwrites its stored document with that null
      // and then skips adjunct processing.
      Document adjunct = adjunctProvider.getAdjunct(value);

      //If we have an instance this is a match
      if (adjunct != null) {
        //Put the adjunct in the handler
        adjunctHandler.putAdjunct(value,adjunct);
      }
      else {
        //Put a null adjunct in the handler
        adjunctHandler.putAdjunct(value,null);
      }
    }
    else {
      // No default provider exists, unlike the handler, so the provider must be set before the
      // first type URI arrives.
      throw new RuntimeException("AdjunctProvider must be set before calling setTypeURI");
    }
  }

  /**
   * Set the AdjunctHandler that will handle the adjuncts that are received from
   * the AdjunctProvider.
   *
   * @param handler          the AdjunctHandler to receive the adjuncts
   */
  public void setAdjunctHandler(AdjunctHandler handler) {
    //Set the adjunctHandler, if we recieve null create a default
    if (handler != null) {
      // A null handler installs AdjunctTermination, so adjunctHandler is never null and setTypeURI
      // does not check it.
      adjunctHandler = handler;
    }
    else {
      adjunctHandler = new AdjunctTermination();
    }
  }

  /**
   * Set the AdjunctProvider to be used to retrieve adjuncts.
   *
   * @param provider         The adjunct provider to be used to retrieve adjuncts
   */
  public void setAdjunctProvider(AdjunctProvider provider) {
    // A null provider is accepted here. It makes the next setTypeURI throw.
    adjunctProvider = provider;
  }

  /**
   * Set the handler for remarks.
   *
   * @param handler          the XmlRemark handler
   */
  public void setXmlRemarkHandler(XmlRemarkHandler handler) {
    // Null restores the XmlRemarkThrower singleton, the same value the field starts with.
    if (handler != null) {
      remarkHandler = handler;
    }
    else {
      remarkHandler = XmlRemarkThrower.getInstance();
    }
  }

  /**
   * The adjunctHandler to receive the adjuncts from the adjunctProvider.
   */
  private AdjunctHandler adjunctHandler = new AdjunctTermination();

  /**
   * The adjunctProvider to retrieve adjuncts from.
   */
  private AdjunctProvider adjunctProvider = null;

  /**
   * Handler for remarks.
   */
  private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();
}
