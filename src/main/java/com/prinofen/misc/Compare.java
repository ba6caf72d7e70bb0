package com.prinofen.misc;

/**
 * The order of the elements of a SortVector.
 */
public interface Compare {

	boolean lessThan(Object o, Object o1);

	boolean lessThanOrEqual(Object o, Object o1);
}
