/*
 * JUnit tests of Com's web server calls: the session ID, plain and coded requests, report URLs and
 * numerize. Most of them run against one CxServer started for the class. Its answers echo the
 * request path and query, plus the body or its size, so the tests can see what Com sent. One test
 * starts its own server, which gives empty and error answers.
 */
package xdev;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.AppletContainer;
import stubs.CxServer;

public class ComServerTest
{
	private static Applet applet;
	private static Com com;

	@BeforeClass
	public static void start() throws Exception
	{
		applet = AppletContainer.applet(new URL("http://localhost:" + CxServer.start(0).getAddress().getPort() + "/"), new Hashtable<>());
		com = new Com("com.beltevio.db.cominterface.MySQLComInterface", applet);
	}

	private static String answer(URLConnection con) throws Exception
	{
		try(InputStream in = con.getInputStream())
		{
			return new String(in.readAllBytes(), "ISO-8859-1");
		}
	}

	@Test
	public void sessionIDIsKeptAndRequestsComeBackPlainAndCoded() throws Exception
	{
		String sessionID = com.getSessionID();
		// CxServer makes a new ID on each request, so an equal second value shows that Com keeps
		// the first.
		assertEquals(sessionID, com.getSessionID());
		assertEquals("/cx.php?action=echo\nKäse", com.sendRequest("cx.php?action=echo", "Käse", false));
		// The coded call adds cs=1 yet still yields the plain text, so Com undoes the coding
		// CxServer applies.
		assertEquals("/cx.php?action=echo&cs=1\nKäse", com.sendRequest("cx.php?action=echo", "Käse", true));
		assertEquals("report.php action=store&rid=3&sid=" + sessionID + " body=0\n", answer(com.storeReport((short)3, sessionID)));
	}

	@Test
	public void emptyOrErrorAnswerRaisesDbError() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex ->
		{
			// Requests under /error/ get a body starting with _#ERROR#_, and all others get an
			// empty one.
			byte[] b = ex.getRequestURI().getPath().startsWith("/error/") ? "_#ERROR#_ no session\n".getBytes() : new byte[0];
			// Length -1 sends no body; either answer must make getSessionID throw a DB_ERROR.
			ex.sendResponseHeaders(200, b.length > 0 ? b.length : -1);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		for(String base : new String[]{"empty/", "error/"})
		{
			Com other = new Com("", AppletContainer.applet(new URL("http://localhost:" + server.getAddress().getPort() + "/" + base), new Hashtable<>()));
			assertEquals(CXError.DB_ERROR, assertThrows(CXException.class, other::getSessionID).error.ident);
		}
		server.stop(0);
	}

	@Test
	public void reportCallsReachReportPhp() throws Exception
	{
		URLConnection prepare = com.prepareReport((short)3, "fill");
		prepare.setDoOutput(true);
		try(OutputStream out = prepare.getOutputStream())
		{
			out.write("abc".getBytes());
		}
		// body=3 shows that the three written bytes reached the server.
		assertEquals("report.php action=prepare&rid=3&fn=fill body=3\n", answer(prepare));
		assertEquals("report.php action=create&source=r1&type=store&path=out body=0\n", answer(com.createReportStore("r1", "out")));
		// createReportShow returns a URL rather than a connection: reports/ under the code base,
		// plus the query.
		assertEquals(new URL(applet.getCodeBase(), "reports/report.php?action=create&source=r1&type=show"), com.createReportShow("r1"));
	}

	@Test
	public void numerizeGivesThreeDigitsEachByte()
	{
		// Käse is the bytes 75, 228, 115 and 101, each padded to three digits.
		assertEquals("075228115101", com.numerize("Käse"));
	}
}
