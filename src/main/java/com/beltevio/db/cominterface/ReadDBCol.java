/*
 * Pairs a column name with one of the byte type codes below, so a reader of the query knows how to
 * treat each selected column.
 */
package com.beltevio.db.cominterface;

public class ReadDBCol{

	public static final byte STRING = 0;
	public static final byte INT = 1;
	public static final byte DECIMAL = 2;
	public static final byte DATE = 3;
	public static final byte BYTES = 4;
	public static final byte ENUM = 5;
	public static final byte SET = 6;
	public static final byte AUTO_VALUE = 7;
	
	public ReadDBCol(byte colType,String colName){
		this.colType = colType;
		this.colName = colName;
	}
	
	
	public byte colType;
	public String colName;
	
}
