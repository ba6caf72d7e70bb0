package com.prinofen.factorycast.comm.xbf;

import com.prinofen.misc.Compare;
import com.prinofen.misc.SortVector;

import java.util.Vector;

/**
 * Optimizes the update of the 984 addresses.
 */
class UpdateOptimizer984 extends UpdateOptimizer {

	/**
	 * We only read 96 registers with one interrogation.
	 */
	static final int MAX_REGS_PER_UPDATE = 96;
	
	/**
	 * Storage of the requests.
	 */
	private SortVector requests;
	
	/**
	 * Constructor.
	 */
	UpdateOptimizer984() {
		super();
		
		// The requests are ordered by the offset of their first address only. Reference type and
		// symbol are ignored.
		requests = new SortVector(new Update984Compare());
	}
	
	/**
	 * Returns the requests raw.
	 */
	Vector getRaw() {
		return requests;
	}
	
	/**
	 * Builds a vector containing update requests with offset having the max
	 * possible distance (within 96).
	 */
	Vector getOptimized() {
		
		/* The current block of update requests */
		Vector current = new Vector();
		
		/* The returned list */
		Vector l = new Vector();
		
		/* First element of the optimized block */
		int first = 0;

		/* Sort the request in the ascending order of their offsets */
		requests.sort();
		
		// Greedy grouping: a request joins the current group while its end (o - first + q) stays
		// within 96 registers of the group's first offset.
		for (int i=0; i<requests.size(); i++) {
			/* Request */
			UpdateRequest984	r = (UpdateRequest984) requests.elementAt(i);
			
			/* Address of it (first element) */
			Address984		a = r.addresses[0];
			
			/* 
			 * Each address is incremented for symbols but not for memory
			 * addresses.
			 */
			boolean fIncrementNeeded = (a.idSymbol != 0) && (a.idRefType != Address984.refMem);
			
			/* Number of registers to read / write using this request */
			short q = r.getRequest().getQuantity();
			
			// This converts the value count into registers. Types without a case keep the value
			// count. For example, type 2 with quantity 5 plus the increment gives 6 values, which
			// is 3 registers, and type 6 with quantity 3 plus the increment gives 7.
			switch (a.idDataType) {
			
				case 2:
				case 3:
				case 9:
					/*
					 * Two values are packed per register.
					 */
					if (fIncrementNeeded) {
						q++;
					}
					// Rounds up: 5 values need 3 registers.
					q = (short)((q + 1) / 2);
					break;
					
				case 4:
				case 5:
					if (fIncrementNeeded) {
						q++;
					}
					break;
		
				/*
				 * The following use two registers per value.
				 */
				case 6:
				case 7:
				case 8:
				case 10:
					q *= 2;
					if (fIncrementNeeded) {
						q++;
					}
					break;
			}
			
			/* There will never be a group possible for this element */
			if (q > MAX_REGS_PER_UPDATE) {
				
				// An oversized request goes out alone, ahead of the group still being built.
				l.addElement(r);
				continue;
				
			}
			
			/* Relative offset (so that the difference is computable) */
			int o = r.addresses[0].offset;

			/* Initialize the first element */
			if (current.size() == 0) {
				
				// A new group is anchored at this request's offset.
				first = o;
				
			}
			else {
				/* Current group must go further the max request limit */
				if ((o - first + q) > MAX_REGS_PER_UPDATE) {
					
					// The request that overflowed starts the next group.
					l.addElement(merge(current));

					current.removeAllElements();
					first = o;
					
				}
			}

			/* We add the current request */
			current.addElement(r);
			
		}
		
		/* The last merge request */
		if (current.size() > 0) {
			l.addElement(merge(current));
		}
		
		return l;
	}

	/**
	 * Compare for update.
	 */
	static class Update984Compare implements Compare {
		
		public boolean lessThan(Object o, Object o1) {
			
			UpdateRequest984 one = (UpdateRequest984) o;
			UpdateRequest984 two = (UpdateRequest984) o1;
			
			if (one.addresses[0].offset < two.addresses[0].offset) {
				return true;
			}
			
			return false;
		}
		
		public boolean lessThanOrEqual(Object o, Object o1) {
			
			UpdateRequest984 one = (UpdateRequest984) o;
			UpdateRequest984 two = (UpdateRequest984) o1;
			
			if (one.addresses[0].offset <= two.addresses[0].offset) {
				return true;
			}
			
			return false;
		}
	}
}
