/*
 * Opens one JMS connection lazily on the first openConnection call, using a connection factory
 * looked up in the JNDI context, starts it, and hands that same connection to every later caller
 * while counting how many currently hold it; closeConnection lowers the count. run is meant for a
 * background thread: it polls once a second until closeManager is called or the thread is
 * interrupted, calling checkIdle whenever the count is zero and a connection exists.
 */
package com.tibco.xml.soap.impl.transport.jms;

import com.tibco.util.RuntimeWrapException;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;

/**
 * Shares a single JMS connection created from a connection factory looked up in JNDI and
 * counts how many users currently hold it.
 */
public class JmsConnectionManager implements Runnable {
  private InitialContext context;
  private String username;
  private String password;
  private ConnectionFactory connectionFactory;
  private Connection connection;

  /**
   * number incremented every time a connection is opened and decremented when closed.
   */
  private int referenceCount;
  private boolean closed;

  public JmsConnectionManager(InitialContext context, String username, String password) {
    this.context = context;
    this.username = username;
    this.password = password;
  }

  public void closeManager() {
    closed = true;
    checkIdle();
  }

  @Override
  public void run() {
    while (!closed) {
      if ((referenceCount == 0) && (this.connection != null)) {
        // connection is unused
        checkIdle();
      }
      try {
        Thread.sleep(1000);
      }
      catch (java.lang.InterruptedException e) {
        // Interruption ends the polling loop by marking the manager closed instead of propagating.
        closed = true;
      }
    }
  }

  private synchronized void checkIdle() {
    // idle connections are not handled here
  }

  public synchronized Connection openConnection(String factoryName) {
    try {
      // The factory is looked up on every call, but once a connection exists it is returned as is,
      // so a different factoryName on a later call still gets the first connection.
      connectionFactory = lookupConnectionFactory(factoryName);
      referenceCount++;
      if (connection == null) {
        connection = connectionFactory.createConnection(username, password);
        connection.start();
      }
      return connection;
    }
    catch (NamingException e) {
      throw new RuntimeWrapException(e);
    }
    catch (JMSException e) {
      throw new RuntimeWrapException(e);
    }
    catch (Exception ew) {
      throw new RuntimeWrapException(ew);
    }
  }

  public synchronized void closeConnection(Connection connection) {
    referenceCount--;
  }

  private ConnectionFactory lookupConnectionFactory(String factoryName) throws Exception {
    Object factory = context.lookup(factoryName);

    // A provider may bind the factory as a JNDI Reference; NamingManager turns it into the real
    // object, here with no name, context or environment.
    if (factory instanceof Reference) {
      factory = NamingManager.getObjectInstance(factory, null, null, null);
    }

    return (ConnectionFactory)factory;
  }
}
