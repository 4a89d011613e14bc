package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public class AdListener {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void a(b.d.b.b.a.k error) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void k() {
    }
}
