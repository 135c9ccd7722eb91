/*
 * Connects the client to its server. It loads a ComInterface backend by class name and forwards
 * database calls and query-text helpers to it, and it builds report URLs relative to the applet
 * code base. sendRequest posts raw requests; with forceCS, the request is XOR-coded byte by byte
 * with a key taken from the session ID, and the gzip reply is decoded the same way. getSessionID
 * or sessionID must therefore have run before code is used, or key_byte is null. The coding
 * methods share the ki position and are synchronized for that reason.
 */
package xdev;

import com.beltevio.db.cominterface.ComInterface;
import com.beltevio.db.cominterface.ReadDBCol;
import com.beltevio.db.cominterface.ResultSet;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Com
{
	/**
	 * ISO-8859-1 maps every byte 0 to 255 to one char and back, so XOR-coded bytes keep their
	 * values through the String conversions in code and read.
	 */
	private final String encoding = "ISO-8859-1";
	
	private ComInterface comInterface = null;
	private Applet applet;
	
	//--------------------------------------------------------------------------------
	public Com(String comParam, Applet applet)
	{
		this.applet = applet;
		try
		{
			// A null or empty class name leaves comInterface null: reads and writes then throw,
			// the query helpers return their input unchanged, and canMultiInsert is false.
			if (comParam != null && comParam.length() > 0)
			{
				System.out.println("Data connection: " + comParam);
				@SuppressWarnings({"rawtypes"})
				Class c = Class.forName(comParam);
				this.comInterface = (ComInterface) c.newInstance();
			}
			else
			{
				System.out.println("No data connection specified");
				this.comInterface = null;
			}
		}
		catch (Exception e)
		{
			System.out.println("Error initializing data connection: " + e.getMessage());
		}
	}
	
	//--------------------------------------------------------------------------------
	public void writeDB(String sql, Hashtable accessData) throws Exception
	{
		if (comInterface != null)
		{
			// Writes use this object's session ID, fetched from the server on first use, whereas
			// readDB takes the session ID from its caller.
			comInterface.writeDB(applet,sql,getSessionID(),accessData);
		}
		else throw new Exception("No data connection specified");
	}
	
	//--------------------------------------------------------------------------------
	public ResultSet readDB(Applet applet,String sessionID,Hashtable accessData,ReadDBCol[] cols,String tablePart,String conditionPart,String groupPart,String orderPart,String startPart,String maxPart) throws Exception
	{
		if (comInterface != null)
		{
			return comInterface.readDB(applet,sessionID,accessData,cols,tablePart,conditionPart,groupPart,orderPart,startPart,maxPart);
		}
		else throw new Exception("No data connection specified");
	}
	
	//--------------------------------------------------------------------------------
	public String getQueryPart_Col(String col,byte type, boolean read)
	{
		if (comInterface != null)
		{
			return comInterface.getQueryPart_Col(col,type,read);
		}
		else return col;
	}
	
	//--------------------------------------------------------------------------------
	public String getQueryPart_Data(String data, byte type, boolean read)
	{
		if (comInterface != null)
		{
			return comInterface.getQueryPart_Data(data,type,read);		
		}
		else return data;
	}

	//--------------------------------------------------------------------------------
	public String getLiteral(String data, byte type, boolean quote, boolean like)
	{
		if (comInterface != null)
		{
			return comInterface.getLiteral(data,type,quote,like);		
		}
		else return data;		
	}
	
	//--------------------------------------------------------------------------------
	public boolean canMultiInsert()
	{
		if (comInterface != null)
		{
			return comInterface.canMultiInsert();		
		}
		else return false;		
	}  

	//--------------------------------------------------------------------------------
	public URLConnection prepareReport(short reportID,String reportFillName) throws Exception
	{
		// openConnection does not yet connect; the caller reads from or writes to the returned
		// connection.
		URL url = new URL(applet.getCodeBase(),"reports/report.php?action=prepare&rid="+reportID+"&fn="+reportFillName);
		return url.openConnection();
	}


	//--------------------------------------------------------------------------------
	public URLConnection storeReport(short reportID, String sid) throws Exception
	{
		URL url = new URL(applet.getCodeBase(),"reports/report.php?action=store&rid="+reportID+"&sid="+sid);
		return url.openConnection();
	}

	//--------------------------------------------------------------------------------
	public URLConnection createReportStore(String source, String path) throws Exception
	{
		URL url = new URL(applet.getCodeBase(),"reports/report.php?action=create&source="+source+"&type=store&path="+path);
		return url.openConnection();
	}

	//--------------------------------------------------------------------------------
	public URL createReportShow(String source) throws Exception
	{
		// Returns only the URL and opens no connection.
		return new URL(applet.getCodeBase(),"reports/report.php?action=create&source="+source+"&type=show");
	}

	//--------------------------------------------------------------------------------
	public static final String ERR_STR = "_#ERROR#_";
	/**
	 * 100 KiB, used both as the gzip output buffer size and as the chunk size in read.
	 */
	public static final int buffer = 1024*100;
	public static final int streamSize = 1024*1024;
	
	protected String sessionID = null;

	//--------------------------------------------------------------------------------
	public String sendRequest(String urlStr,String request,boolean forceCS) throws IOException, CXException
	{
		// With forceCS, "&cs=1" is appended, so urlStr should already contain a query part.
		URL url = new URL(applet.getCodeBase(),urlStr+(forceCS ? appendix : ""));
		System.out.println(url.toExternalForm());
		URLConnection con = url.openConnection();
		
		if(request!=null)
		{
			request = request.trim();
			System.out.println("REQUEST: "+request);
			// A present request is trimmed and always gzip-compressed, but only the forceCS reply
			// is decompressed.
			con.setDoOutput(true);
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(con.getOutputStream(),buffer),encoding));
			// code resets ki for each call, so the request and the reply are each coded from the
			// start of the key.
			pw.print(forceCS ? code(request) : request);
			pw.close();
		}
		String answer = "";
		if(forceCS)
		{
			// The reply is decompressed first, then decoded.
			answer = code(read(new GZIPInputStream(con.getInputStream())));
		}
		else
		{
			answer = read(con.getInputStream());
		}
		System.out.println("ANSWER: "+answer);
		return answer;
	}

	//--------------------------------------------------------------------------------
	protected String appendix = "&cs=1";
	protected byte[] key_byte;
	protected int ki = 0;
	/**
	 * Zero padding used by numerize to make every byte three digits wide.
	 */
	protected String _00 = "00",_0 = "0";
	
	/**
	 * Fetches the ID once and then reuses it; synchronized so that concurrent callers do not both
	 * fetch.
	 */
	public synchronized String getSessionID() throws IOException, CXException
	{
		if(sessionID == null)
			sessionID();
		return sessionID;
	}

	//--------------------------------------------------------------------------------
	public synchronized void sessionID() throws IOException, CXException
	{
		URL url = new URL(applet.getCodeBase(), "cx.php?action=getSessionID");
		URLConnection con = url.openConnection();		
		BufferedReader bin = new BufferedReader(new InputStreamReader(con.getInputStream(),encoding));

		try
		{
			// Only the first line of the reply is used.
			sessionID = bin.readLine();
		}
		finally
		{
			bin.close();
		}
		// An empty reply (null line) or an error marker clears the ID and throws DB_ERROR, so the
		// next getSessionID asks the server again.
		if(sessionID == null || sessionID.startsWith(ERR_STR))
		{
			sessionID = null;
			throw new CXException(new CXError(CXError.DB_ERROR));
		}
		else
		{
			// The session ID bytes become the repeating XOR key used by code.
			key_byte = sessionID.getBytes(encoding);
		}
	}
	
	//--------------------------------------------------------------------------------
	protected synchronized String read(InputStream in) throws IOException
	{
		// Reads chunks until read returns -1. Because each byte is one char in ISO-8859-1,
		// decoding chunk by chunk splits no character.
		StringBuffer sb = new StringBuffer(buffer);
		byte[] bytes = new byte[buffer];
		try
		{
			int i = in.read(bytes, 0, buffer);
			
			while(i>=0)
			{
				sb.append(new String(bytes,0,i,encoding));
				i = in.read(bytes, 0, buffer);
			}
		}
		finally
		{
			in.close();
		}
		
		return sb.toString();
	}

	//--------------------------------------------------------------------------------
	public synchronized String code(String str) throws UnsupportedEncodingException
	{
		// Resets ki before and after, so each string is coded on its own. Because XOR undoes
		// itself, the same call both encodes and decodes: with key "ab" (0x61 0x62), bytes 0x41
		// 0x42 0x43 become 0x20 0x20 0x22 and then turn back again.
		ki = 0;
		byte[] str_byte = str.getBytes(encoding),
				new_byte = new byte[str_byte.length];
		for(int i = 0; i<str_byte.length; i++)
		{
			new_byte[i] = code(str_byte[i]);
		}
		ki = 0;
		return new String(new_byte,encoding);
	}

	//--------------------------------------------------------------------------------
	@SuppressWarnings("unused")
	private synchronized String code(byte[] crypt,int length) throws UnsupportedEncodingException
	{
		// Unlike code(String), this continues from the current ki without resetting it.
		byte[] b = new byte[length];
		for(int i = 0; i<length; i++)
			b[i] = code(crypt[i]);
		return new String(b,encoding);
	}

	//--------------------------------------------------------------------------------
	private synchronized byte code(int i)
	{
		// The key index wraps to 0 after the last key byte, so a short key repeats over long
		// input.
		byte b = (byte)(i ^ key_byte[ki]);
		ki++;
		if(ki==key_byte.length)
			ki = 0;
		return b;
	}

	//--------------------------------------------------------------------------------
	public String numerize(String s)
	{
		// Writes every byte as three decimal digits: "A" (65) becomes "065", byte 7 becomes "007"
		// and byte 200 stays "200". The loop runs to s.length(), which equals the byte count in
		// ISO-8859-1; chars outside it are encoded as '?' (063).
		StringBuffer sb = new StringBuffer();
		try
		{
			byte[] b = s.getBytes(encoding);
			for(int i = 0; i<s.length(); i++)
			{
				int n = b[i] & 0xFF;
				if(n<10)
					sb.append(_00);
				else if(n<100)
					sb.append(_0);
				sb.append(n);
			}
		}
		catch(Exception e)
		{
			// On failure the digits built so far are returned.
			e.printStackTrace();
		}
		return sb.toString();
	}
}
