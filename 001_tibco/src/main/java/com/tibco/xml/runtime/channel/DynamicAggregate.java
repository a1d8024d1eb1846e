/*
 * Extends a component assembly with one extra string input that names the configuration the
 * assembly should load. Every other channel lookup, type and mode query is forwarded to the
 * assembly, so the channels on offer are whatever the assembly reports plus the config channel.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.xml.processor.ComponentAssembly;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectorRegistry;
import com.tibco.xml.runtime.RegistryAware;
import com.tibco.xml.runtime.connector.StringConnectionBuilder;
import com.tibco.xml.runtime.data.StringListener;

import java.io.IOException;

import org.xml.sax.SAXException;

public class DynamicAggregate implements ChannelComponent, RegistryAware {
 public static final String CONFIG_CHANNEL_NAME = "com.tibco.xml.runtime.processor.DynamicAggregate.Channel.config";
 private ConnectorRegistry registry = null;
 private ComponentAssembly delegate = new ComponentAssembly();
 private ConfigChannel configChannel = new ConfigChannel();

 public Object getChannel(String channelName) {
  // The config name is checked first, so it takes precedence over any assembly channel with the
  // same name.
  if (channelName.equals(CONFIG_CHANNEL_NAME)) {
   return configChannel;
  }

  return delegate.getChannel(channelName);
 }

 public String getChannelType(String channelName) {
  if (channelName.equals(CONFIG_CHANNEL_NAME)) {
   return StringConnectionBuilder.CHANNEL_TYPE;
  }

  return delegate.getChannelType(channelName);
 }

 public int getChannelMode(String channelName) {
  if (channelName.equals(CONFIG_CHANNEL_NAME)) {
   return MODE_INPUT;
  }

  return delegate.getChannelMode(channelName);
 }

 public String[] getChannelNames() {
  String[] delegateNames = delegate.getChannelNames();

  // The config channel is appended last. Example: assembly channels in and out give the list in,
  // out, config.
  String[] channelNames = new String[delegateNames.length + 1];
  System.arraycopy(delegateNames, 0, channelNames, 0, delegateNames.length);
  channelNames[delegateNames.length] = CONFIG_CHANNEL_NAME;

  return channelNames;
 }
 
 // Loads the delegate assembly from the configuration URI received on the config channel.
 class ConfigChannel implements StringListener {
  public void onString(String config) throws SAXException {
   try {
    delegate.load(config);
   }
   catch (IOException ioE) {
    // onString may only throw SAXException, so I/O failures from loading are wrapped in one.
    throw new SAXException(ioE);
   }
  }
 }

 public void setRegistry(ConnectorRegistry registry) {
  this.registry = registry;
 }
}
