/*
 * Stands in for the PLC, for runs and tests on this machine. It is not a PLC: it runs no program.
 * It is a Modbus TCP server on 127.0.0.1 that answers the UMAS requests (Modbus function 0x5A)
 * that UmasPlc and PremiumIO send, from a model loaded from a properties file (see
 * plc.properties beside this folder). A write changes the model. A request that the model cannot
 * answer, or an unknown code, gets the UMAS error answer.
 */
package plc;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDateTime;
import java.util.Properties;

public class PlcStandIn {

	/**
	 * The model's names of the I/O object types, at the index of their code. Codes 0 to 2 hold a
	 * byte a value, the others a word.
	 */
	static final String[] IO_TYPES = {"errors", "inputs", "outputs", "inWords", "outWords", null, "status", "commands", "params"};

	static final int UMAS_OK = 0xFE;
	static final int UMAS_ERROR = 0xFD;
	static final int ERROR_CODE = 0x01;
	/**
	 * The block byte of a memo that carries data; any other value carries none.
	 */
	static final int DATA_BLOCK = 0;
	static final int NO_DATA_BLOCK = 1;
	static final int ETH_MARK = 0x22;

	final Properties model;
	private ServerSocket socket;

	public PlcStandIn(Properties model) {
		this.model = model;
	}

	/**
	 * Usage: PlcStandIn model.properties port
	 */
	public static void main(String[] args) throws Exception {
		Properties model = new Properties();
		try (Reader r = new FileReader(args[0])) {
			model.load(r);
		}
		int port = new PlcStandIn(model).listen(Integer.parseInt(args[1]));
		System.out.println("PLC stand-in for " + model.getProperty("app.name") + " listening on 127.0.0.1:" + port);
		Thread.sleep(Long.MAX_VALUE);
	}

	/**
	 * Listens on 127.0.0.1, on a free port when port is 0, and returns the port.
	 */
	public int listen(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			try {
				while (true) {
					Socket s = socket.accept();
					daemon(() -> serve(s));
				}
			} catch (IOException e) {
				// closed
			}
		});
		return socket.getLocalPort();
	}

	public void close() throws IOException {
		socket.close();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Answers the Modbus TCP frames of one connection.
	 */
	private void serve(Socket s) {
		try (s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			while (true) {
				int transaction = in.readUnsignedShort();
				int protocol = in.readUnsignedShort();
				byte[] pdu = new byte[in.readUnsignedShort() - 1];
				int unit = in.readUnsignedByte();
				in.readFully(pdu);
				byte[] reply = answer(pdu);
				out.writeShort(transaction);
				out.writeShort(protocol);
				out.writeShort(reply.length + 1);
				out.writeByte(unit);
				out.write(reply);
				out.flush();
			}
		} catch (EOFException e) {
			// the client closed
		} catch (IOException e) {
			System.err.println("PLC stand-in: " + e);
		}
	}

	/**
	 * Answers one PDU: 0x5A, the session byte, the UMAS code and its data.
	 */
	byte[] answer(byte[] pdu) {
		ByteBuffer req = ByteBuffer.wrap(pdu).order(ByteOrder.LITTLE_ENDIAN);
		req.get();
		byte session = req.get();
		int code = req.get() & 0xFF;
		Frame f = new Frame();
		f.b(0x5A).b(session).b(UMAS_OK);
		try {
			synchronized (model) {
				switch (code) {
				case 0x03:
					appInfo(req.get(), f);
					break;
				case 0x04:
					status(f);
					break;
				case 0x73:
					readModule(address(req), f);
					break;
				case 0x70:
				case 0x71:
					ioObject(code == 0x71, address(req), req, f);
					break;
				case 0x39:
					ethernet(req, f);
					break;
				default:
					throw new IllegalArgumentException("unknown UMAS code " + code);
				}
			}
		} catch (RuntimeException e) {
			f.reset();
			f.b(0x5A).b(session).b(UMAS_ERROR).b(ERROR_CODE);
		}
		return f.toByteArray();
	}

	private void appInfo(int subCode, Frame f) {
		if (subCode == 0) {
			product("app.createdBy", f);
			product("app.modifiedBy", f);
			date("app.created", f);
			date("app.modified", f);
			f.dw(num("app.userVersion"));
			byte[] name = get("app.name").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			f.b(name.length).write(name, 0, name.length);
		} else if (subCode == 2) {
			f.dw(0).w(0).dw(num("app.flags"));
		} else {
			throw new IllegalArgumentException("unknown sub-code " + subCode);
		}
	}

	/**
	 * Product id, three version bytes, the build number, and a zero byte.
	 */
	private void product(String key, Frame f) {
		int[] v = ints(key);
		f.b(v[0]).b(v[1]).b(v[2]).b(v[3]).dw(v[4]).b(0);
	}

	/**
	 * An unused byte, second, minute, hour, day, month (1..12), and the year low byte first.
	 */
	private void date(String key, Frame f) {
		LocalDateTime d = LocalDateTime.parse(get(key));
		f.b(0).b(d.getSecond()).b(d.getMinute()).b(d.getHour()).b(d.getDayOfMonth()).b(d.getMonthValue()).w(d.getYear());
	}

	private void status(Frame f) {
		f.b((int) num("status.run")).w((int) num("status.cpu")).b(0);
		for (int w : ints("status.words")) {
			f.dw(w);
		}
		f.w((int) num("status.freeMem")).w((int) num("status.usedMem")).w(0).b(0);
		f.b((int) num("status.forcedWord")).b((int) num("status.forcedHWord"));
		f.write(new byte[11], 0, 11);
		// One card entry a module
		long cards = model.stringPropertyNames().stream().filter(k -> k.startsWith("module.") && k.endsWith(".status")).count();
		f.b((int) cards).b((int) cards);
		for (int i = 0; i < cards; i++) {
			f.w(0).b(0).b(0).w(0).w(0);
		}
	}

	/**
	 * Reads the address words: their byte count, the words, and the 0xFFFF that must end a bus
	 * address and may end a rack and slot. Returns them joined by dots: rack.slot, or
	 * bus.drop.rack.position.
	 */
	private static String address(ByteBuffer req) {
		int count = req.getShort() / 2;
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < count; i++) {
			key.append(i == 0 ? "" : ".").append(req.getShort());
		}
		if ((count == 4 || req.getShort(req.position()) == -1) && req.getShort() != -1) {
			throw new IllegalArgumentException("no 0xFFFF after the bus address " + key);
		}
		return key.toString();
	}

	private void readModule(String module, Frame f) {
		int[] configured = ints("module." + module + ".configured");
		int[] present = ints("module." + module + ".present");
		f.b((present != null ? 1 : 0) | (configured != null ? 2 : 0));
		if (configured != null) {
			f.b(configured[0]).b(configured[1]).b(configured[2]).b(configured[3]).w(0).w(0);
		}
		if (present != null) {
			f.b(present[0]).b(present[1]).b(present[2]).b(present[3]).w(0).w(0);
			f.w((int) num("module." + module + ".version")).w(0).w((int) num("module." + module + ".leds"));
			f.b(0).b(0).b(0);
		}
		if (configured != null || present != null) {
			f.b(0);
		}
	}

	/**
	 * Reads (0x70) or writes (0x71) an I/O object: the whole module (first index 0), the
	 * module's status (channel 0xFFFF), or a channel's registers. Mode 0x10 exchanges between
	 * the PLC and the module; 0x20 and 0x30 read or write.
	 */
	private void ioObject(boolean write, String module, ByteBuffer req, Frame f) {
		req.get();
		int mode = req.get();
		int type = req.get();
		int first = req.getShort();
		int channel = req.getShort() & 0xFFFF;
		int length = req.getShort();
		req.getShort();
		String registers = "channel." + module + "." + channel + "." + IO_TYPES[type];
		if (mode == 0x10) {
			if (write) {
				System.out.println("module " + module + " channel " + channel + " gets " + IO_TYPES[type] + " " + get(registers));
			}
			return;
		}
		if (write) {
			int[] words = new int[length / 2];
			for (int i = words.length - 1; i >= 0; i--) {
				words[i] = req.getShort() & 0xFFFF;
			}
			model.setProperty(registers, join(words));
			return;
		}
		boolean whole = (first == 0);
		int[] values = ints(whole || channel == 0xFFFF ? "module." + module + "." + IO_TYPES[type] : registers);
		f.b(1).b(0).b(type);
		if (values == null) {
			f.b(NO_DATA_BLOCK);
			return;
		}
		f.b(DATA_BLOCK);
		if (whole) {
			f.w(values.length);
			for (int v : values) {
				f.w(1).b(v);
			}
			return;
		}
		boolean bytes = (type <= 2);
		f.w(1).w(bytes ? values.length : values.length * 2);
		for (int v : values) {
			if (bytes) {
				f.b(v);
			} else {
				f.w(v);
			}
		}
	}

	/**
	 * Answers the Ethernet read: the request's rack, slot, channel, protocol, a zero and the
	 * request type, then the mark 0x22 and the IP settings, or no mark for a channel that is not
	 * Ethernet.
	 */
	private void ethernet(ByteBuffer req, Frame f) {
		byte[] header = new byte[6];
		req.get(header);
		f.write(header, 0, 6);
		String eth = "eth." + header[0] + "." + header[1] + "." + header[2];
		if (get(eth + ".ip") == null) {
			f.b(0);
			return;
		}
		f.b(ETH_MARK);
		for (String key : new String[] {".ip", ".mask", ".gateway"}) {
			for (String part : get(eth + key).split("\\.")) {
				f.b(Integer.parseInt(part));
			}
		}
		f.write(java.util.Arrays.copyOf(get(eth + ".name").getBytes(), 16), 0, 16);
		for (String part : get(eth + ".mac").split(":")) {
			f.b(Integer.parseInt(part, 16));
		}
	}

	private String get(String key) {
		return model.getProperty(key);
	}

	private long num(String key) {
		return Long.decode(get(key).trim());
	}

	/**
	 * The comma-separated numbers of a key; null when the model lacks it.
	 */
	private int[] ints(String key) {
		String v = get(key);
		if (v == null) {
			return null;
		}
		return v.isBlank() ? new int[0] : java.util.Arrays.stream(v.split(",")).mapToInt(s -> Integer.decode(s.trim())).toArray();
	}

	private static String join(int[] values) {
		return java.util.Arrays.stream(values).mapToObj(String::valueOf).collect(java.util.stream.Collectors.joining(","));
	}

	/**
	 * A reply being built, words and double words low byte first.
	 */
	static class Frame extends ByteArrayOutputStream {

		Frame b(int v) {
			write(v);
			return this;
		}

		Frame w(int v) {
			return b(v).b(v >> 8);
		}

		Frame dw(long v) {
			return w((int) v).w((int) (v >> 16));
		}
	}
}
