/*
 * Holds a string from getPackageName(), two caller-supplied ints and a long fixed at construction.
 * a(a_2) writes them in the order b, c, d, e, and the protected constructor reads that same order
 * back.
 */
package com.vivo.push.restructure.request.a;

import org.json.JSONException;

import com.vivo.push.restructure.request.a.a.a_2;
import com.vivo.push.restructure.request.a.a.b_2;

public final class c_2 implements b_2 {
    public static final b_2.a_2<c_2> a = new d_2();
    private int c;
    private int e;
    private String b;
    private long d;

    public c_2(int c, int e) {
        this.b = com.vivo.push.restructure.a_2.a().b().getPackageName();
        this.c = c;
        this.d = 354;
        this.e = e;
    }

    @Override
    public final void a(a_2 parcel) {
        parcel.a(this.b);
        parcel.a(this.c);
        parcel.a(this.d);
        parcel.a(this.e);
    }

    // Reads the fields back in the order a(a_2) writes them.
    protected c_2(a_2 parcel) {
        // If a read throws JSONException the trace is printed and fields not yet read keep their
        // defaults, 0 or null.
        try {
            this.b = parcel.c();
            this.c = parcel.a();
            this.d = parcel.b();
            this.e = parcel.a();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
