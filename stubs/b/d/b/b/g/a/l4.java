package b.d.b.b.g.a;

import android.graphics.drawable.Drawable;

/** Stand-in for the mobile ads SDK (not served here): nothing ever loads and no callback fires. */
public abstract class l4 extends b.d.b.b.a.t.j {
    /** The ad's icon. */
    public Icon c;

    public static class Icon {
        public Drawable b_4;
    }
}
