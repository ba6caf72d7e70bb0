package com.prinofen.factorycast.comm.xbf;

import com.prinofen.factorycast.comm.FCIOException;
import com.prinofen.factorycast.comm.Request;
import com.prinofen.namespace.VarLookupInterface;

import java.util.Vector;

/**
 * One update request and its 984 addresses.
 */
class UpdateRequest984 {

	private Request request;

	/**
	 * The requests grouped in this one, in order; null for a single request.
	 */
	Vector requests;

	/**
	 * The addresses, the first one leading.
	 */
	Address984[] addresses;

	/**
	 * A single request, its address resolved directly or through the symbol table.
	 */
	UpdateRequest984(Request request, VarLookupInterface look) throws FCIOException {
		this.request = request;
		addresses = new Address984[] {Address984.parse(request, look)};
	}

	/**
	 * A group of UpdateRequest984s: their addresses in order, led by the first one's request.
	 */
	UpdateRequest984(Vector requests) {
		this.requests = requests;
		Vector all = new Vector();
		for (int i = 0; i < requests.size(); i++) {
			UpdateRequest984 r = (UpdateRequest984) requests.elementAt(i);
			all.addAll(java.util.Arrays.asList(r.addresses));
		}
		addresses = (Address984[]) all.toArray(new Address984[all.size()]);
		request = ((UpdateRequest984) requests.elementAt(0)).request;
	}

	Request getRequest() {
		return request;
	}
}
