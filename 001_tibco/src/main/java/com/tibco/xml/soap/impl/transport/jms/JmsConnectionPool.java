/*
 * Shares one started JMS connection among callers and closes it once nobody holds it.
 * getConnection resolves the factory through JNDI, counts the caller, and creates and starts the
 * connection only when none is open; release only lowers the count. When run on its own thread,
 * the loop checks every second and closes the connection at a zero count, so a later getConnection
 * opens a fresh one. close stops that loop and closes the connection whatever the count.
 */
package com.tibco.xml.soap.impl.transport.jms;

import com.tibco.util.RuntimeWrapException;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;

/**
 * Manages reference counting for a shared JMS connection.
 */
public class JmsConnectionPool implements Runnable {

  private InitialContext context;
  private String username;
  private String password;
  private ConnectionFactory connectionFactory;
  private Connection connection;
  private int refCount;
  private boolean closed;
  

  public void close() {
    closed = true;
    closeConnection();
  }

  public void run() {
    while (!closed) {
      if (refCount == 0 && connection != null) {
        closeConnection();
      }
      try {
        Thread.sleep(1000);
      }
      catch (InterruptedException ex) {
        closed = true;
      }
    }
  }
  
  private synchronized void closeConnection() {
    // The open connection is closed only at a zero count or after close(); for example, two
    // getConnection calls and one release leave a count of 1, so the idle loop keeps it.
    if (connection != null && (refCount == 0 || closed)) {
      Connection idle = connection;
      connection = null;
      try {
        idle.close();
      }
      catch (JMSException ex) {
        // dropped either way; a later getConnection creates a new one
      }
    }
  }
  
  public synchronized Connection getConnection(String factoryName)  {
    try {
      this.connectionFactory = lookupFactory(factoryName);
      this.refCount++;
      if (connection == null) {
        connection = connectionFactory.createConnection(username, password);
        connection.start();
      }
      return connection;      
    }
    catch (NamingException ex) {
      throw new RuntimeWrapException(ex);
    }
    catch (JMSException ex) {
      throw new RuntimeWrapException(ex);
    }
    catch (Exception ex) {
      throw new RuntimeWrapException(ex);
    }
  }
  
  public synchronized void release(Connection connection) {
    this.refCount--;
  }
  
  private ConnectionFactory lookupFactory(String name) 
  throws Exception {
    // A JNDI Reference is turned into the factory object through NamingManager before the cast.
    Object object = context.lookup(name);
    if (object instanceof Reference)
      object = javax.naming.spi.NamingManager.getObjectInstance(
        object, null, null, null);      
    return (ConnectionFactory)object;
  }


  public JmsConnectionPool(InitialContext context, String username, 
  String password) {
    this.context = context;
    this.username = username;
    this.password = password;
  }


}
