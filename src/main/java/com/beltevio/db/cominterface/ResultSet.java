/*
 * Holds query rows as a Vector of row Vectors plus an optional error message, which error()
 * reports once setErroneous got a non-null text.
 */
package com.beltevio.db.cominterface;

import java.util.Vector;

/**
 * ResultSet 
 * rows of a query result, with an optional error message
 */

public class ResultSet {

	public ResultSet() {
		data = new Vector();
	}

	public void setErroneous(String errMsg) {
		error = errMsg;
	}

	public void addRow(Vector row) {
		data.addElement(row);
	}

	public int getRowCount() {
		return data.size();
	}

	public int getColCount() {
		// The column count comes from the first row only, so an empty result reports 0 columns.
		if (data.size() == 0)
			return 0;
		return ((Vector) data.elementAt(0)).size();
	}

	public Vector getRow(int rowIndex) {
		return (Vector) data.elementAt(rowIndex);
	}

	public Object getValueAt(int row, int col) {
		return getRow(row).elementAt(col);
	}

	public boolean error() {
		return error != null;
	}

	public String getErrorMessage() {
		return error;
	}

	/**
	 * Empties each row before dropping it; afterwards data is null, so the object must not be read
	 * or filled again.
	 */
	public void freeResult() {
		while (data.size() > 0) {
			Vector v = getRow(0);
			v.removeAllElements();
			data.removeElementAt(0);
		}
		data = null;
		error = null;
	}

	private Vector data;
	private String error = null;
}
