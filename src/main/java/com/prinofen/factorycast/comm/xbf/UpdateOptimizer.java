package com.prinofen.factorycast.comm.xbf;

import java.util.Vector;

/**
 * Groups update requests. Callers fill getRaw() with UpdateRequest984s and take the groups from
 * getOptimized().
 */
abstract class UpdateOptimizer {

	/**
	 * Returns the requests as they were added.
	 */
	abstract Vector getRaw();

	/**
	 * Returns the requests grouped, one UpdateRequest984 a group.
	 */
	abstract Vector getOptimized();

	/**
	 * Makes one request of a group of UpdateRequest984s; the group's vector may be cleared
	 * afterwards.
	 */
	UpdateRequest984 merge(Vector group) {
		return new UpdateRequest984(new Vector(group));
	}
}
