/*
 * Checks DBManager's JNDI lookups against in-memory H2 databases bound through InitialContext.
 * DBManager.getInstance is shared by all tests, and its DataSource cache persists between them, so
 * each test uses its own name. The tests cover a connection's query and close, a cached DataSource
 * that outlives its unbinding until removeDateSouceOffCache, and a failed lookup that leaves
 * nothing in the cache.
 */
package com.taldatec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class DBManagerTest {

	private static JdbcDataSource bind(String name) throws Exception {
		JdbcDataSource ds = new JdbcDataSource();
		// "jdbc/okhelper" becomes jdbc:h2:mem:jdbc_okhelper. DB_CLOSE_DELAY=-1 keeps the in-memory
		// database alive after its last connection closes. rebind replaces any earlier binding
		// under the same name.
		ds.setURL("jdbc:h2:mem:" + name.replace('/', '_') + ";DB_CLOSE_DELAY=-1");
		new InitialContext().rebind(name, ds);
		return ds;
	}

	@Test
	public void connectionByJndiNameRunsQueriesAndCloses() throws Exception {
		bind("jdbc/okhelper");
		Connection conn = DBManager.getInstance().getDBConn("jdbc/okhelper");
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery("SELECT 41 + 1");
		rs.next();
		assertEquals(42, rs.getInt(1));
		// Takes the connection, statement and result set together; the asserts check that both the
		// connection and the statement end up closed.
		DBManager.close(conn, stmt, rs);
		assertTrue(conn.isClosed());
		assertTrue(stmt.isClosed());
	}

	@Test
	public void dataSourceIsCachedUntilRemoved() throws Exception {
		JdbcDataSource ds = bind("jdbc/cached");
		assertSame(ds, DBManager.getInstance().getDataSource("jdbc/cached"));
		new InitialContext().unbind("jdbc/cached");
		// still served from the cache after the name is gone
		assertSame(ds, DBManager.getInstance().getDataSource("jdbc/cached"));
		DBManager.getInstance().getDBConn("jdbc/cached").close();

		// Once the entry is removed, the next lookup goes back to JNDI, where the name is no
		// longer bound, so it throws NamingException.
		DBManager.getInstance().removeDateSouceOffCache("jdbc/cached");
		try {
			DBManager.getInstance().getDataSource("jdbc/cached");
			fail("removed from the cache and no longer bound");
		} catch (NamingException expected) {
		}
	}

	@Test
	public void unboundNameThrowsAndCachesNothing() throws Exception {
		try {
			DBManager.getInstance().getDBConn("jdbc/nowhere");
			fail("name is not bound");
		} catch (NamingException expected) {
		}
		// binding it later is found, so the failure was not cached
		JdbcDataSource ds = bind("jdbc/nowhere");
		assertSame(ds, DBManager.getInstance().getDataSource("jdbc/nowhere"));
	}
}
