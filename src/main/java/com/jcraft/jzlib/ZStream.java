/*
 * Carries state between a caller and the inflate or deflate engine. The caller points next_in and
 * next_out at its buffers and sets the counts, and the engine advances the indexes and lowers the
 * counts as it consumes and produces bytes. inflateInit must run before inflate, and dstate must
 * be set before deflate, otherwise each returns -2. flush_pending moves compressed output from
 * dstate.pending_buf into next_out, and read_buf pulls input for the deflater while updating the
 * running Adler-32.
 */
package com.jcraft.jzlib;

/**
 * Holds the input window (next_in from offset next_in_index, avail_in bytes left) and the output
 * window (next_out from offset next_out_index, avail_out bytes free), plus running totals, for the
 * inflater and deflater.
 */
public final class ZStream {

    public byte[] next_in;               // next input byte
    /**
     * Offset in next_in of the next byte to read; it rises exactly as avail_in falls.
     */
    public int next_in_index;
    public int avail_in;       // number of bytes available in next_in
    public long total_in;         // total nb of input bytes read so far

    public byte[] next_out;             // next output byte should be put there
    /**
     * Offset in next_out where the next output byte goes.
     */
    public int next_out_index;
    public int avail_out;     // remaining free space in next_out
    public long total_out;       // total nb of bytes output so far

    public String msg;
    Deflate dstate;
    Inflate istate;
    /**
     * Running Adler-32 of the input read through read_buf; it changes only while dstate.noheader
     * is 0.
     */
    public long adler;
    /**
     * Does the update: adler32 takes the old value plus a byte range and returns the new value.
     */
    Adler32 _adler = new Adler32();

    public ZStream() {
    }

    /**
     * Initializes istate with a window size of 15.
     */
    public int inflateInit(boolean noHeader) {
        return inflateInit(15, noHeader);
    }

    /**
     * The sign carries the header flag: w=15 with noHeader passes -15 to istate.inflateInit.
     */
    public int inflateInit(int w, boolean noHeader) {
        istate = new Inflate();
        return istate.inflateInit(this, noHeader ? -w : w);
    }

    /**
     * @return -2 when istate has not been initialized
     */
    public int inflate(int flush) {
        // Without an earlier inflateInit(w, noHeader) call there is no istate to run.
        if (istate == null) {
            return -2;
        }
        return istate.inflate(this, flush);
    }

    /**
     * @return -2 when dstate has not been initialized
     */
    public int deflate(int flush) {
        if (dstate == null) {
            return -2;
        }
        return dstate.deflate(this, flush);
    }

    /**
     * Copies as much pending output of dstate as fits into next_out.
     */
    void flush_pending() {
        // Copies min(dstate.pending, avail_out) bytes. With 300 pending and avail_out=100, it copies 100 and 200 stay in dstate.
        int len = dstate.pending;

        if (len > avail_out) {
            len = avail_out;
        }

        if (len == 0) {
            return;
        }

        if (dstate.pending_buf.length <= dstate.pending_out || next_out.length <= next_out_index || dstate.pending_buf.length < (dstate.pending_out) + len || next_out.length < (next_out_index) + len) {
            System.out.println(dstate.pending_buf.length + ", " + dstate.pending_out + ", " + next_out.length + ", " + next_out_index + ", " + len);
            System.out.println("avail_out=" + avail_out);
        }

        System.arraycopy(dstate.pending_buf, dstate.pending_out, next_out, next_out_index, len);

        // All counters move by the same len, so next_out_index + avail_out and pending_out +
        // pending stay what they were before the copy.
        next_out_index += len;
        dstate.pending_out += len;
        total_out += len;
        avail_out -= len;
        dstate.pending -= len;
        // With nothing pending, the read offset goes back to 0, so later output is written from
        // the start of dstate.pending_buf.
        if (dstate.pending == 0) {
            dstate.pending_out = 0;
        }
    }

    /**
     * Reads input into buf and updates the total number of bytes read.
     * @return the number of the actually written bytes
     * @param buf buffer to write to
     * @param start offset to start writing to in buf
     * @param size number of bytes to write
     */
    int read_buf(byte[] buf, int start, int size) {
        // Takes min(avail_in, size) bytes. With avail_in=0 it returns 0 and changes nothing.
        int len = avail_in;

        if (len > size) {
            len = size;
        }
        if (len == 0) {
            return 0;
        }

        avail_in -= len;

        // _adler.adler32 runs before next_in_index advances, so it sees the same len bytes copied
        // below. It runs only while dstate.noheader is 0.
        if (dstate.noheader == 0) {
            adler = _adler.adler32(adler, next_in, next_in_index, len);
        }
        System.arraycopy(next_in, next_in_index, buf, start, len);
        // next_in_index + avail_in stays the same across the call, just as the output sums do in
        // flush_pending.
        next_in_index += len;
        total_in += len;
        return len;
    }
}
