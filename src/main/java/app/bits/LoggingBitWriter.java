package app.bits;

import java.io.IOException;
import java.io.OutputStream;

import trace.TraceLog;

public class LoggingBitWriter extends BitOutputStream {

	public LoggingBitWriter(OutputStream os) {
		super(os);
	}
	
	public void writeBoolean(boolean b, String s) throws IOException {
		TraceLog.trace(s+"\t");
		writeBit(b ? 1 : 0);
		TraceLog.traceLine("\t"+b);
	}

	/**
	 * Write the binary value representation of long val to the stream
	 * @param val the value
	 * @param bits number of bits to use for representation
	 * @param s name of field
	 * @throws IOException
	 */
	public void writeLongBits(long val, int bits,String s) throws IOException{
		TraceLog.trace(s+"\t");
		for(int i=0;i<bits;i++){
			writeBit((int)((val >> (bits-i-1))&1));
		}
		TraceLog.traceLine("\t"+val);
	}

	
	public void writeSignedExpGolomb(int val, String s) throws IOException{
		TraceLog.trace(s+"\t");
		// map the signed value to a non-negative code number
		int mapped=(val<<1)*(val<0?-1:1)+(val>0?-1:0);
		writeExpGolomb(mapped);
		TraceLog.traceLine("\t"+val);
	}

	public void writeUnimplemented(){
		throw new IllegalStateException("todo");
	}
	
	public void writeStop() throws IOException {
		// The stop bit is a single 1, then zeros up to the byte boundary before the final flush.
		writeBit(1);
		padToByte();
		flush();
	}

	public void writeRawBits(int count,int width) throws IOException {
		writeBits(count, width);
	}

	public void writeNamedBits(int i, int width, String s) throws IOException {
		TraceLog.trace(s+"\t");
		writeBits(i,width);
		TraceLog.traceLine("\t"+i);
	}

	// exp-Golomb code: n zero bits, a one bit, then the offset in n bits
	public void writeExpGolomb(int v) throws IOException {
		// Finds the prefix length n with total = 2^n - 1 <= v: v 4 gives n 2, total 3, written as
		// 00 1 01.
		long total = 0;
		int n=0;
		// Runs up to 32 steps so that every non-negative int finds its prefix length.
		for(int i=0;i<32;i++){
			long next=total+(1L<<i);
			if(v<next){
				n=i;
				break;
			}
			total=next;
		}
		writeBits(0, n);
		writeBit(1);
		writeBits((int)(v-total), n);
	}

	public void writeNamedExpGolomb(int v, String name) throws IOException {
		TraceLog.trace(name+"\t");
		writeExpGolomb(v);
		TraceLog.traceLine("\t"+v);
	}

}
