/*
 * Closes or releases many kinds of resource through overloads of close, and each overload does
 * nothing when given null. Checked IOException or SQLException from closing is logged at error
 * level and not rethrown, so callers can use these in finally blocks without extra handling. The
 * compiler picks the most specific overload, so a List argument goes to close(List) rather than
 * close(Collection).
 */
package com.velvera.ssm.common;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileLock;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cleaner {
	private static Logger logger = LoggerFactory.getLogger(Cleaner.class);

	/**
	 * Any Closeable, such as a stream, channel or reader, lands here unless a more specific
	 * overload matches.
	 */
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				logger.error("Fails to close a Closeable object, exception {} ", e.getMessage());
			}
		}
	}

	public static void close(Socket c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				logger.error("Fails to close a Socket object, exception {} ", e.getMessage());
			}
		}
	}

	public static void close(ServerSocket aSrvSocket) {
		try {
			if (aSrvSocket != null) {
				aSrvSocket.close();
			}
		} catch (IOException e) {
			logger.error("Fails to close a ServerSocket object, exception {} ", e.getMessage());
		}
	}

	public static void close(JarFile aJarFile) {
		try {
			if (aJarFile != null) {
				aJarFile.close();
			}
		} catch (IOException e) {
			logger.error("Fails to close a JarFile object, exception {} ", e.getMessage());
		}
	}

	public static void close(ResultSet aResultSet) {
		try {
			if (aResultSet != null) {
				aResultSet.close();
			}
		} catch (SQLException e) {
			logger.error("Fails to close a ResultSet object, exception {} ", e.getMessage());
		}
	}

	public static void close(Statement aStatement) {
		try {
			if (aStatement != null) {
				aStatement.close();
			}
		} catch (SQLException e) {
			logger.error("Fails to close a Statement object, exception {} ", e.getMessage());
		}
	}

	public static void close(Connection aConnection) {
		try {
			if (aConnection != null) {
				aConnection.close();
			}
		} catch (SQLException e) {
			logger.error("Fails to close a Connection object, exception {} ", e.getMessage());
		}
	}

	/**
	 * DatagramSocket.close throws no checked exception, so no catch is needed.
	 */
	public static void close(DatagramSocket aDatagramSocket) {
		if (aDatagramSocket != null) {
			aDatagramSocket.close();
		}
	}

	public static void close(FileLock aFileLock) {
		try {
			if (aFileLock != null) {
				aFileLock.release();
			}
		} catch (IOException e) {
			logger.error("Fails to release a FileLock object, exception {} ", e.getMessage());
		}
	}

	/**
	 * For maps and collections, closing means emptying: the object stays usable but loses all its
	 * entries.
	 */
	public static void close(Map<?, ?> aMap) {
		if (aMap != null) {
			aMap.clear();
		}
	}

	public static void close(List<?> aList) {
		if (aList != null) {
			aList.clear();
		}
	}

	public static void close(Collection<?> aCollection) {
		if (aCollection != null) {
			aCollection.clear();
		}
	}

	/**
	 * Ends the process with destroy and does not wait for it to exit.
	 */
	public static void close(Process aProcess) {
		if (null != aProcess) {
			aProcess.destroy();
		}
	}
	
	public static void close(ZipFile aZipFile) {
		try {
			if (aZipFile != null) {
				aZipFile.close();
			}
		} catch (IOException e) {
			logger.error("Fails to close zip file, exception {} ", e.getMessage());
		}
	}
}
