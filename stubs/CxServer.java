// Stand-in for the product's web server (cx.php, reports/report.php), which is not in this
// repository: just enough of it, on localhost, for xdev.Com's server calls to run.
// Alone: java stubs/CxServer.java PORT
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CxServer
{
	private byte[] key;

	//--------------------------------------------------------------------------------
	public static void main(String[] args) throws IOException
	{
		System.out.println("Serving on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
	}

	//--------------------------------------------------------------------------------
	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new CxServer()::handle);
		server.start();
		return server;
	}

	//--------------------------------------------------------------------------------
	private void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery();
		byte[] body = ex.getRequestBody().readAllBytes(), answer;
		boolean cs = query != null && query.contains("cs=1");
		if(path.equals("/cx.php") && "action=getSessionID".equals(query))
		{
			String sessionID = UUID.randomUUID().toString().replace("-", "");
			key = sessionID.getBytes(StandardCharsets.ISO_8859_1);
			answer = (sessionID + "\n").getBytes(StandardCharsets.ISO_8859_1);
		}
		else if(path.equals("/reports/report.php"))
		{
			answer = ("report.php " + query + " body=" + body.length + "\n").getBytes(StandardCharsets.ISO_8859_1);
		}
		else
		{
			byte[] request = body.length > 0 ? new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes() : body;
			if(cs)
				code(request);
			answer = (path + "?" + query + "\n" + new String(request, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
			if(cs)
			{
				code(answer);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try(OutputStream gz = new GZIPOutputStream(bytes))
				{
					gz.write(answer);
				}
				answer = bytes.toByteArray();
			}
		}
		ex.sendResponseHeaders(200, answer.length);
		try(OutputStream out = ex.getResponseBody())
		{
			out.write(answer);
		}
	}

	//--------------------------------------------------------------------------------
	// the wire coding of coded requests: each byte xor the session key's bytes in turn
	private void code(byte[] b)
	{
		for(int i = 0; i < b.length; i++)
			b[i] ^= key[i % key.length];
	}
}
