/*
 * Binder interface declaring one call, f(id, names), and a dotted descriptor string b.
 */
package unnamed;

import android.os.IInterface;

public interface IMultiInstanceInvalidationService extends IInterface {
    public static final String b = "androidx$room$IMultiInstanceInvalidationService".replace('$', '.');
    
    void f(int id, String[] names);
}
