package com.prinofen.misc;

import java.util.Vector;

/**
 * A vector that sorts its elements in the order of a Compare.
 */
public class SortVector extends Vector {

	private Compare compare;

	public SortVector(Compare compare) {
		this.compare = compare;
	}

	/**
	 * Puts the elements in ascending order; equal ones keep their order.
	 */
	public void sort() {
		for (int i = 1; i < size(); i++) {
			Object o = elementAt(i);
			int j = i - 1;
			while ((j >= 0) && compare.lessThan(o, elementAt(j))) {
				setElementAt(elementAt(j), j + 1);
				j--;
			}
			setElementAt(o, j + 1);
		}
	}
}
