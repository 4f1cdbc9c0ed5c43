package com.obtezo.utils;

import org.apache.mina.core.buffer.IoBuffer;

import java.math.BigDecimal;

/**
 * Byte, hex and IoBuffer conversions for the device frames. Hex text is lowercase without
 * separators, the form in which device MACs are stored.
 */
public class ByteUtil {

	/** "a0b1c2d3e4f5" -> the raw bytes; an odd last digit is dropped. */
	public static byte[] hexStringToBytes2(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static String bytesToHexString(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(toHex(b));
		}
		return s.toString();
	}

	/** Two lowercase hex digits of one byte. */
	public static String toHex(byte b) {
		return String.format("%02x", b & 0xFF);
	}

	/** "E1" -> 225. */
	public static int java16To10Integer(String hex) {
		return Integer.parseInt(hex, 16);
	}

	public static IoBuffer byteToIoBuffer(byte[] bytes, int len) {
		return byteToIoBuffer(bytes, len, len);
	}

	/** A buffer at position 0 holding the first len bytes. */
	public static IoBuffer byteToIoBuffer(byte[] bytes, int len, int allocate) {
		IoBuffer io = IoBuffer.allocate(Math.max(len, allocate)).setAutoExpand(true);
		io.put(bytes, 0, len);
		io.flip();
		return io;
	}

	/** The bytes between position and limit. */
	public static byte[] ioBufferToByte(IoBuffer io) {
		byte[] bytes = new byte[io.remaining()];
		io.get(bytes);
		return bytes;
	}

	/** a + b without float rounding noise. */
	public static float jia(float a, float b) {
		return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).floatValue();
	}

	/** a - b without float rounding noise. */
	public static float jian(float a, float b) {
		return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).floatValue();
	}
}
