/*
 * Keeps an ordered list of type URI handlers and passes each setTypeURI call on to all of them in
 * the order they were added. Both channel names resolve to this object, so it can sit between a
 * type URI source and several consumers.
 */
package com.tibco.xml.channel.typeuri.helpers;

import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.runtime.IBlackBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class TypeURIMulticastHelper implements TypeURIHandler, TypeURISupplier, IBlackBox {

  public static final String CHANNEL_INPUT = "input";
  public static final String CHANNEL_OUTPUT = "output";
  
  public Object getChannel(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      return this;
    } else if (channelName.equals(CHANNEL_OUTPUT)) {
      return this;
    } else {
      throw new IllegalArgumentException(this.getClass().getName() + ".getChannel('"+channelName+"')");
    }
  }
  
  public String getChannelType(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
    } else if (channelName.equals(CHANNEL_OUTPUT)) {
      return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
    } else {
      throw new IllegalArgumentException(this.getClass().getName() + ".getChannelType('"+channelName+"')");
    }
  }

  public int getChannelMode(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      // The input side has mode 1 and the output side has mode 0, while both channels report the
      // same connection builder type.
      return 1;
    } else if (channelName.equals(CHANNEL_OUTPUT)) {
      return 0;
    } else {
      throw new IllegalArgumentException (this.getClass().getName() + ".getChannelMode('"+channelName+"')");
    }
  }

  public String[] getChannelNames() {
    return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
  }

  public void setTypeURI(String typeURI) throws IOException, SAXException {
    // The size is read once before the loop, so a handler added during dispatch is not called. The
    // list must not shrink while dispatch runs. If a handler throws, the exception propagates and
    // later handlers are skipped.
    int len = handlers.size();
    for (int i=0; i<len; i++) {
      TypeURIHandler handler = (TypeURIHandler) handlers.get(i);
      handler.setTypeURI(typeURI);
    }
  }
  
  public void addTypeURIHandler(TypeURIHandler handler) {
    // Duplicates are kept, so a handler added twice receives each type URI twice.
    handlers.add(handler);
  }
  
  public void removeTypeURIHandler(TypeURIHandler handler) {
    // Removes only the first entry equal to the handler, and removing one that was never added
    // changes nothing.
    handlers.remove(handler);
  }

  /**
   * A raw list of TypeURIHandler entries with package access, and each element is cast on use in
   * setTypeURI.
   */
  List handlers = new ArrayList();
}
