/*
 * Tests 984 address parsing, the address helpers and the grouping of update requests offline, with
 * no PLC. Requests resolve against a fixed table of two symbols: LEVEL is located in 984 memory
 * and has a REAL type, and SPEED is unlocated, with ID 17. request() builds an UpdateRequest984
 * against that table, and groups() flattens an optimizer's groups into one string, so each
 * grouping is checked by a single assertion.
 */
package com.prinofen.factorycast.comm.xbf;

import static org.junit.Assert.*;

import com.prinofen.factorycast.comm.FCIOException;
import com.prinofen.factorycast.comm.InvalidAddressException;
import com.prinofen.factorycast.comm.InvalidSymbolTableException;
import com.prinofen.factorycast.comm.NotFoundException;
import com.prinofen.factorycast.comm.Request;
import com.prinofen.factorycast.comm.UtilInterface;
import com.prinofen.namespace.VarLookupInterface;
import com.prinofen.vars.VarInfo;

import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/**
 * The 984 addresses and the grouping of update requests.
 */
public class AddressTest {

	/**
	 * Map.of gives an immutable map; get on an absent name returns null, which parsing turns into
	 * NotFoundException.
	 */
	static final Map<String, VarInfo> TABLE = Map.of(
			"LEVEL", new VarInfo(1, "800042", 5, 3, "REAL"),
			"SPEED", new VarInfo(2, null, 4, 17, "INT"));
	static final VarLookupInterface SYMBOLS = TABLE::get;

	static UpdateRequest984 request(String address, int datatype, int quantity) throws FCIOException {
		return new UpdateRequest984(new Request(address, (short) datatype, (short) quantity), SYMBOLS);
	}

	/**
	 * Concatenates each group's address list, e.g. "[400010, 400020][400300]".
	 */
	static String groups(UpdateOptimizer optimizer) {
		StringBuilder s = new StringBuilder();
		for (Object g : optimizer.getOptimized()) {
			s.append(java.util.Arrays.toString(((UpdateRequest984) g).addresses));
		}
		return s.toString();
	}

	@Test
	public void addressHelpers() {
		UtilInterface util = new Util();
		assertEquals("400101", util.normalizeAddress("4101"));
		assertEquals("MOTOR", util.normalizeAddress("MOTOR"));
		// The types at these numbers in DT.NAMES are INT, WORD, DINT, DWORD, REAL and TIME.
		assertArrayEquals(new short[] {4, 5, 6, 7, 8, 10}, util.getDataTypesFromAddress("3022"));
		assertArrayEquals(new short[] {0}, util.getDataTypesFromAddress("MOTOR"));
		assertArrayEquals(new String[] {"400010", "400012", "400014"}, util.getAddressSeries("400010", (short) 6, 3));
		// Text that is not an address comes back alone, not as a series.
		assertArrayEquals(new String[] {"X"}, util.getAddressSeries("X", (short) 6, 3));
		assertTrue(util.isDirectAddress("400101"));
		// "4" is too short, and "4x" and "MOTOR" contain non-digits.
		assertFalse(util.isDirectAddress("4") || util.isDirectAddress("4x") || util.isDirectAddress("MOTOR"));
	}

	@Test
	public void parsesAndPrintsEachAreaAndPage() throws Exception {
		// Short forms are printed zero-padded to six digits, e.g. "0022" as "000022".
		String[][] cases = {{"0022", "000022"}, {"1022", "100022"}, {"3022", "300022"}, {"4101", "400101"},
				{"670000", "670000"}, {"8000042", "800042"}, {"800300042", "800300042"}, {"900005", "900005"}};
		for (String[] c : cases) {
			assertEquals(c[1], Address984.parse(c[0]).toString());
		}
		assertArrayEquals(new short[] {1}, Address984.parse("0022").getDataTypes());
		assertArrayEquals(new short[] {5}, Address984.parse("800042").getDataTypes());
	}

	@Test
	public void resolvesRequestsDirectlyOrThroughTheSymbolTable() throws Exception {
		// Surrounding spaces are trimmed, and type 0 takes the area's default type 4, INT, while
		// an explicit 8 is kept.
		Address984 a = request(" 400010 ", 0, 1).addresses[0];
		assertEquals("400010", a.toString());
		assertEquals(4, a.idDataType);
		assertEquals(8, request("400010", 8, 1).addresses[0].idDataType);

		// The symbol's REAL type overrides the requested type 4.
		a = request("LEVEL", 4, 1).addresses[0];
		assertEquals("800300042", a.toString());
		assertEquals(8, a.idDataType);

		// An unlocated symbol's address comes from its ID, 17 giving "900017", and its offset 4 is
		// copied from the table.
		a = request("SPEED", 0, 1).addresses[0];
		assertEquals("900017", a.toString());
		assertEquals(4, a.offset);
		assertEquals(4, a.idDataType);
	}

	@Test
	public void failsOnBadAddressesAndSymbols() {
		// The last case's table throws on lookup, and the assertion expects the plain
		// FCIOException class, since it compares exact classes and a subclass would fail.
		Object[][] cases = {{" ", SYMBOLS, InvalidAddressException.class}, {"40", SYMBOLS, InvalidAddressException.class},
				{"470000", SYMBOLS, InvalidAddressException.class}, {"FLOW", SYMBOLS, NotFoundException.class},
				{"FLOW", null, InvalidSymbolTableException.class},
				{"FLOW", (VarLookupInterface) name -> { throw new Exception("table closed"); }, FCIOException.class}};
		for (Object[] c : cases) {
			try {
				Address984.parse(new Request((String) c[0], (short) 0, (short) 1), (VarLookupInterface) c[1]);
				// fail throws AssertionError, which the FCIOException catch does not take, so a
				// case that parses fails the test.
				fail(c[0] + " parsed");
			} catch (FCIOException e) {
				assertEquals(c[0] + ": " + e, c[2], e.getClass());
			}
		}
	}

	@Test
	public void groups984RequestsIntoReadsOfAtMost96RegistersInOffsetOrder() throws Exception {
		UpdateOptimizer984 o = new UpdateOptimizer984();
		o.getRaw().addElement(request("400100", 0, 10));
		o.getRaw().addElement(request("400010", 0, 4));
		o.getRaw().addElement(request("400020", 8, 38));
		// Its quantity of 97 alone exceeds the 96-register limit.
		o.getRaw().addElement(request("400300", 0, 97));
		o.getRaw().addElement(request("400150", 0, 1));
		o.getRaw().addElement(request("400101", 0, 1));
		// 400020 ends 96 registers from 400010, 400100 would end at 100; 400300 is too long for any group
		// and goes out ahead of the group being built
		assertEquals("[400010, 400020][400300][400100, 400101, 400150]", groups(o));
	}

	@Test
	public void groupsVariableRequestsInto13Or17Transactions() throws Exception {
		UpdateOptimizerVars o = new UpdateOptimizerVars(false);
		UpdateOptimizerVars cc25 = new UpdateOptimizerVars(true);
		for (int i = 1; i <= 14; i++) {
			// Six DINT (type 6) requests come first, then eight INT (type 4) requests.
			UpdateRequest984 r = request(String.valueOf(900000 + i), i <= 6 ? 6 : 4, 1);
			o.getRaw().addElement(r);
			cc25.getRaw().addElement(r);
		}
		// Six DINTs take 12 transactions, and each INT one
		assertEquals("[900001, 900002, 900003, 900004, 900005, 900006, 900007][900008, 900009, 900010, 900011, 900012, 900013, 900014]", groups(o));
		for (int i = 15; i <= 18; i++) {
			// Adds four more DINTs to the CC25x optimizer only, 18 requests in all.
			cc25.getRaw().addElement(request(String.valueOf(900000 + i), 6, 1));
		}
		// getOptimized is called twice and is expected to give the same grouping each time.
		assertEquals(2, cc25.getOptimized().size());
		assertEquals(17, ((UpdateRequest984) cc25.getOptimized().elementAt(0)).addresses.length);
	}
}
