/*
 * Lets a component be handed the connector registry it works with.
 */
package com.tibco.xml.runtime;

public interface RegistryAware {
  void setRegistry(ConnectorRegistry registry);
}
