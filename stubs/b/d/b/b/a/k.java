package b.d.b.b.a;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public class k {
}
