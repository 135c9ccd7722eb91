/*
 * Identifies a UI element by type, number, page and template, plus a dbcNr that both constructors
 * leave at -1. equals and hashCode include dbcNr, while equalsWithoutDbcNr ignores it. The
 * sentinel values -1, -2 and -3 in all four main fields mark empty, self and project.
 */
package xdev;

import java.io.DataInput;
import java.io.IOException;

/**
* Die Klasse ID identifiziert ein UI-Element innerhalb der Client-Applikation.
*/

public class ID
{
	public byte type;
	public int nr;
	public int dbcNr = -1;
	public short page;
	public short template;
	public boolean isTop;
	
	public ID(byte type, int nr, short page, short template)
	{
		this.type = type;
		this.nr = nr;
		this.page = page;
		this.template = template;
		this.isTop = false;
	}

	public ID(DataInput in) throws IOException
	{
		// Java evaluates the arguments left to right, so the fields are read in stream order:
		// byte, int, short, short.
		this(in.readByte(),in.readInt(),in.readShort(),in.readShort());
	}

	public boolean equals(Object o)
	{
		if(o != null && o instanceof ID)
		{
			ID other = (ID)o;
			return other.type == type
				&& other.nr == nr
				&& other.page == page
				&& other.template == template
				&& other.dbcNr == dbcNr;
		}
		else return false;
	}

	public int hashCode()
	{
		// Example: type 1, nr 2, page 0, template 0 and dbcNr -1 give ((33*31)*31)*31 - 1 =
		// 983102.
		return (((type * 31 + nr) * 31 + page) * 31 + template) * 31 + dbcNr;
	}

	public boolean equalsWithoutDbcNr(ID other)
	{
		return other.type == type
			&& other.nr == nr
			&& other.page == page
			&& other.template == template; 
	}
		
	public boolean isEmpty()
	{
		return type == -1 && nr == -1 && page == -1 && template == -1;
	}

	public boolean self()
	{
		return type == -2 && nr == -2 && page == -2 && template == -2;
	}

	public boolean isProject()
	{
		return type == -3 && nr == -3 && page == -3 && template == -3;
	}
	
	public ID copy()
	{
		ID id = new ID(type,nr,page,template);
		id.dbcNr = dbcNr;
		return id;
	}
	
	/**
	 * Same as copy, but with the given dbcNr in place of the current one.
	 */
	public ID copy(int _dbcNr)
	{
		ID id = new ID(type,nr,page,template);
		id.dbcNr = _dbcNr;
		return id;
	}

	/**
	 * toString leaves out dbcNr, while toString2 shows dbcNr in place of the template.
	 */
	public String toString()
	{	return type + "_" + nr + "_" + page + "_" + template;
	}
	public String toString2()
	{	return type + "_" + nr + "_" + page + "_" + dbcNr;
	}
}
