/*
 * Defines what a pluggable database backend must do: read rows into a ResultSet from separate
 * query clauses, run write SQL, turn column names, values and literals into backend-specific query
 * text, and say whether multi-row inserts are supported.
 */
package com.beltevio.db.cominterface;

import java.applet.Applet;
import java.util.Hashtable;

/**
 * Interface with the methods for the javaside database connections for CX
 */

public interface ComInterface {	
	
	public ResultSet readDB(Applet applet,String sessionID,Hashtable accessData,ReadDBCol[] cols,String tablePart,String conditionPart,String groupPart,String orderPart,String startPart,String maxPart)  throws Exception;
	public void writeDB(Applet applet,String sql,String sessionID,Hashtable accessData) throws Exception;
	
	public String getQueryPart_Col(String col,byte type,boolean read);
	public String getQueryPart_Data(String data,byte type,boolean read);	
	public String getLiteral(String data,byte type, boolean quote, boolean like);
	
	public boolean canMultiInsert();
}
