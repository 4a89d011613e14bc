package b.d.b.b.g.a;

import android.os.RemoteException;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public class mg2 {
    public void a(w4 listener) throws RemoteException {
    }

    public void b(ze2 listener) throws RemoteException {
    }

    public Object v0() throws RemoteException {
        return this;
    }
}
