/*
 * Java host for a managed Activity that handles create, resume, destroy and activity results. Each
 * callback is forwarded as-is to a native method backed by a managed handler registered at class
 * initialization. The constructor pairs the instance with its managed object, and refList holds
 * objects the managed side needs kept alive.
 */
package t2g.droid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class Subscribe extends Activity implements IGCUserPeer {
    static final String __md_methods;
    ArrayList refList;

    // Registers the managed peer type and the native handlers for each overridden method
    static {
        // Four entries, one per forwarded callback, each giving native name, JNI signature and
        // managed handler getter.
        __md_methods = "n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\nn_onDestroy:()V:GetOnDestroyHandler\nn_onResume:()V:GetOnResumeHandler\nn_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n";
        mono.android.Runtime.register("T2G.Droid.Subscribe, GarraBex.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
                Subscribe.class, __md_methods);
    }

    public Subscribe() {
        // The exact-class check limits activation here to plain Subscribe instances.
        if (getClass() == Subscribe.class) {
            TypeManager.Activate("T2G.Droid.Subscribe, GarraBex.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
                    "", this, new Object[0]);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		n_onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		// The framework calls this last in the lifecycle, so the managed handler is the final
		// place to release anything tied to this screen.
		n_onDestroy();
	}
	
	@Override
	public void onResume() {
		n_onResume();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is the value passed when a child activity was started for a result, and
        // resultCode and data are what that child set; all three reach the managed handler
        // untouched.
        n_onActivityResult(requestCode, resultCode, data);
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
            refList.clear();
        }
    }

    private native void n_onActivityResult(int requestCode, int resultCode, Intent data);

    private native void n_onCreate(Bundle savedInstanceState);

    private native void n_onDestroy();

    private native void n_onResume();
}
