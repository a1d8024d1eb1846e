/*
 * Links a component that needs a document locator to one that supplies it. The from channel is the
 * locator-aware side and receives the to channel's supplier, so the locator flows against the
 * direction of the connection. disconnect sets the provider to null without consulting the
 * supplier.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;
import com.tibco.xml.runtime.data.LocatorAware;
import com.tibco.xml.runtime.data.LocatorSupplier;

public class DocumentLocatorConnectionBuilder implements ConnectionBuilder {
	public static final String CLASS_NAME = "com.tibco.xml.runtime.connector.DocumentLocatorGetConnectionBuilder";

	public void connect(ChannelComponent fromComponent, String fromChannel, ChannelComponent toComponent, String toChannel) {
		LocatorSupplier supplier = (LocatorSupplier)toComponent.getChannel(toChannel);
		LocatorAware target = (LocatorAware)fromComponent.getChannel(fromChannel);
		target.setLocatorProvider(supplier);
	}

  public void disconnect(ChannelComponent fromComponent, String fromChannel, ChannelComponent toComponent, String toChannel) {
    LocatorAware target = (LocatorAware)fromComponent.getChannel(fromChannel);
    target.setLocatorProvider(null);
  }
}
