// Stand-in for the applet container (a browser's Java plug-in), which can't be had here: it gives
// an Applet its code base and its parameters. Applet needs -Djava.awt.headless=false to construct.
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Hashtable;

public class AppletContainer implements AppletStub
{
	private final URL codeBase;
	private final Hashtable<String, String> parameters;

	//--------------------------------------------------------------------------------
	public AppletContainer(URL codeBase, Hashtable<String, String> parameters)
	{
		this.codeBase = codeBase;
		this.parameters = parameters;
	}

	//--------------------------------------------------------------------------------
	public static Applet applet(URL codeBase, Hashtable<String, String> parameters)
	{
		Applet applet = new Applet();
		applet.setStub(new AppletContainer(codeBase, parameters));
		return applet;
	}

	public boolean isActive()						{ return true; }
	public URL getDocumentBase()					{ return codeBase; }
	public URL getCodeBase()						{ return codeBase; }
	public String getParameter(String name)			{ return parameters.get(name); }
	public AppletContext getAppletContext()			{ return null; }
	public void appletResize(int width, int height)	{ }
}
