/*
 * JUnit tests that ID and FunctionID, built from bytes written here with DataOutputStream, compare
 * and copy as expected, and that CXException prints its CXError. Each test writes everything to
 * bytes first. in() then reads a snapshot of the buffer, so anything written after in() is not
 * seen.
 */
package xdev;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class IdentTest
{
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	private DataInputStream in()
	{
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	/**
	 * Each record is a byte, an int and two shorts: 9 bytes.
	 */
	private void writeID(int type, int nr, int page, int template) throws IOException
	{
		out.writeByte(type);
		out.writeInt(nr);
		out.writeShort(page);
		out.writeShort(template);
	}

	@Test
	public void idIsReadComparedAndCopied() throws IOException
	{
		writeID(4, 70000, 3, -1);
		// These three records, all -1, all -2 and all -3, are the ones checked at the end with
		// isEmpty, self and isProject, in that order.
		writeID(-1, -1, -1, -1);
		writeID(-2, -2, -2, -2);
		writeID(-3, -3, -3, -3);
		DataInputStream in = in();
		ID id = new ID(in);
		assertEquals("4_70000_3_-1", id.toString());
		assertEquals("4_70000_3_-1", id.toString2());
		assertEquals(id, id.copy());
		assertEquals(id.hashCode(), id.copy().hashCode());
		// The expected strings differ only in the last value, 5 instead of -1, which equals must
		// notice and equalsWithoutDbcNr must not.
		ID other = id.copy(5);
		assertEquals("4_70000_3_5", other.toString2());
		assertFalse(id.equals(other));
		assertTrue(id.equalsWithoutDbcNr(other));
		assertFalse(id.isEmpty() || id.self() || id.isProject());
		assertTrue(new ID(in).isEmpty());
		assertTrue(new ID(in).self());
		assertTrue(new ID(in).isProject());
	}

	@Test
	public void functionIDIsReadInBothFormsComparedAndCopied() throws IOException
	{
		// The first two are predefined, collection 7 and number 42: one is led by -2 then 0, the
		// other by a single 1. The custom pair, hash 123456789012 with record 1_2_3_4, is led by
		// -2 then 2, and by 0. Each pair must read as equal.
		out.writeByte(-2);
		out.writeByte(0);
		out.writeShort(7);
		out.writeInt(42);
		out.writeByte(1);
		out.writeShort(7);
		out.writeInt(42);
		out.writeByte(-2);
		out.writeByte(2);
		out.writeLong(123456789012L);
		writeID(1, 2, 3, 4);
		out.writeByte(0);
		out.writeLong(123456789012L);
		writeID(1, 2, 3, 4);
		DataInputStream in = in();
		FunctionID predefined = new FunctionID(in), flagged = new FunctionID(in), custom = new FunctionID(in), customFlagged = new FunctionID(in);
		assertTrue(predefined.predefined);
		assertEquals(7, predefined.functionCollection);
		assertEquals(42, predefined.nr);
		assertEquals(predefined, flagged);
		assertFalse(custom.predefined);
		assertEquals(123456789012L, custom.hashID);
		assertEquals("1_2_3_4", custom.functionList.toString());
		assertEquals(custom, customFlagged);
		assertEquals(predefined.hashCode(), flagged.hashCode());
		assertEquals(custom.hashCode(), customFlagged.hashCode());
		assertFalse(custom.equals(predefined));
		assertEquals(predefined, predefined.copy());
		FunctionID copy = custom.copy();
		assertEquals(custom, copy);
		// The copy must hold its own functionList rather than share the original's.
		assertNotSame(custom.functionList, copy.functionList);
		// Same collection but number 43, so not equal.
		assertFalse(predefined.equals(new FunctionID((short)7, 43)));
	}

	@Test
	public void exceptionCarriesTheError()
	{
		CXError error = new CXError(CXError.DIV_BY_ZERO, "x / 0");
		error.lineNr = 12;
		CXException e = new CXException(error);
		assertSame(error, e.error);
		assertEquals("CX_ERROR( 9 ) x / 0 - lineNr = 12", e.toString());
		error.setAdditionalText(null);
		// A null text prints as nothing, leaving two spaces between ) and -.
		assertEquals("CX_ERROR( 9 )  - lineNr = 12", e.toString());
	}
}
