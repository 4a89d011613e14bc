package b.d.b.b.a;

/** Stand-in for the mobile ads SDK (not served here): nothing ever loads and no callback fires. */
public class k {
}
