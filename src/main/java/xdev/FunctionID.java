/*
 * Identifies a function either as predefined, by a collection number and a number, or as custom,
 * by a hash plus the ID of its function list. Instances are built directly or read from a
 * DataInput. equals, hashCode and copy look only at the fields of the active variant.
 */
package xdev;

import java.io.DataInput;
import java.io.IOException;

public class FunctionID
{
	public boolean predefined;

	// predefined
	public short functionCollection;
	public int nr;
	
	// custom
	public long hashID;
	public ID functionList;

	//-----------------------------------------------------------------------------------
	public FunctionID(short functionCollection,int nr)
	{
		predefined = true;
		this.functionCollection = functionCollection;
		this.nr = nr;
	}
	
	//-----------------------------------------------------------------------------------
	public FunctionID(DataInput in) throws IOException
	{
		// Stream format: a marker byte -2 is followed by a type byte (0 for predefined, 2 for
		// custom); any other first byte is itself the flag, with non-zero meaning predefined.
		// After -2 with any other type byte nothing more is read, and the fields keep their
		// defaults, so predefined is false.
		byte b = in.readByte();
		if(b==-2)
		{
			byte type = in.readByte();
			if(type==0)
			{
				predefined = true;
				functionCollection = in.readShort();
				nr = in.readInt();
			}
			else if(type==2)
			{
				predefined = false;
				hashID = in.readLong();
				// The nested ID is read as a byte, an int and two shorts, following ID(DataInput).
				functionList = new ID(in);
			}
		}			
		else
		{	
			predefined = b!=0;
			if(predefined)
			{
				functionCollection = in.readShort();
				nr = in.readInt();
			}
			else
			{
				hashID = in.readLong();
				functionList = new ID(in);
			}
		}
	}

	//-----------------------------------------------------------------------------------
	public boolean equals(Object o)
	{
		boolean b = false;
		if(o!=null && o instanceof FunctionID)
		{
			FunctionID fid = (FunctionID)o;
			if(fid.predefined==predefined)
			{
				if(predefined)
					b = fid.functionCollection==functionCollection && fid.nr==nr;
				else
					b = fid.hashID==hashID && fid.functionList.equals(functionList);
			}
		}
		return b;
	}

	//-----------------------------------------------------------------------------------
	public int hashCode()
	{
		// Predefined example: collection 2 and nr 5 give 2*31+5 = 67.
		return predefined ? functionCollection * 31 + nr : Long.hashCode(hashID) * 31 + functionList.hashCode();
	}
	
	//-----------------------------------------------------------------------------------
	public FunctionID(boolean predefined)
	{
		// Sets only the flag; the other fields keep 0 or null until copy fills them.
		this.predefined = predefined;
	}

	//-----------------------------------------------------------------------------------
	public FunctionID copy()
	{
		FunctionID fid = new FunctionID(predefined);
		if(predefined)
		{
			fid.functionCollection = functionCollection;
			fid.nr = nr;
		}
		else
		{
			fid.hashID = hashID;
			// Copies the ID itself, so a later change to the copy's dbcNr leaves the source
			// unchanged.
			fid.functionList = functionList.copy();
		}		
		return fid;
	}	
}
