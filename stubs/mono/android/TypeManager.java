// Stand-in for the Xamarin.Android runtime, which hosts this app's Java peers and can't be had
// here: activation of the managed peer of a Java instance.
package mono.android;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class TypeManager {
    /** The managed peer that was created for a Java instance. */
    public record Peer(String type, String signature, Object[] parameters) {
    }

    /** The managed peer of each activated instance. */
    public static final Map<Object, Peer> peers = Collections.synchronizedMap(new WeakHashMap<>());

    private TypeManager() {
    }

    /** Creates the managed peer of type typeName for instance through the constructor of the given signature. */
    public static void Activate(String typeName, String signature, Object instance, Object[] parameters) {
        peers.put(instance, new Peer(typeName, signature, parameters));
    }
}
