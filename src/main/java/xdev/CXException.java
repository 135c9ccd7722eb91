/*
 * A checked exception that wraps a CXError. The constructor prints its stack trace at once, and
 * toString shows the error's own text when one is attached.
 */
package xdev;

@SuppressWarnings("serial")
public class CXException extends Exception
{
	public CXError error;

	public boolean catched = false;

	//-----------------------------------------------------------------------------------
	public CXException(CXError err)
	{
		error = err;
		fillInStackTrace();
		printStackTrace();
	}

	//-----------------------------------------------------------------------------------
    public String toString()
    {
        // Falls back to the standard exception text only when no CXError was given.
        return (error != null) ? error.toString() : super.toString();
    }
}
