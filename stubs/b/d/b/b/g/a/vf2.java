package b.d.b.b.g.a;

import android.content.Context;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public class vf2 {
    public vf2(sf2 factory, Context context, String adUnitId, qa adapterCreator) {
    }

    public Object a(Context context, boolean flag) {
        return new mg2();
    }
}
