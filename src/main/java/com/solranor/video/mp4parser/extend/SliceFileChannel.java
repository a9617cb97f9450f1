/*
 * Maps every position onto the wrapped channel by adding the slice's start, and clamps reads,
 * transfers and maps at the slice's end so nothing past it shows. Sequential reads go through the
 * positional read and then advance the slice's own position, which is kept apart from the wrapped
 * channel's; the array read repeats the sequential read for each buffer. Writes, truncation and
 * transferFrom throw, while force, locks and closing pass on to the wrapped channel, so closing
 * the slice closes the shared channel too.
 */
package com.solranor.video.mp4parser.extend;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * A read-only view of the region [offset, offset + length) of another channel, so that a parser sees that region
 * (an asset descriptor's part of a larger file) as a whole file: positions and size are relative to the region.
 */
public class SliceFileChannel extends FileChannel {
    private final FileChannel channel;
    private final long offset;
    private final long length;
    /**
     * Slice-relative position for the sequential reads; it starts at 0, the region's first byte,
     * and position(long) stores any value as given.
     */
    private long position;

    public SliceFileChannel(FileChannel channel, long offset, long length) {
        this.channel = channel;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        // Only a positive count moves the position, so a read at the end (-1) leaves it where it
        // is.
        int n = read(dst, position);
        if (n > 0) {
            position += n;
        }
        return n;
    }

    @Override
    public long read(ByteBuffer[] dsts, int off, int len) throws IOException {
        long total = 0;
        for (int i = off; i < off + len; i++) {
            int n = read(dsts[i]);
            if (n < 0) {
                // End of data on the first buffer reports -1; once some bytes were read, the count
                // so far is returned instead.
                return total == 0 ? -1 : total;
            }
            total += n;
        }
        return total;
    }

    @Override
    public int read(ByteBuffer dst, long pos) throws IOException {
        // Positions at or past the slice's end read as end of stream, even where the wrapped file
        // goes on.
        if (pos >= length) {
            return -1;
        }
        int limit = dst.limit();
        // Caps the buffer's limit so the read cannot cross the slice's end: with length 100, pos
        // 90 and 32 bytes free, room for 10 is left. The int cast cannot overflow because length -
        // pos is below remaining, an int.
        if (dst.remaining() > length - pos) {
            dst.limit(dst.position() + (int) (length - pos));
        }
        try {
            return channel.read(dst, offset + pos);
        } finally {
            // Restores the caller's limit even when the read throws, so the buffer's space past
            // the cap stays usable.
            dst.limit(limit);
        }
    }

    @Override
    public long position() {
        return position;
    }

    @Override
    public FileChannel position(long newPosition) {
        position = newPosition;
        return this;
    }

    @Override
    public long size() {
        return length;
    }

    @Override
    public long transferTo(long pos, long count, WritableByteChannel target) throws IOException {
        if (pos >= length) {
            return 0;
        }
        // The count is clamped to what is left of the slice: pos 90 of 100 with count 50 transfers
        // at most 10 bytes.
        return channel.transferTo(offset + pos, Math.min(count, length - pos), target);
    }

    @Override
    public MappedByteBuffer map(MapMode mode, long pos, long size) throws IOException {
        // The region is shifted to file coordinates and its size clamped to the slice's end, as
        // for transferTo.
        return channel.map(mode, offset + pos, Math.min(size, length - pos));
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        throw new IOException("read-only");
    }

    @Override
    public long write(ByteBuffer[] srcs, int off, int len) throws IOException {
        throw new IOException("read-only");
    }

    @Override
    public int write(ByteBuffer src, long pos) throws IOException {
        throw new IOException("read-only");
    }

    @Override
    public FileChannel truncate(long size) throws IOException {
        throw new IOException("read-only");
    }

    @Override
    public long transferFrom(ReadableByteChannel src, long pos, long count) throws IOException {
        throw new IOException("read-only");
    }

    @Override
    public void force(boolean metaData) throws IOException {
        channel.force(metaData);
    }

    @Override
    public FileLock lock(long pos, long size, boolean shared) throws IOException {
        // The lock range is shifted to file coordinates; size is passed on unchanged.
        return channel.lock(offset + pos, size, shared);
    }

    @Override
    public FileLock tryLock(long pos, long size, boolean shared) throws IOException {
        return channel.tryLock(offset + pos, size, shared);
    }

    @Override
    protected void implCloseChannel() throws IOException {
        channel.close();
    }
}
