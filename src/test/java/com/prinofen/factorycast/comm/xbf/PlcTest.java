package com.prinofen.factorycast.comm.xbf;

import static org.junit.Assert.*;

import com.prinofen.factorycast.comm.FCIOException;
import com.prinofen.factorycast.comm.umas.UmasServer;
import com.prinofen.factorycast.comm.umas.pbf.PremiumIO;

import java.io.FileReader;
import java.io.Reader;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import plc.PlcStandIn;

/**
 * The PLC's application, status, modules and channels, against its stand-in loaded with
 * stubs/plc.properties.
 */
public class PlcTest {

	static final short R = 0, DIGITAL = 1, ETHERNET = 2, ANALOG = 3, EMPTY = 7;

	Properties model = new Properties();
	PlcStandIn standIn;
	UmasServer server;
	UmasPLCInterface plc;
	PremiumIOInterface io;

	@Before
	public void connect() throws Exception {
		try (Reader r = new FileReader("stubs/plc.properties")) {
			model.load(r);
		}
		standIn = new PlcStandIn(model);
		// Port 0 asks for any free port, and listen returns the port actually used.
		server = new UmasServer("127.0.0.1", standIn.listen(0));
		UmasPlc p = new UmasPlc();
		p.setServer(server);
		plc = p;
		PremiumIO i = new PremiumIO();
		i.setServer(server);
		io = i;
	}

	@After
	public void close() throws Exception {
		server.close();
		standIn.close();
	}

	@Test
	public void readsTheApplicationAndItsFlags() throws Exception {
		UmasAppInfoAndFlags app = plc.getAppInfoAndFlags();
		assertEquals("PUMP_STATION", app.getAppName());
		assertEquals("UnityPro XL v14.0.2.10000", app.getVersionOfCreatingProduct());
		assertEquals("UnityPro XLS v15.1.0.10250", app.getVersionOfModificatingProduct());
		// GregorianCalendar months count from zero, so the month argument is one less than the
		// calendar month.
		assertEquals(new GregorianCalendar(2025, 2, 14, 8, 30, 5), app.getCreateDate());
		assertEquals(new GregorianCalendar(2026, 10, 2, 16, 45, 30), app.getModifDate());
		assertEquals(7, app.getUsrVersion());
		// 0x16: protected sections, autorun, diagnostics; %MW kept bit clear
		assertTrue(app.isAutorun() && app.isRazMW() && app.isSectionProtected() && app.isDiagnostic());
		assertFalse(app.isAppliNotUpload());
		// setAppFlag replaces every flag; setting the keep-%MW bit turns isRazMW false, so isRazMW
		// reads that bit inverted.
		app.setAppFlag(UmasAppInfoAndFlags.APP_KEEP_MW | UmasAppInfoAndFlags.APP_SEALED);
		assertTrue(app.isAppliNotUpload());
		assertFalse(app.isRazMW() || app.isAutorun() || app.isSectionProtected() || app.isDiagnostic());
	}

	@Test(expected = FCIOException.class)
	public void anErrorAnswerThrows() throws Exception {
		model.remove("app.name");
		plc.getAppInfoAndFlags();
	}

	@Test
	public void readsTheStatus() throws Exception {
		UmasPLCStatus s = plc.getPLCStatus();
		assertEquals(2, s.getRunState());
		assertEquals(0x0531, s.getCpuType());
		// Eight state words, as getStateWords documents.
		assertArrayEquals(new long[] {1, 0, 0x10, 0, 0, 3, 0, 0x8000}, s.getStateWords());
		assertEquals(24576, s.getFreeMemSize());
		assertEquals(8192, s.getUsedMemSize());
		assertEquals(2, s.getForcedWord());
		assertEquals(0, s.getForcedHWord());
	}

	@Test
	public void readsAModulesStatusByRackAndSlotAndOnABus() throws Exception {
		StatusModule s = io.getStatusModule(R, ANALOG);
		assertTrue(s.isPresent() && s.isConfigured());
		assertArrayEquals(new short[] {1, 4, 32, 3}, s.getConfiguredModuleIdent());
		// The identities differ in their last element, yet the module is still expected to count
		// as configured.
		assertArrayEquals(new short[] {1, 4, 32, 4}, s.getPresentModuleIdent());
		assertEquals("1.20", s.getVersion());
		assertEquals(3, s.getLedsStates());
		assertEquals(4, s.getStatus());

		s = io.getStatusModule(R, DIGITAL, (short) 0, (short) 1, (short) 5);
		assertArrayEquals(new short[] {1, 2, 17, 1}, s.getPresentModuleIdent());
		assertEquals(2, s.getStatus());

		s = io.getStatusModule(R, EMPTY);
		assertFalse(s.isPresent() || s.isConfigured());
		assertNull(s.getVersion());
	}

	@Test
	public void readsADiscreteModulesInputsAndOutputsInOneImage() throws Exception {
		// Inputs come first and outputs after, so structure is false for the first four channels.
		DigitalModuleImage d = io.getDigitalModuleImage(R, DIGITAL);
		assertEquals(4, d.getInputNumber());
		assertEquals(4, d.getOutputNumber());
		assertArrayEquals(new int[] {1, 0, 1, 1, 0, 1, 1, 0}, d.getState());
		assertArrayEquals(new boolean[] {false, false, false, false, true, true, true, true}, d.getStructure());
		assertTrue(d.getDataValidity());

		d = io.getDigitalModuleImage(R, DIGITAL, (short) 0, (short) 1, (short) 5);
		assertArrayEquals(new int[] {0, 1, 1}, d.getState());
		assertEquals(1, d.getOutputNumber());
		// The default word arrives only through the form with the extra bus numbers; an empty slot
		// gives -1.
		assertEquals(2, d.getDefault());

		d = io.getDigitalModuleImage(R, EMPTY);
		assertNull(d.getState());
		assertEquals(-1, d.getDefault());
	}

	@Test
	public void readsAChannelsRegistersByMaskThroughBothPaths() throws Exception {
		DataChannelImage c = io.getChannelDataImage(R, ANALOG, (short) 0, (short) 0x7F, true);
		assertArrayEquals(new int[] {0, 1}, c.getPercentIErr());
		assertArrayEquals(new int[] {1, 0}, c.getPercentI());
		assertArrayEquals(new int[] {0, 1}, c.getPercentQ());
		assertArrayEquals(new int[] {1200, 1350}, c.getPercentIW());
		assertArrayEquals(new int[] {500, 0}, c.getPercentQW());
		assertArrayEquals(new int[] {10, 20, 30}, c.getPercentMWParam());
		assertArrayEquals(new int[] {4, 0}, c.getPercentMWStatus());
		// The exchange path and the explicit-read path must give equal images.
		assertTrue(c.equals(io.getChannelDataImage(R, ANALOG, (short) 0, (short) 0x7F, false)));

		// 0x48: input words and status words alone
		c = io.getChannelDataImage(R, ANALOG, (short) 0, (short) 0x48, false);
		// Registers outside the mask stay null.
		assertNull(c.getPercentI());
		assertNull(c.getPercentMWParam());
		assertArrayEquals(new int[] {4, 0}, c.getPercentMWStatus());
	}

	@Test
	public void writesOutputAndCommandWords() throws Exception {
		DataChannelImage w = new DataChannelImage();
		w.setPercentQW(new int[] {640, 720, 0x1234});
		w.setPercentMWCmd(new int[] {3, 4});
		io.setChannelDataImage(R, ANALOG, (short) 0, w);
		assertArrayEquals(new int[] {640, 720, 0x1234}, io.getChannelDataImage(R, ANALOG, (short) 0, (short) 0x10, true).getPercentQW());
		assertEquals("3,4", model.getProperty("channel.0.3.0.commands"));
	}

	@Test
	public void readsAnEthernetChannelsSettings() throws Exception {
		DataEthMasterImage e = io.getEthernetMasterDataImage(R, ETHERNET, (short) 0);
		assertTrue(e.getDataValidity());
		assertArrayEquals(new int[] {1, 2, 3}, e.getPercentIW());
		assertArrayEquals(new int[] {0x10, 1}, e.getPercentMWStatus());
		assertEquals("192.0.2.10", e.getIpAddress());
		assertEquals("255.255.255.0", e.getNetMask());
		assertEquals("192.0.2.1", e.getDefaultGateway());
		// MAC bytes print in hex without leading zeros, joined by dots.
		assertEquals("0.80.f4.a.1b.2c", e.getMacAddress());
		// The device name comes back padded, hence trim.
		assertEquals("PUMP_ETY", e.getDeviceName().trim());

		// A non-Ethernet slot does not throw; it gives a null IP and validity false.
		e = io.getEthernetMasterDataImage(R, ANALOG, (short) 0);
		assertNull(e.getIpAddress());
		assertFalse(e.getDataValidity());
	}

	@Test
	public void comparesAFreshReadWithTheLastOne() throws Exception {
		DataChannelImage last = io.getChannelDataImage(R, ANALOG, (short) 0, (short) 0x7F, true);
		assertTrue(last.equals(io.getChannelDataImage(R, ANALOG, (short) 0, (short) 0x7F, true)));
		// Changing a single parameter value is enough to make the images unequal.
		model.setProperty("channel.0.3.0.params", "10,20,31");
		DataChannelImage fresh = io.getChannelDataImage(R, ANALOG, (short) 0, (short) 0x7F, true);
		assertFalse(last.equals(fresh));

		DataEthMasterImage e = io.getEthernetMasterDataImage(R, ETHERNET, (short) 0);
		assertTrue(e.equals(io.getEthernetMasterDataImage(R, ETHERNET, (short) 0)));
		model.setProperty("eth.0.2.0.name", "PUMP_ETY2");
		assertFalse(e.equals(io.getEthernetMasterDataImage(R, ETHERNET, (short) 0)));

		UmasAppInfoAndFlags app = plc.getAppInfoAndFlags();
		assertTrue(app.equals(plc.getAppInfoAndFlags()));
		// The flags take part in the application info's equality.
		model.setProperty("app.flags", "0x1E");
		assertFalse(app.equals(plc.getAppInfoAndFlags()));
	}

	@Test
	public void addFillsOnlyMissingRegistersAndCompareTabsTellsNullFromEmpty() {
		DataChannelImage a = new DataChannelImage();
		a.setPercentIW(new int[0]);
		DataChannelImage b = new DataChannelImage();
		b.setPercentIW(new int[] {1});
		b.setPercentQW(new int[] {2});
		// add fills only the arrays that are null in a: QW is taken from b, and a's empty IW is
		// kept rather than replaced.
		a.add(b);
		a.add(null);
		assertArrayEquals(new int[0], a.getPercentIW());
		assertArrayEquals(new int[] {2}, a.getPercentQW());
		// equals gives false, without throwing, for a null argument and for images differing only
		// in one array.
		assertFalse(a.equals(b) || a.equals((DataChannelImage) null));

		assertTrue(DataChannelImage.compareTabs(null, null));
		assertTrue(DataChannelImage.compareTabs(new int[0], new int[0]));
		// null and an empty array are not equal, and neither are arrays of different lengths.
		assertFalse(DataChannelImage.compareTabs(null, new int[0]));
		assertFalse(DataChannelImage.compareTabs(new int[] {1}, new int[] {1, 2}));
	}
}
