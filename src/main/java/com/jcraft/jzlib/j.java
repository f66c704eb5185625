package com.jcraft.jzlib;

/**
 * Holds the input window (a from offset b, c bytes left) and the output window (e from offset f, g
 * bytes free), plus running totals, for the k and j codecs.
 */
public final class j {

    public byte[] a;                     // next input byte
    public int b;
    public int c;              // number of bytes available in a
    public long d;                // total nb of input bytes read so far

    public byte[] e;                    // next output byte should be put there
    public int f;
    public int g;             // remaining free space in e
    public long h;               // total nb of bytes output so far

    public String i;
    b j;
    f k;
    public long l;
    a_2 m = new a_2();

    public j() {
    }

    /**
     * Initializes k with a window size of 15.
     */
    public int a(boolean noHeader) {
        return a(15, noHeader);
    }

    /**
     * The sign carries the header flag: w=15 with noHeader passes -15 to k.a.
     */
    public int a(int w, boolean noHeader) {
        k = new f();
        return k.a(this, noHeader ? -w : w);
    }

    /**
     * @return -2 when k has not been initialized
     */
    public int a(int flush) {
        // Without an earlier a(w, noHeader) call there is no k to run.
        if (k == null) {
            return -2;
        }
        return k.b(this, flush);
    }

    /**
     * @return -2 when j has not been initialized
     */
    public int b(int flush) {
        if (j == null) {
            return -2;
        }
        return j.a(this, flush);
    }

    /**
     * Copies as much pending output of j as fits into e.
     */
    void a() {
        // Copies min(j.f, g) bytes. With 300 pending and g=100, it copies 100 and 200 stay in j.
        int len = j.f;

        if (len > g) {
            len = g;
        }

        if (len == 0) {
            return;
        }

        if (j.c.length <= j.e || e.length <= f || j.c.length < (j.e) + len || e.length < (f) + len) {
            System.out.println(j.c.length + ", " + j.e + ", " + e.length + ", " + f + ", " + len);
            System.out.println("avail_out=" + g);
        }

        System.arraycopy(j.c, j.e, e, f, len);

        f += len;
        j.e += len;
        h += len;
        g -= len;
        j.f -= len;
        // With nothing pending, the read offset goes back to 0, so later output is written from
        // the start of j.c.
        if (j.f == 0) {
            j.e = 0;
        }
    }

    /**
     * Reads input into buf and updates the total number of bytes read.
     * @return the number of the actually written bytes
     * @param buf buffer to write to
     * @param start offset to start writing to in buf
     * @param size number of bytes to write
     */
    int a(byte[] buf, int start, int size) {
        // Takes min(c, size) bytes. With c=0 it returns 0 and changes nothing.
        int len = c;

        if (len > size) {
            len = size;
        }
        if (len == 0) {
            return 0;
        }

        c -= len;

        // m.a runs before b advances, so it sees the same len bytes copied below. It runs only
        // while j.g_3 is 0.
        if (j.g_3 == 0) {
            l = m.a(l, a, b, len);
        }
        System.arraycopy(a, b, buf, start, len);
        b += len;
        d += len;
        return len;
    }
}
