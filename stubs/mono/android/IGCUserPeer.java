// Stand-in for the Xamarin.Android runtime, which hosts this app's Java peers and can't be had
// here: the interface through which its garbage collector keeps a peer's references.
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object reference);

    void monodroidClearReferences();
}
