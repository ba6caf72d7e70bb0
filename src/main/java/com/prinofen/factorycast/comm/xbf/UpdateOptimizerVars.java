package com.prinofen.factorycast.comm.xbf;

import java.util.Vector;

/**
 * This class optimizes the variable connection update by grouping requests.
 */
class UpdateOptimizerVars extends UpdateOptimizer {

	/**
	 * Storage of the requests.
	 */
	private Vector requests;

	/**
	 * Are we using a CC25x firmware ? In this case, a group may hold 17
	 * transactions, otherwise 13.
	 */
	private boolean fCC25;
	
	/**
	 * Constructor
	 */
	UpdateOptimizerVars(boolean fCC25) {
		super();
		
		// Requests keep their insertion order; nothing is sorted here.
		requests = new Vector();
		
		this.fCC25 = fCC25;
	}
	
	/**
	 * Returns the requests raw.
	 */
	Vector getRaw() {
		return requests;
	}
	
	/**
	 * Returns the optimized version, grouping requests up to 17 transactions
	 * (for CC25) or 13 transactions (otherwise).
	 */
	Vector getOptimized() {
		
		/* Limit value maximum of requests */
		int iLimit;
		
		/* Number of modbus transactions of the current request */
		int modbusTrans;
		
		if (fCC25) {
			iLimit = 17;
		}
		else {
			iLimit = 13;
		}
		
		/* The current block of update requests */
		Vector current = new Vector(40);
		
		/* The returned list */
		Vector l = new Vector();
		
		/* Number of modbus transactions in the current block */
		int currentTrans = 0;
		
		for (int i=0; i<requests.size(); i++) {
			/* Modbus request (word or data normally) */
			UpdateRequest984	r = (UpdateRequest984) requests.elementAt(i);
			
			/* Address of it (first element) */
			Address984		a = r.addresses[0];
			
			modbusTrans = 1;
			// On CC25, every request counts as one transaction whatever its type.
			if (!fCC25) {
				/* 32-bit and larger types take 2 transactions */
				switch (a.idDataType) {
				case 6:
				case 7:
				case 8:
				case 10:
					modbusTrans = 2;
					break;
				}
			}
			// For example, without CC25, a block holding 12 transactions plus a 2-transaction
			// request gives 14, which is over 13. The block is closed and the request starts the
			// next one with 2. A block with 0 transactions is never flushed here, since a request
			// counts at most 2.
			if ((currentTrans + modbusTrans) > iLimit) {
				/* Merge the current request and prepare next */
				l.addElement(merge(current));
				current.removeAllElements();
				currentTrans = 0;
			}
			currentTrans += modbusTrans;

			/*
			 * Add element to be currently merged
			 */
			current.addElement(r);
		}
		/* At end of loop, if current counts elements, merge them and add them to the list */
		if (current.size() > 0) {
			l.addElement(merge(current));
		}
		
		return l;
	}
}
