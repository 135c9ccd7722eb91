/*
 * Describes a runtime error by a numeric code from the constants below, optional extra text, and
 * the line and function where it arose. CXException carries one of these, and toString renders it.
 */
package xdev;

public class CXError
{
	//-----------------------------------------------------------------------------------
	public static final int NULL_POINTER 						= 0;
	public static final int NOT_A_INT 							= 1;
	public static final int NOT_A_DECIMAL 						= 2;
	public static final int NOT_A_BOOLEAN 						= 3;
	public static final int NOT_A_STRING 						= 4;
	public static final int MULTIPLICATION_WITHOUT_NUMBER 		= 5;
	public static final int MODULO_WITHOUT_NUMBER 				= 6;	
	public static final int ADD_WITHOUT_NUMBER_OR_STRING 		= 7;
	public static final int SUBTRACTION_WITHOUT_NUMBER 			= 8;
	public static final int DIV_BY_ZERO 						= 9;
	public static final int WRONG_PARAM_COUNT 					= 10;
	public static final int PARSE_FAILED 						= 11;
	public static final int COLOR_VALUE_OUT_OF_RANGE			= 12;
	public static final int INDEX_OUT_OF_BOUNDS					= 13;
	public static final int CAST_FAILED							= 14;	
	public static final int INVALID_FORMULA						= 15;	
	public static final int INVALID_CONDITION					= 16;	
	public static final int COMPARE_OBJECT_AND_PRIMITIVE		= 17;	
	public static final int COMPARE_STRING_AND_PRIMITIVE		= 18;	
	public static final int COMPARE_SIZE_WITH_OBJECT_OR_STRING 	= 19;	
	public static final int MARK_NOT_FOUND						= 20;	
	public static final int NO_SWITCH_VARIABLE					= 21;	
	public static final int SWITCH_MUST_BE_PRIMITVE				= 22;
	public static final int WRONG_TYPE							= 23;	
	public static final int VOID_WITH_RETURN_VALUE				= 24;	
	public static final int NO_RETURN_VALUE_SPECIFIED			= 25;	
	public static final int DB_ERROR							= 26;	
	public static final int VT_COL_TYPE_WRONG_DATA				= 27;	
	public static final int IO_ERROR							= 28;	
	public static final int ONLY_FILL_DBC_IF_VISIBLE			= 29;	

	//-----------------------------------------------------------------------------------
	public int ident;
	/**
	 * Never null after construction, because both constructors go through setAdditionalText.
	 */
	public String getAdditionalText() {
		return additionalText;
	}
	
	public void setAdditionalText(String additionalText) {
		// Null becomes an empty string, so toString never prints the word null for the extra text.
		this.additionalText = additionalText != null ? additionalText : ""; 
	}

	/**
	 * Stays -1 unless a caller sets it, and toString prints it as it is.
	 */
	public int lineNr = -1;
	/**
	 * Both stay null unless a caller sets them; nothing in this class reads them.
	 */
	public ID functionListID = null;
	public FunctionID functionID = null;
	private String additionalText;

	//-----------------------------------------------------------------------------------
	public CXError(int ident)
	{
		// Uses empty extra text, so new CXError(DB_ERROR) prints "CX_ERROR( 26 )  - lineNr = -1",
		// with two spaces where the text would be.
		this(ident, "");
	}

	//-----------------------------------------------------------------------------------
	public CXError(int ident, final String additionalText)
	{
		this.ident = ident;
		setAdditionalText(additionalText);
	}

	//-----------------------------------------------------------------------------------
    public String toString()
    {
        return "CX_ERROR( "+ident+" ) "+additionalText+" - lineNr = " + lineNr;
    }
}
