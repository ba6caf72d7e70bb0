package com.prinofen.factorycast.comm.umas;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * One Modbus TCP connection to the PLC. The request being built and the reply being read belong
 * to the server and are shared by every extension on it, which lock the server around each use.
 */
public class UmasServer {

	/**
	 * The request being built: its Modbus PDU.
	 */
	final ByteArrayOutputStream request = new ByteArrayOutputStream();

	/**
	 * The data of the last reply, read from its current position.
	 */
	ByteBuffer reply;

	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private int transactionId;

	public UmasServer(String host, int port) throws IOException {
		socket = new Socket(host, port);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	/**
	 * Sends the request in a Modbus TCP frame and returns the reply's PDU.
	 */
	byte[] transmit() throws IOException {
		byte[] pdu = request.toByteArray();
		out.writeShort(++transactionId);
		out.writeShort(0);				// protocol: Modbus
		out.writeShort(pdu.length + 1);	// unit and PDU
		out.writeByte(0);				// unit
		out.write(pdu);
		out.flush();

		in.readUnsignedShort();			// transaction
		in.readUnsignedShort();			// protocol
		byte[] replyPdu = new byte[in.readUnsignedShort() - 1];
		in.readUnsignedByte();			// unit
		in.readFully(replyPdu);
		return replyPdu;
	}

	public void close() throws IOException {
		socket.close();
	}
}
