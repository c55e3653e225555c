/*
 * Hosts an Activity whose behaviour is written in managed .NET code run by the Mono runtime. Each
 * lifecycle, key, dialog, saved-state and seek-bar callback from the Android framework is passed
 * unchanged to a private native method, and the managed side supplies any result. The static block
 * binds those native methods to managed handlers when the class is initialized, so the binding is
 * in place before any callback can arrive. The constructor then pairs this Java object with a
 * managed instance, and refList keeps Java objects reachable while the managed side holds them.
 */
package t2g.droid;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.SeekBar;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class StoryMainScreen extends Activity implements IGCUserPeer, SeekBar.OnSeekBarChangeListener {
    /**
     * Newline-separated entries, each naming a native method, its JNI signature and the managed
     * handler getter; the three seek-bar entries add a fourth field naming the listener invoker
     * type, because they come from SeekBar.OnSeekBarChangeListener rather than from Activity.
     */
    static final String __md_methods;
    /**
     * References the managed peer asks to keep alive; stays null until the first add.
     */
    ArrayList refList;

    // Registers the managed peer type and the native handlers for each overridden method
    static {
        __md_methods = "n_onBackPressed:()V:GetOnBackPressedHandler\nn_onKeyUp:(ILandroid/view/KeyEvent;)Z:GetOnKeyUp_ILandroid_view_KeyEvent_Handler\nn_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\nn_onAttachedToWindow:()V:GetOnAttachedToWindowHandler\nn_onDetachedFromWindow:()V:GetOnDetachedFromWindowHandler\nn_onCreateDialog:(ILandroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_ILandroid_os_Bundle_Handler\nn_onSaveInstanceState:(Landroid/os/Bundle;)V:GetOnSaveInstanceState_Landroid_os_Bundle_Handler\nn_onRestoreInstanceState:(Landroid/os/Bundle;)V:GetOnRestoreInstanceState_Landroid_os_Bundle_Handler\nn_onProgressChanged:(Landroid/widget/SeekBar;IZ)V:GetOnProgressChanged_Landroid_widget_SeekBar_IZHandler:Android.Widget.SeekBar/IOnSeekBarChangeListenerInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\nn_onStartTrackingTouch:(Landroid/widget/SeekBar;)V:GetOnStartTrackingTouch_Landroid_widget_SeekBar_Handler:Android.Widget.SeekBar/IOnSeekBarChangeListenerInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\nn_onStopTrackingTouch:(Landroid/widget/SeekBar;)V:GetOnStopTrackingTouch_Landroid_widget_SeekBar_Handler:Android.Widget.SeekBar/IOnSeekBarChangeListenerInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\n";
        mono.android.Runtime.register("T2G.Droid.StoryMainScreen, GarraBex.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
                StoryMainScreen.class, __md_methods);
    }

    public StoryMainScreen() {
        // Only an exact StoryMainScreen activates the managed type here; for a subclass the check
        // fails and this constructor skips activation. The empty signature string matches the
        // empty argument array.
        if (getClass() == StoryMainScreen.class) {
            TypeManager.Activate("T2G.Droid.StoryMainScreen, GarraBex.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
                    "", this, new Object[0]);
        }
    }

    @Override
    public void onBackPressed() {
        n_onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The managed handler decides the result; true tells the framework the key-up was
        // consumed.
        return n_onKeyUp(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called on this side, so the Activity base call has to be made
        // through the managed handler, or the framework rejects the activity.
        n_onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        n_onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        n_onDetachedFromWindow();
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // Whatever Dialog the managed handler returns for this id, including null, goes straight
        // back to the framework.
        return n_onCreateDialog(id, args);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        n_onSaveInstanceState(bundle);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        n_onRestoreInstanceState(bundle);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser separates user drags from programmatic progress changes; it is forwarded so the
        // managed handler can tell them apart.
        n_onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        n_onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        n_onStopTrackingTouch(seekBar);
    }

    @Override
    public void monodroidAddReference(Object reference) {
        // Lazy creation means peers that never add a reference pay for no list.
        if (refList == null) {
            refList = new ArrayList<>();
        }
        refList.add(reference);
    }

    @Override
    public void monodroidClearReferences() {
        if (refList != null) {
            // Empties the list but keeps it, so a later add reuses the same object; with no list
            // yet this does nothing.
            refList.clear();
        }
    }

    /**
     * Implemented by the managed handlers listed in __md_methods and bound by the registration in
     * the static block.
     */
    private native void n_onAttachedToWindow();

    private native void n_onBackPressed();

    private native void n_onCreate(Bundle savedInstanceState);

    private native Dialog n_onCreateDialog(int id, Bundle args);

    private native void n_onDetachedFromWindow();

    private native boolean n_onKeyUp(int keyCode, KeyEvent event);

    private native void n_onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    private native void n_onRestoreInstanceState(Bundle bundle);

    private native void n_onSaveInstanceState(Bundle bundle);

    private native void n_onStartTrackingTouch(SeekBar seekBar);

    private native void n_onStopTrackingTouch(SeekBar seekBar);
}
