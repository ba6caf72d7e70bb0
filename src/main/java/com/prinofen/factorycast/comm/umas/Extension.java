package com.prinofen.factorycast.comm.umas;

import com.prinofen.factorycast.comm.FCIOException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The base of the requests sent to the PLC through a UmasServer. A request goes out as Modbus
 * function 0x5A: the session byte, the UMAS code and its data. Words and double words travel low
 * byte first. Callers lock the server from startRequest until the reply is read.
 */
public class Extension {

	static final byte MODBUS_UMAS	= 0x5A;
	static final byte UMAS_SESSION	= 0x00;
	static final byte UMAS_OK		= (byte) 0xFE;

	protected UmasServer server;

	/**
	 * The UMAS code of the request being built.
	 */
	private byte code;

	public void setServer(UmasServer server) {
		this.server = server;
	}

	protected void startRequest(byte code) {
		this.code = code;
		server.request.reset();
		server.request.write(MODBUS_UMAS);
		server.request.write(UMAS_SESSION);
		server.request.write(code);
	}

	protected void mapByte(int b) {
		server.request.write(b);
	}

	protected void mapWord(int w) {
		mapByte(w);
		mapByte(w >> 8);
	}

	protected void mapBytes(byte[] b, int offset, int length) {
		server.request.write(b, offset, length);
	}

	/**
	 * Sends the request and takes the reply's data, ready to be unmapped.
	 */
	protected void processRequest() throws IOException, FCIOException {
		byte[] pdu = server.transmit();
		if (pdu[2] != UMAS_OK) {
			throw new FCIOException(String.format("UMAS request 0x%02X failed with error 0x%02X", code, pdu[3]));
		}
		server.reply = ByteBuffer.wrap(pdu, 3, pdu.length - 3).slice().order(ByteOrder.LITTLE_ENDIAN);
	}

	protected byte unmapByte() {
		return server.reply.get();
	}

	protected short unmapByteUnsigned() {
		return (short) (server.reply.get() & 0xFF);
	}

	protected short unmapWord() {
		return server.reply.getShort();
	}

	protected int unmapWordUnsigned() {
		return server.reply.getShort() & 0xFFFF;
	}

	protected long unmapDWordUnsigned() {
		return server.reply.getInt() & 0xFFFFFFFFL;
	}

	protected void unmapBytes(byte[] b, int offset, int length) {
		server.reply.get(b, offset, length);
	}

	protected void unmapDWordsUnsigned(long[] d, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			d[i] = unmapDWordUnsigned();
		}
	}
}
