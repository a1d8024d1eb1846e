/*
 * Shares one lazily created JMS connection among callers, looking up the connection factory
 * through JNDI. openConnection counts each holder and closeConnection releases it; the count never
 * closes the connection directly. Instead run, on a thread of its own, checks once a second and
 * closes the connection when nobody holds it. closeManager stops that loop and closes the
 * connection at once, even if holders remain.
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

public class JmsConnectionManager implements Runnable {
	private InitialContext initialContext;
	private String userName;
	private String password;
	private ConnectionFactory connectionFactory;
	private Connection	connection;
	private int openCount;
	private boolean closed;

	public JmsConnectionManager(InitialContext initialContext, String userName, String password) {
		this.initialContext = initialContext;
		this.userName = userName;
		this.password = password;
	}

	public void closeManager() {
		closed = true;
		closeIdleConnection();
	}

	public void run() {
		while (!closed) {
			// Cheap unlocked pre-check; closeIdleConnection repeats the test under the lock before
			// closing.
			if (openCount == 0 && connection != null) {
				closeIdleConnection();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				closed = true;
			}
		}

	}

	// closes the shared connection when no caller holds it, or when the manager is closed
	private synchronized void closeIdleConnection() {
		if (connection != null && (openCount == 0 || closed)) {
			Connection idle = connection;
			connection = null;
			try {
				idle.close();
			} catch (JMSException e) {
				// The connection is dropped either way; a later openConnection creates a new one.
			}
		}
	}

	public synchronized Connection openConnection(String factoryName) {
		try {
			// The factory is looked up on every call, but it is used only when no connection
			// exists, so a different factoryName reuses the current connection.
			connectionFactory = lookupConnectionFactory(factoryName);
			openCount++;
			if (connection == null) {
				connection = connectionFactory.createConnection(userName, password);
				connection.start();
			}
			return connection;
		} catch (NamingException e) {
			throw new RuntimeWrapException(e);
		} catch (JMSException e) {
			throw new RuntimeWrapException(e);
		} catch (Exception e) {
			throw new RuntimeWrapException(e);
		}
	}

	public synchronized void closeConnection(Connection connection) {
		// Only lowers the count; the connection can stay open up to about a second until run
		// notices.
		openCount--;
	}

	private ConnectionFactory lookupConnectionFactory(String factoryName) throws Exception {
		Object cfObj = initialContext.lookup(factoryName);
		if (cfObj instanceof Reference) {
			cfObj = NamingManager.getObjectInstance(cfObj, null, null, null);
		}
		return (ConnectionFactory)cfObj;
	}

}
