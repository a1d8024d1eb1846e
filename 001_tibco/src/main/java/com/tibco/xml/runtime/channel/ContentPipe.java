/*
 * Turns URIs that arrive as strings on the input channel into content events on the output
 * channel. Each string goes to the content provider, which writes the fetched content straight
 * into the output multicast helper, so every consumer attached to that helper receives it.
 * setContentProvider must be called before the first string arrives.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.channel.content.helpers.ContentMulticastHelper;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.connector.StringConnectionBuilder;
import com.tibco.xml.runtime.data.StringListener;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class ContentPipe implements ChannelComponent, ContentConsumer {
  public static final String INPUT_CHANNEL = "input";
  public static final String OUTPUT_CHANNEL = "output";
  
  /**
   * Set through setContentProvider and used for every input string.
   */
  ContentProvider contentProvider = null;
  StringListener inputChannel = new ContentInput();
  ContentMulticastHelper outputMulticast = new ContentMulticastHelper();
  private List items = new ArrayList();

  public Object getChannel(String name) {
    if (name.equals(INPUT_CHANNEL)) {
      return inputChannel;
    }
    if (name.equals(OUTPUT_CHANNEL)) {
      // Unlike the input, the output channel returns the multicast helper object itself.
      return outputMulticast;
    }
    throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
  }

  public String getChannelType(String name) {
    if (name.equals(INPUT_CHANNEL)) {
      return StringConnectionBuilder.CHANNEL_TYPE;
    }
    if (name.equals(OUTPUT_CHANNEL)) {
      return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
    }
    throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
  }

  public int getChannelMode(String name) {
    if (name.equals(INPUT_CHANNEL)) {
      return MODE_INPUT;
    }
    if (name.equals(OUTPUT_CHANNEL)) {
      return MODE_OUTPUT;
    }
    throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
  }

  public String[] getChannelNames() {
    return new String[] {INPUT_CHANNEL, OUTPUT_CHANNEL};
  }

  // Fetches the content at the received URI and sends it to the output.
  class ContentInput implements StringListener {
    /**
     * A SAXException from fetching or from downstream consumers propagates to whoever sent the
     * string.
     */
    public void onString(String uri) throws SAXException {
      contentProvider.getContent(uri, outputMulticast);
    }
  }

  public void setContentProvider(ContentProvider contentProvider) {
    this.contentProvider = contentProvider;
  }
}
