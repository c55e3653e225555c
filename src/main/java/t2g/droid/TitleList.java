/*
 * Abstract ListActivity host whose row-click handling is done in managed code through one
 * registered native method. A concrete subclass supplies the rest. refList keeps managed-held Java
 * objects reachable.
 */
package t2g.droid;

import android.app.ListActivity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public abstract class TitleList extends ListActivity implements IGCUserPeer {
    static final String __md_methods;
    ArrayList refList;

    // Registers the managed peer type and the native handlers for each overridden method
    static {
        __md_methods = "n_onListItemClick:(Landroid/widget/ListView;Landroid/view/View;IJ)V:GetOnListItemClick_Landroid_widget_ListView_Landroid_view_View_IJHandler\n";
        mono.android.Runtime.register("T2G.Droid.TitleList, GarraBex.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
                TitleList.class, __md_methods);
    }

    public TitleList() {
        // TitleList is abstract, so getClass() always names a subclass and this branch never
        // activates from here.
        if (getClass() == TitleList.class) {
            TypeManager.Activate("T2G.Droid.TitleList, GarraBex.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
                    "", this, new Object[0]);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // position is the row index in the list and id is the row id the adapter reports for it;
        // both pass through unchanged.
        n_onListItemClick(l, v, position, id);
    }

    @Override
    public void monodroidAddReference(Object reference) {
        if (refList == null) {
            refList = new ArrayList<>();
        }
        // The list is created on first use.
        refList.add(reference);
    }

    @Override
    public void monodroidClearReferences() {
        if (refList != null) {
            refList.clear();
        }
    }

    private native void n_onListItemClick(ListView l, View v, int position, long id);
}
