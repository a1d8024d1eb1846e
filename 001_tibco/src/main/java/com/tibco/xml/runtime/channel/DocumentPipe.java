/*
 * Wraps a document transformer as a two-channel component. Its data channel is renamed to input,
 * and its output channel keeps its name. Channel lookups, types and modes are all forwarded to the
 * helper, and the document provider is handed straight to it. load sends the given URI to the
 * helper's style channel, so it configures the transformation rather than feeding data.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.xml.channel.dom.DocumentConsumer;
import com.tibco.xml.channel.dom.DocumentProvider;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.Loadable;
import com.tibco.xml.runtime.data.UriListener;

import java.io.IOException;

import org.xml.sax.SAXException;

public class DocumentPipe implements ChannelComponent, DocumentConsumer, Loadable {
	public static final String INPUT_CHANNEL = "input";
	public static final String OUTPUT_CHANNEL = "output";

  /**
   * Holds all the state; this class adds only the channel renaming and the load entry point.
   */
  private DocumentTransformer helper = new DocumentTransformer();

  public Object getChannel(String name) {
    if (name.equals(INPUT_CHANNEL)) {
      return helper.getChannel("data");
    }
    if (name.equals(OUTPUT_CHANNEL)) {
      return helper.getChannel("output");
    }
    throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
  }

  public String getChannelType(String name) {
    if (name.equals(INPUT_CHANNEL)) {
      return helper.getChannelType("data");
    }
    if (name.equals(OUTPUT_CHANNEL)) {
      return helper.getChannelType("output");
    }
    throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
  }

  public int getChannelMode(String name) {
    if (name.equals(INPUT_CHANNEL)) {
      return helper.getChannelMode("data");
    }
    if (name.equals(OUTPUT_CHANNEL)) {
      return helper.getChannelMode("output");
    }
    throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
  }

  public String[] getChannelNames() {
    return new String[] {INPUT_CHANNEL, OUTPUT_CHANNEL};
  }

  public void setDocumentProvider(DocumentProvider provider) {
    helper.setDocumentProvider(provider);
  }

  public void load(String uri) throws SAXException, IOException {
    // getChannelNames does not list the style channel and getChannel does not map it, so load is
    // this component's only route to it.
    UriListener styleChannel = (UriListener)helper.getChannel("style");
    styleChannel.onUri(uri);
  }
}
