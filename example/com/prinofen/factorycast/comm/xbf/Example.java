/*
 * Connects to the PLC at the host and port given as arguments, calls each query of the library
 * once and prints each result. UmasPlc and PremiumIO share one UmasServer, so all their requests
 * run in turn on one socket. The channel image read first is kept, an output write goes in
 * between, and the channel is read again and compared near the end, so that order matters. Address
 * helpers and the two update-request optimizers then run offline on a small symbol table.
 */
package com.prinofen.factorycast.comm.xbf;

import com.prinofen.factorycast.comm.Request;
import com.prinofen.factorycast.comm.UtilInterface;
import com.prinofen.factorycast.comm.umas.UmasServer;
import com.prinofen.factorycast.comm.umas.pbf.PremiumIO;
import com.prinofen.namespace.VarLookupInterface;
import com.prinofen.vars.VarInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs each job of the library once against a PLC and prints what comes back.
 * Usage: Example host port. The modules and channels read are those of stubs/plc.properties.
 */
public class Example {

	/**
	 * R is the rack and the others are slot numbers, printed in the labels as rack.slot: module
	 * 0.3 is rack R, slot ANALOG, and slot EMPTY is expected to hold no module.
	 */
	static final short R = 0, DIGITAL = 1, ETHERNET = 2, ANALOG = 3, EMPTY = 7;
	/**
	 * Channel register masks for getChannelDataImage: 0x7F sets all seven low bits, and 0x10 alone
	 * selects just the output words read back after the write.
	 */
	static final short ALL_REGISTERS = 0x7F, OUT_WORDS = 0x10;

	public static void main(String[] args) throws Exception {
		// Missing arguments throw ArrayIndexOutOfBoundsException and a non-numeric port throws
		// NumberFormatException, both before any connection is made.
		UmasServer server = new UmasServer(args[0], Integer.parseInt(args[1]));
		UmasPlc plc = new UmasPlc();
		plc.setServer(server);
		// Both extensions point at the same server and so share its request buffer and reply; each
		// call locks the server for its whole request and reply.
		PremiumIO io = new PremiumIO();
		io.setServer(server);

		UmasPLCInterface p = plc;
		UmasAppInfoAndFlags app = p.getAppInfoAndFlags();
		// %<tT reuses the previous argument, so each Calendar prints as date and then time from a
		// single argument.
		System.out.printf("application %s, user version %d, created by %s on %tF %<tT, modified by %s on %tF %<tT%n",
				app.getAppName(), app.getUsrVersion(), app.getVersionOfCreatingProduct(), app.getCreateDate(),
				app.getVersionOfModificatingProduct(), app.getModifDate());
		// %% prints a literal percent sign.
		System.out.printf("   autorun %b, %%MW reset %b, sealed %b, protected sections %b, diagnostics %b%n",
				app.isAutorun(), app.isRazMW(), app.isAppliNotUpload(), app.isSectionProtected(), app.isDiagnostic());

		UmasPLCStatus st = p.getPLCStatus();
		System.out.printf("run state %d, CPU type 0x%04X, state words %s, memory free %d used %d, forced words %d %d%n",
				st.getRunState(), st.getCpuType(), Arrays.toString(st.getStateWords()), st.getFreeMemSize(),
				st.getUsedMemSize(), st.getForcedWord(), st.getForcedHWord());

		PremiumIOInterface pio = io;
		// Two ways to address a module: by rack and slot alone, or with three more numbers as
		// labelled.
		print("module 0.1", pio.getStatusModule(R, DIGITAL));
		print("module at bus 0, drop 1, rack 0, position 5", pio.getStatusModule(R, DIGITAL, (short) 0, (short) 1, (short) 5));
		// For an empty slot the flags come back false and the version null; %s and Arrays.toString
		// print null as "null", so print does not fail.
		print("empty slot 0.7", pio.getStatusModule(R, EMPTY));

		print("discrete module 0.1", pio.getDigitalModuleImage(R, DIGITAL));
		print("discrete module at bus 0, drop 1, rack 0, position 5", pio.getDigitalModuleImage(R, DIGITAL, (short) 0, (short) 1, (short) 5));

		DataChannelImage before = pio.getChannelDataImage(R, ANALOG, (short) 0, ALL_REGISTERS, true);
		print("module 0.3 channel 0, exchange then read", before);
		print("module 0.3 channel 0, explicit read", pio.getChannelDataImage(R, ANALOG, (short) 0, ALL_REGISTERS, false));

		// Only the output words and command words are set; every other register array stays null.
		DataChannelImage write = new DataChannelImage();
		write.setPercentQW(new int[] {640, 720});
		write.setPercentMWCmd(new int[] {3});
		pio.setChannelDataImage(R, ANALOG, (short) 0, write);
		// Mask 0x10 reads back only the output words, so the command word is not shown here.
		print("wrote output words [640, 720] and command word [3]; read back", pio.getChannelDataImage(R, ANALOG, (short) 0, OUT_WORDS, true));

		DataEthMasterImage eth = pio.getEthernetMasterDataImage(R, ETHERNET, (short) 0);
		print("Ethernet module 0.2 channel 0", eth);
		// An Ethernet read on a non-Ethernet slot does not throw; the IP comes back null and
		// validity false.
		print("module 0.3 channel 0, not Ethernet", pio.getEthernetMasterDataImage(R, ANALOG, (short) 0));

		UtilInterface util = new Util();
		// "4101" normalizes to "400101", while a symbol name such as "MOTOR" passes through
		// unchanged, is not direct, and has data types [0].
		for (String a : new String[] {"4101", "1022", "0022", "8300042", "MOTOR"}) {
			System.out.printf("%s: normalized %s, direct %b, data types %s%n", a, util.normalizeAddress(a),
					util.isDirectAddress(a), Arrays.toString(util.getDataTypesFromAddress(a)));
		}
		// Type 6 is DINT in DT.NAMES and takes two registers, so the series is 400010, 400012,
		// 400014.
		System.out.println("three DINTs from 400010: " + Arrays.toString(util.getAddressSeries("400010", (short) 6, 3)));

		// A symbol table of the caller's: a located REAL and an unlocated INT
		Map<String, VarInfo> table = new HashMap<>();
		// Symbol type 1 marks a variable located in 984 memory at the given address.
		table.put("LEVEL", new VarInfo(1, "400050", 0, 0, "REAL"));
		// An unlocated symbol has no address; it resolves through its symbol ID 17, to "900017".
		table.put("SPEED", new VarInfo(2, null, 0, 17, "INT"));
		// Map.get matches the lookup method, and an unknown name yields null, which parsing
		// reports as not found.
		VarLookupInterface symbols = table::get;
		UpdateOptimizer984 registers = new UpdateOptimizer984();
		// The flag picks 17 transactions a block instead of 13.
		UpdateOptimizerVars vars = new UpdateOptimizerVars(false);
		for (Request r : new Request[] {new Request("400100", (short) 0, (short) 10), new Request("400010", (short) 0, (short) 4),
				new Request("LEVEL", (short) 0, (short) 2), new Request("400150", (short) 0, (short) 1),
				new Request("SPEED", (short) 0, (short) 1), new Request("FLOW", (short) 0, (short) 1), new Request("470000", (short) 0, (short) 1)}) {
			try {
				// Each resolved request goes to the variables optimizer when its leading address
				// is a symbol reference, and to the register optimizer otherwise.
				UpdateRequest984 u = new UpdateRequest984(r, symbols);
				System.out.printf("%s: address %s, data type %d%n", r.getAddress(), u.addresses[0], u.addresses[0].idDataType);
				(u.addresses[0].idRefType == Address984.refSym ? vars : registers).getRaw().addElement(u);
			} catch (Exception e) {
				// The message names the cause, e.g. "Not found: FLOW" or "Invalid address:
				// 470000", and the loop goes on with the next request.
				System.out.printf("%s: %s%n", r.getAddress(), e.getMessage());
			}
		}
		// Groups hold at most 96 registers in offset order, and a request too long for any group
		// goes out alone.
		print("984 reads of at most 96 registers", registers.getOptimized());

		UpdateOptimizerVars varsCC25 = new UpdateOptimizerVars(true);
		for (int i = 1; i <= 10; i++) {
			// The same request objects go to both optimizers; each DINT counts two transactions
			// and SPEED, an INT, counts one.
			UpdateRequest984 u = new UpdateRequest984(new Request(String.valueOf(900000 + i), (short) 6, (short) 1), symbols);
			vars.getRaw().addElement(u);
			varsCC25.getRaw().addElement(u);
		}
		print("SPEED and ten DINT variables, 13 transactions a block", vars.getOptimized());
		print("ten DINT variables, 17 transactions a block (CC25x)", varsCC25.getOptimized());

		DataChannelImage after = pio.getChannelDataImage(R, ANALOG, (short) 0, ALL_REGISTERS, true);
		// Channel 1 is read with mask 0x08 only, so most of its register arrays stay null.
		DataChannelImage merged = pio.getChannelDataImage(R, ANALOG, (short) 1, (short) 0x08, true);
		// add fills only the arrays that are null in merged, taking them from channel 0 and
		// keeping channel 1's own.
		merged.add(after);
		// compareTabs is true for equal arrays, including both null, so its negation tells whether
		// the output words changed.
		System.out.printf("channel 0 before and after the write equal %b; read again equal %b; output words changed %b%n",
				before.equals(after), after.equals(pio.getChannelDataImage(R, ANALOG, (short) 0, ALL_REGISTERS, true)),
				!DataChannelImage.compareTabs(before.getPercentQW(), after.getPercentQW()));
		print("channel 1 merged with channel 0", merged);
		System.out.printf("Ethernet read again equal %b; application read again equal %b%n",
				eth.equals(pio.getEthernetMasterDataImage(R, ETHERNET, (short) 0)), app.equals(p.getAppInfoAndFlags()));
		server.close();
	}

	/**
	 * A negative byte prints under %02X as its unsigned value, e.g. -1 as FF.
	 */
	static void print(String what, StatusModule s) {
		System.out.printf("%s: present %b, configured %b, configured %s, present %s, version %s, LEDs 0x%02X, status 0x%02X%n",
				what, s.isPresent(), s.isConfigured(), Arrays.toString(s.getConfiguredModuleIdent()),
				Arrays.toString(s.getPresentModuleIdent()), s.getVersion(), s.getLedsStates(), s.getStatus());
	}

	/**
	 * A default word of -1, as for an empty slot, prints as FFFF.
	 */
	static void print(String what, DigitalModuleImage d) {
		System.out.printf("%s: %d inputs, %d outputs, values %s, outputs at %s, default 0x%04X%n", what, d.getInputNumber(),
				d.getOutputNumber(), Arrays.toString(d.getState()), Arrays.toString(d.getStructure()), d.getDefault());
	}

	/**
	 * Registers outside the mask read are null and print as "null".
	 */
	static void print(String what, DataChannelImage c) {
		System.out.printf("%s: valid %b, errors %s, inputs %s, outputs %s, input words %s, output words %s, params %s, status %s%n",
				what, c.getDataValidity(), Arrays.toString(c.getPercentIErr()), Arrays.toString(c.getPercentI()),
				Arrays.toString(c.getPercentQ()), Arrays.toString(c.getPercentIW()), Arrays.toString(c.getPercentQW()),
				Arrays.toString(c.getPercentMWParam()), Arrays.toString(c.getPercentMWStatus()));
	}

	static void print(String what, DataEthMasterImage e) {
		// The cast selects the DataChannelImage overload, so this prints the common registers
		// instead of calling itself again.
		print(what, (DataChannelImage) e);
		System.out.printf("   IP %s, mask %s, gateway %s, MAC %s, name %s%n", e.getIpAddress(), e.getNetMask(),
				e.getDefaultGateway(), e.getMacAddress(), e.getDeviceName() == null ? null : e.getDeviceName().trim());
	}

	/**
	 * The vector is raw, so each group is cast to UpdateRequest984 and its addresses are printed
	 * on one line.
	 */
	static void print(String what, Vector groups) {
		System.out.println(what + ":");
		for (Object g : groups) {
			System.out.println("    " + Arrays.toString(((UpdateRequest984) g).addresses));
		}
	}
}
