package app.bits;

import java.io.IOException;
import java.io.OutputStream;

import trace.TraceLog;

/**
 *		A class that implements bit-level output.
 * <br>This class wraps a java.io.OutputStream.<br>
 *		Output of this class is in MSB or big-endian order.
 */
public class BitOutputStream
{
	//reusable bit buffer
	private int[] bitBuffer = new int[8];


	//bit count used to determine when to write a byte stream and reset
	private int bitCount;

	//the underlying output stream
	private final OutputStream out;


	/**
	 *		Instantiate an BitOutputStream that wraps a OutputStream.
	 * @param os the OutputStream for use as the underlying output stream
	 */
	public BitOutputStream(OutputStream os)
	{
		out = os;
	}

	/**
	 * Packs the eight buffered bits MSB first: bits 1,0,1,0,0,0,0,1 give 0xA1.
	 */
	private void flushByte() throws IOException {
		int b = 
				bitBuffer[0] << 7 |
				bitBuffer[1] << 6 |
				bitBuffer[2] << 5 |
				bitBuffer[3] << 4 |
				bitBuffer[4] << 3 |
				bitBuffer[5] << 2 |
				bitBuffer[6] << 1 |
				bitBuffer[7];
		out.write(b);
	}

	/**
	 *		Pad the bits written so far with zeros to a complete byte and write
	 *		it to the underlying output stream.
	 * @throws IOException for an error in the underlying stream
	 */
	public void flush() throws IOException
	{
		// Unwritten slots still hold bits from the previous byte, so they are zeroed before
		// packing.
		for (int i=bitCount;i<8;i++){
			bitBuffer[i]=0;
		}
		bitCount = 0;
		// This writes a byte even when bitCount was 0, so calling flush on an empty buffer emits a
		// zero byte.
		flushByte();
	}

	public void writeBit(int bit) throws IOException{
		TraceLog.traceBit(bit);
		// A full byte is written lazily, only when the ninth bit arrives, so the last eight bits
		// stay buffered until flush.
		if(bitCount==8){
			bitCount=0;
			flushByte();
		}
		bitBuffer[bitCount++]=bit;
	}

	public void writeByte(int b) throws IOException{
			// A full buffered byte is written first; on a byte boundary b goes straight to the
			// stream, otherwise it is appended after the bits still held in bitBuffer.
			if(bitCount==8){
				bitCount=0;
				flushByte();
			}
			if(bitCount==0){
				out.write(b);
			}else{
				writeBits(b, 8);
			}
	}

	public void writeBits(long val, int bits) throws IOException{
		for(int i=0;i<bits;i++){
			// Emits the low bits of val from the highest down: val 5, bits 4 gives 0,1,0,1.
			writeBit((int)((val >> (bits-i-1))&1));
		}
	}

	public void padToByte() throws IOException {
		// With bitCount 8 this writes no bits, and with 0 it writes eight zero bits.
		writeBits(0, 8-bitCount);
	}

}
