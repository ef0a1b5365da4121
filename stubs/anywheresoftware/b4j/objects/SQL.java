// Stand-in for the B4J SQL library: a SQLite connection through sqlite-jdbc, with its ResultSetWrapper.
package anywheresoftware.b4j.objects;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class SQL extends AbsObjectWrapper<Connection> {
	private final ArrayList<Object[]> batch = new ArrayList<Object[]>();

	/** Opens dir/file; with create false a missing file throws. */
	public void InitializeSQLite(String dir, String file, boolean create) throws SQLException {
		java.io.File f = new java.io.File(dir, file);
		if (!create && !f.exists()) throw new SQLException("Database file not found: " + f);
		setObject(DriverManager.getConnection("jdbc:sqlite:" + f.getPath()));
	}

	private PreparedStatement prepare(String sql, List args) throws SQLException {
		PreparedStatement ps = getObject().prepareStatement(sql);
		if (args != null)
			for (int i = 0; i < args.getSize(); i++) ps.setObject(i + 1, args.Get(i));
		return ps;
	}

	public void ExecNonQuery(String sql) throws SQLException {
		try (Statement st = getObject().createStatement()) {
			st.execute(sql);
		}
	}

	public void ExecNonQuery2(String sql, List args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args)) {
			ps.execute();
		}
	}

	public ResultSetWrapper ExecQuery(String sql) throws SQLException {
		return ExecQuery2(sql, null);
	}

	public ResultSetWrapper ExecQuery2(String sql, List args) throws SQLException {
		PreparedStatement ps = prepare(sql, args);
		ps.closeOnCompletion();
		ResultSetWrapper w = new ResultSetWrapper();
		w.setObject(ps.executeQuery());
		java.sql.ResultSetMetaData md = w.getObject().getMetaData();
		w.columns = new String[md.getColumnCount()];
		for (int i = 0; i < w.columns.length; i++) w.columns[i] = md.getColumnLabel(i + 1);
		return w;
	}

	/** The first column of the first row as text, or null when there is no row. */
	public String ExecQuerySingleResult(String sql) throws SQLException {
		return ExecQuerySingleResult2(sql, null);
	}

	public String ExecQuerySingleResult2(String sql, List args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public void BeginTransaction() throws SQLException {
		getObject().setAutoCommit(false);
	}

	/** Commits the transaction opened by BeginTransaction. */
	public void TransactionSuccessful() throws SQLException {
		getObject().commit();
		getObject().setAutoCommit(true);
	}

	/** Undoes the transaction opened by BeginTransaction. */
	public void Rollback() throws SQLException {
		getObject().rollback();
		getObject().setAutoCommit(true);
	}

	public void AddNonQueryToBatch(String sql, List args) {
		batch.add(new Object[] {sql, args});
	}

	/**
	 * Runs the queued statements in one transaction and raises <prefix>_nonquerycomplete(success)
	 * on the message loop. The returned object is the event's sender.
	 */
	public Object ExecNonQueryBatch(BA ba, String eventPrefix) throws SQLException {
		Object sender = new Object();
		ArrayList<Object[]> work = new ArrayList<Object[]>(batch);
		batch.clear();
		boolean success = true;
		Connection c = getObject();
		boolean auto = c.getAutoCommit();
		// The statements run synchronously on the calling thread in this stub. The B4J SQL library
		// runs ExecNonQueryBatch asynchronously, on a background thread.
		try {
			c.setAutoCommit(false);
			for (Object[] q : work) ExecNonQuery2((String) q[0], (List) q[1]);
			c.commit();
		} catch (SQLException e) {
			c.rollback();
			ba.setLastException(e);
			success = false;
		} finally {
			c.setAutoCommit(auto);
		}
		ba.raiseEventFromUI(sender, eventPrefix.toLowerCase() + "_nonquerycomplete", success);
		return sender;
	}

	/** Closes the connection; the object is then no longer initialized. */
	public void Close() throws SQLException {
		if (getObjectOrNull() != null) getObject().close();
		setObject(null);
	}

	public static class ResultSetWrapper extends AbsObjectWrapper<ResultSet> {
		private String[] columns;

		/** Moves to the next row; after the last row the statement is released. */
		public boolean NextRow() throws SQLException {
			if (getObject().isClosed()) return false;
			boolean more = getObject().next();
			if (!more) Close();
			return more;
		}

		public String GetString(String column) throws SQLException {
			return getObject().getString(column);
		}

		/** The value of the column at a 0-based index; null for SQL NULL. */
		public String GetString2(int index) throws SQLException {
			return getObject().getString(index + 1);
		}

		public long GetLong2(int index) throws SQLException {
			return getObject().getLong(index + 1);
		}

		public double GetDouble2(int index) throws SQLException {
			return getObject().getDouble(index + 1);
		}

		public byte[] GetBlob2(int index) throws SQLException {
			return getObject().getBytes(index + 1);
		}

		public int getColumnCount() {
			getObject();
			return columns.length;
		}

		public String GetColumnName(int index) {
			getObject();
			return columns[index];
		}

		public void Close() throws SQLException {
			getObject().close();
		}
	}
}
