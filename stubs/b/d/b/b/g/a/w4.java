package b.d.b.b.g.a;

/** Stand-in for the mobile ads SDK (not served here): nothing ever loads and no callback fires. */
public class w4 {
    public w4(b.d.b.b.a.t.j.a_2 listener) {
    }
}
