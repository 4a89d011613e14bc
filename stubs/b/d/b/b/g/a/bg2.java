package b.d.b.b.g.a;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public class bg2 {
    public static bg2 j = new bg2();

    public sf2 b_4 = new sf2();
}
