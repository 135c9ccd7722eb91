// The runtime's part: an Applet on the stand-in web server's code base, and a Com over its data connection.
import com.beltevio.db.cominterface.ReadDBCol;
import com.beltevio.db.cominterface.ResultSet;
import com.sun.net.httpserver.HttpServer;
import stubs.AppletContainer;
import stubs.CxServer;
import xdev.Com;

import java.applet.Applet;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class Example
{
	public static void main(String[] args) throws Exception
	{
		// Port 0 takes a free port, which is read back below for the code base URL.
		HttpServer server = CxServer.start(0);
		Hashtable<String, String> parameters = new Hashtable<>();
		parameters.put("com", "com.beltevio.db.cominterface.MySQLComInterface");
		Applet applet = AppletContainer.applet(new URL("http://localhost:" + server.getAddress().getPort() + "/"), parameters);
		// Com gets its interface class name from the applet's "com" parameter.
		Com com = new Com(applet.getParameter("com"), applet);
		Hashtable<String, String> access = new Hashtable<>();
		access.put("database", "cx");
		access.put("user", "cx");
		access.put("password", "cx");

		com.writeDB("DROP TABLE IF EXISTS example", access);
		com.writeDB("CREATE TABLE example (id INT, name VARCHAR(40))", access);
		// Each name holds something the literal must carry unchanged: a quote, a non-ASCII letter
		// or a backslash. MySQLComInterface turns O'Brien into 'O\'Brien'.
		String[] names = {"O'Brien", "Käse", "C:\\temp"};
		// Ids are passed as text with type INT, which MySQLComInterface leaves unquoted, so name i
		// gets id i + 1.
		for(int i = 0; i < names.length; i++)
			com.writeDB("INSERT INTO example VALUES (" + com.getQueryPart_Data(String.valueOf(i + 1), ReadDBCol.INT, false) + ","
					+ com.getQueryPart_Data(names[i], ReadDBCol.STRING, false) + ")", access);
		ReadDBCol[] cols = {new ReadDBCol(ReadDBCol.INT, "id"), new ReadDBCol(ReadDBCol.STRING, "name")};
		// Selects ids above 1 ordered by name, so C:\temp (id 3) prints before Käse (id 2); the
		// nulls leave out GROUP BY and LIMIT.
		ResultSet rs = com.readDB(applet, com.getSessionID(), access, cols, "example", "id > 1", null, "name", null, null);
		for(int i = 0; i < rs.getRowCount(); i++)
			System.out.println("row: " + rs.getRow(i));

		System.out.println("session ID: " + com.getSessionID());
		// Against CxServer this prints the path /cx.php?action=echo, then Käse on the next line;
		// the coded call adds &cs=1.
		System.out.println("plain: " + com.sendRequest("cx.php?action=echo", "Käse", false));
		System.out.println("coded: " + com.sendRequest("cx.php?action=echo", "Käse", true));
		// These calls return connections that are not yet read; reading each one's input below
		// sends its request.
		URLConnection[] reports = {com.prepareReport((short)1, "fill"), com.storeReport((short)1, com.getSessionID()),
				com.createReportStore("src", "out")};
		for(URLConnection con : reports)
			try(InputStream in = con.getInputStream())
			{
				System.out.print(new String(in.readAllBytes(), "ISO-8859-1"));
			}
		System.out.println("show: " + com.createReportShow("src"));
		System.out.println("numerize(Käse): " + com.numerize("Käse"));
		server.stop(0);
	}
}
