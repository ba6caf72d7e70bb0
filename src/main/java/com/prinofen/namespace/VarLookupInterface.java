package com.prinofen.namespace;

import com.prinofen.vars.VarInfo;

/**
 * A symbol table, handed in by the caller.
 */
public interface VarLookupInterface {

	/**
	 * Returns the symbol of the given name, or null for an unknown name.
	 */
	VarInfo get(String name) throws Exception;
}
