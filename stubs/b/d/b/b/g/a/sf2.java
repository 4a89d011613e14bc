package b.d.b.b.g.a;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public class sf2 {
}
