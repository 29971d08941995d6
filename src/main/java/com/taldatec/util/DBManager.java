/*
 * Hands out JDBC connections and DataSource objects looked up by JNDI name. Each DataSource is
 * cached in a synchronized map, so a name is looked up only once while it stays cached. A single
 * eager instance owns the map and the InitialContext. Every call takes a fresh connection from the
 * DataSource, and the caller owns it; the static close method can release it along with any
 * statement and result set.
 */
package com.taldatec.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 数据库连接管理
 *
 */
public class DBManager {
	private static final Logger log = Logger.getLogger(DBManager.class);
	
	private static DBManager instance = new DBManager();
	private Map cache;
	private InitialContext ic;

	/**
	 * don't construct
	 */
	private DBManager() { 
		try {
			// If creating the context fails, ic stays null and both lookup methods retry creating
			// it on first use.
			ic = new InitialContext();
		} catch (NamingException e) {
            log.error(e.getMessage());
		}
		cache = Collections.synchronizedMap(new HashMap());
	}

	/**
	 * 获取实例
	 */
	public static DBManager getInstance() {
		return instance;
	}

	/**
	 * 获取指定数据源的连接
	 */
	public Connection getDBConn(String dataSourceName) throws SQLException,
			NamingException {
		DataSource ds;
		Connection conn;
		// A cache hit skips JNDI. On a miss, a failed lookup throws NamingException before
		// anything is cached, so the next call tries again.
		if (cache.containsKey(dataSourceName)) {
			ds = (DataSource) cache.get(dataSourceName);
			conn = ds.getConnection();
		} else {
			if (ic == null) ic = new InitialContext();
			ds = (DataSource) ic.lookup(dataSourceName);
			cache.put(dataSourceName, ds);
			conn = ds.getConnection();
		}
		return conn;
	}

	/**
	 * 获取指定数据源
	 */
	public DataSource getDataSource(String dataSourceName)
			throws NamingException {
		DataSource ds;
		if (cache.containsKey(dataSourceName)) {
			ds = (DataSource) cache.get(dataSourceName);
		} else {
			if (ic == null) ic = new InitialContext();
			ds = (DataSource) ic.lookup(dataSourceName);
			cache.put(dataSourceName, ds);
		}
		return ds;
	}

	/**
	 * 从缓存中删除掉指定的数据源
	 */
	public void removeDateSouceOffCache(String dataSourceName) {
		try {
			DataSource ds = (DataSource) cache.get(dataSourceName);
			cache.remove(dataSourceName);
			// This opens a connection only to close it; if the name is not cached the cast yields
			// null and the exception is only logged.
			ds.getConnection().close();
		} catch (Exception ex) {
			log.error(ex.getMessage());
		}

	}

	/**
	 * 关闭
	 */
	public static void close(Connection conn, Statement stmt,
			ResultSet rs) {
		// Closes in reverse order of creation: result set, statement, then connection. Each
		// failure is logged and the next close still runs, and null arguments are skipped.
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
	}

}
