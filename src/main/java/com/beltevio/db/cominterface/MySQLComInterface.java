/*
 * Runs reads and writes for a MySQL or MariaDB server, opening a new JDBC connection to the
 * applet's code base host for each call. readDB builds a SELECT from its columns and optional
 * clause parts and copies the rows into a ResultSet, turning SQL errors into an error state
 * instead of throwing. writeDB runs one statement and lets its errors escape. Column names pass as
 * they are, while data becomes escaped, quoted literals.
 */
package com.beltevio.db.cominterface;

import java.applet.Applet;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The javaside database connection for MySQL and MariaDB, over JDBC.
 * It connects to the host of the applet's code base; database, user and
 * password are the access data's "database", "user" and "password".
 */

public class MySQLComInterface implements ComInterface {

	/**
	 * Each part is used only when non-empty, so null and "" both leave its clause out; startPart
	 * counts only together with maxPart, so start "1" and max "5" give LIMIT 1,5.
	 */
	public ResultSet readDB(Applet applet, String sessionID, Hashtable accessData, ReadDBCol[] cols, String tablePart, String conditionPart, String groupPart, String orderPart, String startPart, String maxPart) throws Exception {
		StringBuffer sql = new StringBuffer("SELECT ");
		for (int i = 0; i < cols.length; i++)
			sql.append(i > 0 ? "," : "").append(getQueryPart_Col(cols[i].colName, cols[i].colType, true));
		sql.append(" FROM ").append(tablePart);
		append(sql, " WHERE ", conditionPart);
		append(sql, " GROUP BY ", groupPart);
		append(sql, " ORDER BY ", orderPart);
		if (given(maxPart))
			sql.append(" LIMIT ").append(given(startPart) ? startPart + "," : "").append(maxPart);

		ResultSet result = new ResultSet();
		try (Connection con = connect(applet, accessData); Statement st = con.createStatement()) {
			java.sql.ResultSet rs = st.executeQuery(sql.toString());
			while (rs.next()) {
				Vector row = new Vector();
				for (int i = 0; i < cols.length; i++)
					row.addElement(cols[i].colType == ReadDBCol.BYTES ? rs.getBytes(i + 1) : rs.getString(i + 1));
				result.addRow(row);
			}
		} catch (SQLException e) {
			result.setErroneous(e.getMessage());
		}
		return result;
	}

	public void writeDB(Applet applet, String sql, String sessionID, Hashtable accessData) throws Exception {
		try (Connection con = connect(applet, accessData); Statement st = con.createStatement()) {
			st.execute(sql);
		}
	}

	public String getQueryPart_Col(String col, byte type, boolean read) {
		return col;
	}

	public String getQueryPart_Data(String data, byte type, boolean read) {
		// Numbers go in unquoted, so data must already be numeric text; other types become quoted
		// literals.
		if (type == ReadDBCol.INT || type == ReadDBCol.DECIMAL || type == ReadDBCol.AUTO_VALUE)
			return data;
		return getLiteral(data, type, true, false);
	}

	public String getLiteral(String data, byte type, boolean quote, boolean like) {
		// For LIKE, backslash, percent and underscore each get a backslash first. The next line
		// then escapes for the string literal, so "100%" becomes '100\\%', which the server reads
		// as the pattern 100\%.
		String literal = like ? data.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") : data;
		literal = literal.replace("\\", "\\\\").replace("'", "\\'");
		return quote ? "'" + literal + "'" : literal;
	}

	public boolean canMultiInsert() {
		return true;
	}

	private Connection connect(Applet applet, Hashtable accessData) throws SQLException {
		return DriverManager.getConnection("jdbc:mariadb://" + applet.getCodeBase().getHost() + "/" + accessData.get("database"),
				(String) accessData.get("user"), (String) accessData.get("password"));
	}

	private static boolean given(String part) {
		return part != null && part.length() > 0;
	}

	private static void append(StringBuffer sql, String keyword, String part) {
		if (given(part))
			sql.append(keyword).append(part);
	}
}
