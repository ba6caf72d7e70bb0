package com.prinofen.factorycast.comm.xbf;

import com.prinofen.dt.DT;
import com.prinofen.factorycast.comm.FCIOException;
import com.prinofen.factorycast.comm.InvalidAddressException;
import com.prinofen.factorycast.comm.InvalidSymbolTableException;
import com.prinofen.factorycast.comm.NotFoundException;
import com.prinofen.factorycast.comm.Request;
import com.prinofen.namespace.VarLookupInterface;
import com.prinofen.vars.VarInfo;

/**
 * This class represents the address encoding.
 */
class Address984 {
	/**
	 * The reference type byte (the memory area, given by the first digit of
	 * the address).
	 */
	byte idRefType;
	/**
	 * A reference number (usually the symbol ID, but in the case of a memory
	 * address, it used to specify the page number).
	 */
	int idSymbol;
	/**
	 * The memory offset within the area.
	 */
	int offset;
	/**
	 * The data type ID if specified by the user.
	 */
	short idDataType;
	
	/**
	 * We divide each memory ranges into pages using the ref type, offset / 100000
	 * and the symbol ID % 1000.
	 */
	static final int	MAX_OFFSET = 100000;
	/**
	 * Memory addresses are split into pages: the page is idSymbol % 1000 and the offset within the
	 * page is below 100000.
	 */
	static final int	MAX_PAGE = 1000;
	
	/**
	 * 984LL address are either an area (defined by a reference byte) and an
	 * offset, or are like 16 bit symbols.
	 */
	public static final byte ref0x   = 0;
	public static final byte ref1x   = 1;
	public static final byte ref3x   = 3;
	public static final byte ref4x   = 4;
	/**
	 * 6x is a special case in fact since it is normally added to 4x, but the
	 * user may specifically address, so we need a unique value here.
	 */
	public static final byte ref6x   = 6;
	public static final byte refMem  = 8;
	public static final byte refSym  = 9;
	
	/**
	 * Returns the text representation of the reference.
	 */
	public String toString() {
		// offset is within 0..99999 (modulate it anyway)
		int lOffset = offset % MAX_OFFSET;
		
		// For example, offset 22 becomes 1000022, which is cut to "000022".
		if (idRefType == ref0x) {
			// 0x keeps its leading 0: pad the offset to six digits
			return String.valueOf(1000000 + lOffset).substring(1);
		}
		
		if (idRefType == refMem) {
			
			// For example, page 3 and offset 42 give 800300042, while page 0 and offset 42 give
			// 800042. The largest value stays below 900000000, so it fits in an int.
			// parse("800300042") rebuilds page 3 and offset 42.
			int page = idSymbol % MAX_PAGE;

			if (page == 0) {
				// if we use the first page, we don't do anything
				return String.valueOf(idRefType * MAX_OFFSET + lOffset);
			}
			else {
				// otherwise, we distinguish the offset from the first page using the page
				return String.valueOf(idRefType * MAX_OFFSET * MAX_PAGE + page * MAX_OFFSET + lOffset);
			}
			
		}
		
		// For example, a 4x address with offset 101 gives "400101".
		if ((idRefType == ref1x) || (idRefType == ref3x) || (idRefType == ref4x) || (idRefType == ref6x)) {
			return String.valueOf(idRefType * MAX_OFFSET + lOffset);
		}
		
		/*
		 * If it is a symbol, show the symbol ID within the 900000 range.
		 */
		if (idRefType == refSym)
			return String.valueOf(refSym * MAX_OFFSET + idSymbol % MAX_OFFSET); 
		
		/*
		 * Hmmmm, an other 984 reference type which is not valid.
		 */
		return "";
	}
	
	/**
	 * Returns the valid data types which may be retrieved for the given address.
	 * For other reference types (symbols for instance), the returned array
	 * contains only one element, 0.
	 */
	short[] getDataTypes() {
		
		// The first element is used as the default data type when a request gives type 0.
		// Reference types with no case here get {0}.
		switch (idRefType) {
			
		case Address984.ref0x:
			/*
			 * Single coil 0:0022, 0:0101.
			 */
		case Address984.ref1x:
			/*
			 * Single input 1:0022, 1:0101.
			 */
			return new short[]{1};
			
		case Address984.ref3x:
			/*
			 * Input registers 3:0022, 3:0101.
			 */
		case Address984.ref4x:
			/*
			 * Holding registers 4:0022, 4:0101.
			 */
		case Address984.ref6x:
			/*
			 * Holding register
			 */
			return new short[]{4, 5, 6, 7, 8, 10};
			
		case Address984.refMem:
			return new short[]{5};
		}
		
		/* Means that it is not a direct area */
		return new short[1];
	}
	
	/**
	 * Checks whether the address is a direct (numeric) address.
	 */
	static boolean isDirectAddress(String sAddress) {
		
		if (sAddress == null)
			return false;
		
		// A single digit has a reference type but no offset, so it is not treated as a direct
		// address.
		if (sAddress.length() <= 1)
			return false;
		
		if (!Character.isDigit(sAddress.charAt(0)))
			return false;
			
		// This rejects any character that is not a digit and any value too large for a long.
		try {
			Long.parseLong(sAddress);
		} catch (NumberFormatException e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Private constructor, called by parse method.
	 */
	private Address984(byte idRefType, int idSymbol, int offset) {
		this.idRefType = idRefType;
		this.idSymbol = idSymbol;
		this.offset = offset;
	}
	
	/**
	 * Parses a request's address.
	 */
	static Address984 parse(String sAddress) throws InvalidAddressException {
		
		try {
			// Any leading digit is accepted as the reference type, including ones with no case in
			// toString. A null or empty string fails here and is reported as
			// InvalidAddressException.
			Byte ref = new Byte(sAddress.substring(0, 1));
			Long offset = new Long(sAddress.substring(1));
			
			if (ref == Address984.refSym) {
				return new Address984(ref, offset.intValue(), 0);	
			}
			
			// For example, "8300042" gives page (symbol ID) 3 and offset 42.
			if (ref == Address984.refMem) {
				int symbolID = (int)(offset.longValue() / MAX_OFFSET);
				int unsignedOffset = (int)(offset.longValue() % MAX_OFFSET);
				return new Address984(ref, symbolID, unsignedOffset);	
			}
			
			int iOffset = offset.intValue();
			
			/*
			 * The offset must be within 1..65535, except for ref6x which is
			 * not range checked.
			 */
			if (!((ref == Address984.ref6x) || ((iOffset >= 1) && (iOffset <= 65535)))) {
				// This is thrown only to reach the catch, so every failure is reported as
				// InvalidAddressException with the original text.
				throw new Exception();
			}
			
			return new Address984(ref, 0, iOffset);	
		
		} catch (Exception e) {
			throw new InvalidAddressException(sAddress);
		}
	}
	
	/**
	 * Parses a request's address.
	 */
	static Address984 parse(Request r, VarLookupInterface look) throws FCIOException {

		// Spaces around the address are ignored, but errors report the untrimmed text.
		String sAddress = r.getAddress().trim();
		
		if (sAddress.length() == 0) {
			throw new InvalidAddressException(r.getAddress());
		}
		
		/*
		 * A numeric address is parsed directly, without symbol lookup.
		 */
		if (isDirectAddress(sAddress)) {
			
			Address984 addr = parse(sAddress);
			
			/*
			 * Direct addressing, use the datatype specified.
			 */
			addr.idDataType = r.getDatatype();
			
			/*
			 * A datatype of 0 means that the default data type of the area
			 * is used.
			 */
			if (addr.idDataType == 0) {
				
				// This gives 1 for 0x and 1x, 4 for 3x, 4x and 6x, and 5 for memory. For a direct
				// 9x symbol it gives 0, so the type stays 0.
				short[] adt = addr.getDataTypes();
				
				addr.idDataType = adt[0];
				
			}
			
			return addr;
		}
		
		// Only symbolic names need the lookup table. Direct addresses were already handled above
		// without it.
		if (look == null) {
			throw new InvalidSymbolTableException();
		}
		
		VarInfo v;
		
		try {
	        v = look.get(sAddress);
		}
		catch (Exception e) {
		    throw new FCIOException(e.getMessage());
		}
		
		if (v == null) {
			throw new NotFoundException(sAddress);
		}
				
		Address984 addr;
		
		/*
		 * The memory is different from symbols, if they are both defined within
		 * the VarInfo object, we must access it differently.
		 * Uses the symbol name type, however.
		 */
		if (v.getSymbolType() == 1) {
			
			/*
			 * In the case of 984 memory, we use the symbol ID and offset.
			 */
			addr = Address984.parse(v.getAddress());
			
			/*
			 * Override the symbol ID after what we got the ref type.
			 */
			addr.idSymbol = (int)v.getSymbolID();
			
		}
		else {
			
			/*
			 * The reference is a symbol: symbol ID and offset are used to
			 * build the address.
			 */
			addr = new Address984(Address984.refSym, (int)v.getSymbolID(), v.getOffset());
	
		}
		
		// The variable's declared type always overrides the data type given by the request.
		addr.idDataType = DT.getNumericDataType(v.getDataType());
		
		return addr;
	}
	
}
