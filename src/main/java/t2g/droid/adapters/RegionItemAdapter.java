/*
 * List adapter backed by managed code, in the same shape as the other adapters in this package.
 * Six BaseAdapter queries are forwarded to native methods whose managed handlers are registered at
 * class initialization. Either constructor pairs this instance with a managed object; the Context
 * one passes the context through so the managed side can use it to build row views. Row count,
 * items, ids and views all come from the managed side.
 */
package t2g.droid.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class RegionItemAdapter extends BaseAdapter implements IGCUserPeer {
    static final String __md_methods;
    ArrayList refList;

    // Registers the managed peer type and the native handlers for each overridden method
    static {
        // Maps each forwarded adapter query to the managed handler getter that serves it.
        __md_methods = "n_getView:(ILandroid/view/View;Landroid/view/ViewGroup;)Landroid/view/View;:GetGetView_ILandroid_view_View_Landroid_view_ViewGroup_Handler\nn_getItem:(I)Ljava/lang/Object;:GetGetItem_IHandler\nn_getItemId:(I)J:GetGetItemId_IHandler\nn_hasStableIds:()Z:GetHasStableIdsHandler\nn_getViewTypeCount:()I:GetGetViewTypeCountHandler\nn_getCount:()I:GetGetCountHandler\n";
        mono.android.Runtime.register("T2G.Droid.Adapters.RegionItemAdapter, GarraBex.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
                RegionItemAdapter.class, __md_methods);
    }

	public RegionItemAdapter() {
        if (getClass() == RegionItemAdapter.class) {
            // No-argument activation, matched by the empty signature and empty argument array.
            TypeManager.Activate("T2G.Droid.Adapters.RegionItemAdapter, GarraBex.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
                    "", this, new Object[0]);
        }
	}

	public RegionItemAdapter(Context context) {
        if (getClass() == RegionItemAdapter.class) {
            // Naming the managed Context type in the signature string picks the managed
            // constructor that accepts a Context, and the array carries that context.
            TypeManager.Activate("T2G.Droid.Adapters.RegionItemAdapter, GarraBex.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
                    "Android.Content.Context, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=84e04ff9cfb79065",
                    this, new Object[]{context});
        }
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The managed handler either reuses convertView or creates a new view, attached under
        // parent.
        return n_getView(position, convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        return n_getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // With stable ids this value must remain the same for an item across data reloads.
        return n_getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return n_hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        // A result of one means all rows share a single layout and any convertView can be reused.
        return n_getViewTypeCount();
    }

    @Override
    public int getCount() {
        // The list requests positions 0 to this count minus one, so changing the count without
        // notifying the list can give out-of-range positions.
        return n_getCount();
    }

    @Override
    public void monodroidAddReference(Object reference) {
        if (refList == null) {
            refList = new ArrayList<>();
        }
        refList.add(reference);
    }

    @Override
    public void monodroidClearReferences() {
        if (refList != null) {
            // A list that was never created is left as null.
            refList.clear();
        }
    }

    private native int n_getCount();

    private native Object n_getItem(int position);

    private native long n_getItemId(int position);

    private native View n_getView(int position, View convertView, ViewGroup parent);

    private native int n_getViewTypeCount();

    private native boolean n_hasStableIds();
}
