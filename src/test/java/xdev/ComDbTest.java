/*
 * JUnit tests of Com's database calls through MySQLComInterface, against the MariaDB database "cx"
 * on localhost, the host named by the applet's code base. Every test shares one applet and one
 * Com, both set up once in start. Each test that writes drops and recreates its table first, so no
 * test needs another test's data.
 */
package xdev;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.net.URL;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.beltevio.db.cominterface.ReadDBCol;
import com.beltevio.db.cominterface.ResultSet;

import stubs.AppletContainer;
import stubs.CxServer;

public class ComDbTest
{
	private static final Hashtable<String, String> access = new Hashtable<>();
	private static Applet applet;
	private static Com com;

	@BeforeClass
	public static void start() throws Exception
	{
		access.put("database", "cx");
		access.put("user", "cx");
		access.put("password", "cx");
		// Port 0 takes a free port; its host, localhost, is also where MySQLComInterface connects.
		applet = AppletContainer.applet(new URL("http://localhost:" + CxServer.start(0).getAddress().getPort() + "/"), new Hashtable<>());
		com = new Com("com.beltevio.db.cominterface.MySQLComInterface", applet);
	}

	private ResultSet read(String table, String condition, String group, String order, String start, String max, ReadDBCol... cols) throws Exception
	{
		return com.readDB(applet, com.getSessionID(), access, cols, table, condition, group, order, start, max);
	}

	@Test
	public void rowsOfSeveralTypesAreWrittenAndRead() throws Exception
	{
		com.writeDB("DROP TABLE IF EXISTS typed", access);
		com.writeDB("CREATE TABLE typed (id INT, price DECIMAL(6,2), day DATE, data BLOB, kind ENUM('a','b'), tags SET('x','y'), name VARCHAR(20))", access);
		byte[] types = {ReadDBCol.INT, ReadDBCol.DECIMAL, ReadDBCol.DATE, ReadDBCol.BYTES, ReadDBCol.ENUM, ReadDBCol.SET};
		// DATE values are written as quoted strings; name is left out of the INSERT and stays
		// NULL.
		String[][] rows = {{"1", "1.25", "2026-01-02", "ab", "a", "x"}, {"2", "9.50", "2026-12-17", "cd", "b", "x,y"}, {"3", "0.00", "2026-03-04", "ef", "b", "y"}};
		assertTrue(com.canMultiInsert());
		StringBuffer sql = new StringBuffer("INSERT INTO typed (id,price,day,data,kind,tags) VALUES ");
		for(int r = 0; r < rows.length; r++)
		{
			sql.append(r > 0 ? ",(" : "(");
			for(int c = 0; c < types.length; c++)
				sql.append(c > 0 ? "," : "").append(com.getQueryPart_Data(rows[r][c], types[c], false));
			sql.append(")");
		}
		com.writeDB(sql.toString(), access);

		// id > 1 keeps ids 2 and 3, id DESC orders them 3 then 2, and LIMIT 1,5 skips the first,
		// so only id 2 remains.
		ResultSet rs = read("typed", "id > 1", null, "id DESC", "1", "5", new ReadDBCol(ReadDBCol.INT, "id"), new ReadDBCol(ReadDBCol.DECIMAL, "price"),
				new ReadDBCol(ReadDBCol.DATE, "day"), new ReadDBCol(ReadDBCol.BYTES, "data"), new ReadDBCol(ReadDBCol.ENUM, "kind"),
				new ReadDBCol(ReadDBCol.SET, "tags"), new ReadDBCol(ReadDBCol.STRING, "name"));
		assertFalse(rs.getErrorMessage(), rs.error());
		assertEquals(1, rs.getRowCount());
		assertEquals("[2, 9.50, 2026-12-17]", rs.getRow(0).subList(0, 3).toString());
		assertArrayEquals("cd".getBytes(), (byte[])rs.getValueAt(0, 3));
		// The SET value x,y is one element, and name, which was never written, reads as null.
		assertEquals("[b, x,y, null]", rs.getRow(0).subList(4, 7).toString());

		// Kind a holds row 1 and kind b holds rows 2 and 3, so when ordered by kind the second
		// group is b with count 2.
		rs = read("typed", null, "kind", "kind", null, null, new ReadDBCol(ReadDBCol.ENUM, "kind"), new ReadDBCol(ReadDBCol.INT, "COUNT(*)"));
		assertEquals(2, rs.getRowCount());
		assertEquals("[b, 2]", rs.getRow(1).toString());
	}

	@Test
	public void failingQueryGivesItsError() throws Exception
	{
		ResultSet rs = read("no_such_table", null, null, null, null, null, new ReadDBCol(ReadDBCol.INT, "id"));
		assertTrue(rs.error());
		// The error arrives through the ResultSet's error state rather than an exception, and the
		// server's message names the table.
		assertTrue(rs.getErrorMessage(), rs.getErrorMessage().contains("no_such_table"));
	}

	@Test
	public void literalsComeBackUnchangedAndLikeMatchesOnlyItself() throws Exception
	{
		com.writeDB("DROP TABLE IF EXISTS lit", access);
		com.writeDB("CREATE TABLE lit (name VARCHAR(40))", access);
		for(String name : new String[]{"O'Re\\il_ly", "100%", "1000"})
			com.writeDB("INSERT INTO lit VALUES (" + com.getLiteral(name, ReadDBCol.STRING, true, false) + ")", access);
		ReadDBCol[] cols = {new ReadDBCol(ReadDBCol.STRING, "name")};
		// Unquoted, the literal sits inside the test's own %...%. The quote and backslash of 'Re\
		// are escaped for both the string and LIKE, so only O'Re\il_ly matches.
		ResultSet rs = read("lit", "name LIKE '%" + com.getLiteral("'Re\\", ReadDBCol.STRING, false, true) + "%'", null, null, null, null, cols);
		assertEquals(1, rs.getRowCount());
		assertEquals("O'Re\\il_ly", rs.getValueAt(0, 0));
		// Escaped, % matches only itself, so 1000, which an unescaped 100% would also match, is
		// not found.
		rs = read("lit", "name LIKE " + com.getLiteral("100%", ReadDBCol.STRING, true, true), null, null, null, null, cols);
		assertEquals(1, rs.getRowCount());
		assertEquals("100%", rs.getValueAt(0, 0));
	}

	@Test
	public void withoutDataConnectionItThrowsAndFallsBack() throws Exception
	{
		// Both an empty class name and one that names no class leave Com without a data
		// connection.
		for(String name : new String[]{"", "no.such.ComInterface"})
		{
			Com none = new Com(name, applet);
			assertEquals("No data connection specified", assertThrows(Exception.class, () -> none.writeDB("SELECT 1", access)).getMessage());
			assertEquals("No data connection specified", assertThrows(Exception.class,
					() -> none.readDB(applet, null, access, new ReadDBCol[0], "lit", null, null, null, null, null)).getMessage());
			// Without a connection, the query parts return their input unchanged and unquoted, and
			// multi-insert is off.
			assertEquals("c", none.getQueryPart_Col("c", ReadDBCol.STRING, true));
			assertEquals("O'R", none.getQueryPart_Data("O'R", ReadDBCol.STRING, false));
			assertEquals("O'R", none.getLiteral("O'R", ReadDBCol.STRING, true, false));
			assertFalse(none.canMultiInsert());
		}
	}
}
