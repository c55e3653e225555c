/*
 * Drives the app's Java peer classes under Robolectric with the mono.android Runtime and
 * TypeManager, with each test playing the managed side: handle stores a handler under the key that
 * Runtime.call looks up, records its arguments in calls and returns what the test's function
 * gives. The tests check that lifecycle, key, dialog, seek-bar, result and list callbacks reach
 * those handlers with the expected arguments and hand back their results, that Android's base runs
 * where no handler is set, that constructors activate the right TypeManager peer, that refList
 * keeps and drops references, and that every declared n_ method is in its class's table.
 */
package t2g.droid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mono.android.IGCUserPeer;
import mono.android.Runtime;
import mono.android.TypeManager;
import t2g.droid.adapters.CountryItemAdapter;
import t2g.droid.adapters.GroupItemAdapter;
import t2g.droid.adapters.ProductItemAdapter;
import t2g.droid.adapters.RegionItemAdapter;
import t2g.droid.adapters.SchoolItemAdapter;

/**
 * The Java peers under the stand-in runtime; each test plays the managed code by setting handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaPeersTest {
    /**
     * The signature expected from the adapters built with a context; the adapters test compares it
     * with what their constructors passed to TypeManager.
     */
    private static final String CONTEXT = "Android.Content.Context, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=84e04ff9cfb79065";

    /** The arguments of each managed handler's last call, by method name. */
    private final Map<String, Object[]> calls = new HashMap<>();

    /** A concrete list; the app's own are managed subclasses that come with the host. */
    public static class Titles extends TitleList {
    }

    /**
     * Runtime.handlers is static and outlives each test, so a handler left by an earlier test
     * would answer here and keep an adapter from falling back to Android's base; calls needs no
     * clearing because JUnit makes a new instance for each test.
     */
    @Before
    public void clearHandlers() {
        Runtime.handlers.clear();
    }

    /**
     * Must equal the managed type that the peer class registers, because Runtime.call looks
     * handlers up under that name plus "/method"; a mismatch means the handler is never found and
     * the base method runs instead.
     */
    private static String managedType(Class<?> peer) {
        // For example, t2g.droid.adapters.CountryItemAdapter becomes
        // "T2G.Droid.Adapters.CountryItemAdapter, GarraBex.Android, ...".
        return "T2G.Droid." + peer.getName().substring("t2g.droid.".length()).replace("adapters.", "Adapters.")
                + ", GarraBex.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null";
    }

    /**
     * A second call for the same class and method replaces the earlier handler, which the key and
     * dialog checks below rely on.
     */
    private void handle(Class<?> peer, String method, Function<Object[], Object> managed) {
        // The peer instance that Runtime.call passes is ignored; only the arguments are recorded
        // and handed on.
        Runtime.handlers.put(managedType(peer) + "/" + method, (instance, args) -> {
            calls.put(method, args);
            return managed.apply(args);
        });
    }

    @Test
    public void storyMainScreenRunsItsLifeCycleAndHandsItsCallbacksToTheManagedPeer() {
        // Handlers that return null stand in for void methods; once one is set, Runtime.call never
        // runs the Android base, so, for example, onBackPressed below does not finish the
        // activity.
        for (String method : new String[]{"n_onAttachedToWindow", "n_onDetachedFromWindow", "n_onRestoreInstanceState",
                "n_onBackPressed", "n_onProgressChanged", "n_onStartTrackingTouch", "n_onStopTrackingTouch"}) {
            handle(StoryMainScreen.class, method, args -> null);
        }
        ActivityController<StoryMainScreen> first = Robolectric.buildActivity(StoryMainScreen.class).setup();
        // The activity was built with its no-argument constructor, hence the empty signature and
        // no parameters.
        TypeManager.Peer peer = TypeManager.peers.get(first.get());
        assertEquals(managedType(StoryMainScreen.class), peer.type());
        assertEquals("", peer.signature());
        assertEquals(0, peer.parameters().length);
        assertTrue(calls.containsKey("n_onAttachedToWindow"));
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        // The key shows that Activity's own save wrote the window's view state, so the bundle
        // restored below is a real saved state.
        assertTrue(state.containsKey("android:viewHierarchyState"));
        first.pause().stop().destroy();
        assertTrue(first.get().isDestroyed());
        assertTrue(calls.containsKey("n_onDetachedFromWindow"));

        StoryMainScreen screen = Robolectric.buildActivity(StoryMainScreen.class).setup(state).get();
        // The handler replaces the base restore and gets the very bundle that was passed to setup.
        assertSame(state, calls.get("n_onRestoreInstanceState")[0]);

        KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        // One handler per value, so the Boolean it returns must come back unboxed as
        // dispatchKeyEvent's result for both true and false.
        for (boolean consumed : new boolean[]{true, false}) {
            handle(StoryMainScreen.class, "n_onKeyUp", args -> consumed);
            assertEquals(consumed, screen.dispatchKeyEvent(key));
            assertArrayEquals(new Object[]{KeyEvent.KEYCODE_MENU, key}, calls.get("n_onKeyUp"));
        }
        screen.onBackPressed();
        assertTrue(calls.containsKey("n_onBackPressed"));
        Dialog dialog = new Dialog(screen);
        handle(StoryMainScreen.class, "n_onCreateDialog", args -> dialog);
        Bundle args = new Bundle();
        // The managed result is handed back as the Dialog itself, and the int 7 arrives boxed
        // alongside the bundle.
        assertSame(dialog, screen.onCreateDialog(7, args));
        assertArrayEquals(new Object[]{7, args}, calls.get("n_onCreateDialog"));

        SeekBar bar = new SeekBar(screen);
        bar.setOnSeekBarChangeListener(screen);
        // A change from code reaches the listener with fromUser false; 40 is within the default
        // range.
        bar.setProgress(40);
        assertArrayEquals(new Object[]{bar, 40, false}, calls.get("n_onProgressChanged"));
        screen.onStartTrackingTouch(bar);
        screen.onStopTrackingTouch(bar);
        assertSame(bar, calls.get("n_onStartTrackingTouch")[0]);
        assertSame(bar, calls.get("n_onStopTrackingTouch")[0]);
    }

    @Test
    public void subscribeRunsItsLifeCycleAndHandsActivityResultsToTheManagedPeer() {
        handle(Subscribe.class, "n_onActivityResult", args -> null);
        ActivityController<Subscribe> controller = Robolectric.buildActivity(Subscribe.class).setup();
        Subscribe subscribe = controller.get();
        Intent request = new Intent("pick");
        Intent data = new Intent("picked");
        // The second pass checks that a null data intent reaches the managed handler as null; each
        // pass starts the request again so receiveResult has a pending request to answer.
        for (Intent result : new Intent[]{data, null}) {
            subscribe.startActivityForResult(request, 5);
            shadowOf(subscribe).receiveResult(request, Activity.RESULT_OK, result);
            assertArrayEquals(new Object[]{5, Activity.RESULT_OK, result}, calls.get("n_onActivityResult"));
        }
        controller.pause().stop().destroy();
        assertTrue(subscribe.isDestroyed());
    }

    @Test
    public void titleListHandsAnItemClickWithItsPositionAndIdToTheManagedPeer() {
        // Registered under TitleList, not Titles, because the n_ method is declared by TitleList
        // and Runtime.call looks handlers up by the declaring class.
        handle(TitleList.class, "n_onListItemClick", args -> null);
        Titles titles = Robolectric.buildActivity(Titles.class).setup().get();
        // No n_getItem handler is set here; these three are what the list needs to lay out and
        // click a row.
        handle(ProductItemAdapter.class, "n_getCount", args -> 3);
        handle(ProductItemAdapter.class, "n_getItemId", args -> 100L + (int) args[0]);
        handle(ProductItemAdapter.class, "n_getView", args -> new TextView(titles));
        titles.setListAdapter(new ProductItemAdapter());
        // Idling lets the list lay out its rows so that position 1 has a child to click.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(titles.getListView()).performItemClick(1);
        Object[] click = calls.get("n_onListItemClick");
        assertSame(titles.getListView(), click[0]);
        assertEquals(1, click[2]);
        // 101 is 100 plus position 1 from the n_getItemId handler, which proves the list asked the
        // adapter for the id.
        assertEquals(101L, click[3]);
    }

    @Test
    public void adaptersShowWhatTheirManagedPeersReturnAndAndroidsBaseWhereTheyHaveNoHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first three adapters get the activity in their constructors and the last two get
        // nothing, which decides the expected signature and parameters below.
        for (BaseAdapter adapter : List.of(new CountryItemAdapter(activity), new RegionItemAdapter(activity),
                new SchoolItemAdapter(activity), new GroupItemAdapter(), new ProductItemAdapter())) {
            handle(adapter.getClass(), "n_getCount", args -> 2);
            handle(adapter.getClass(), "n_getItem", args -> "item " + args[0]);
            handle(adapter.getClass(), "n_getItemId", args -> 10L + (int) args[0]);
            handle(adapter.getClass(), "n_getView", args -> {
                TextView row = new TextView(activity);
                row.setText("row " + args[0]);
                return row;
            });
            // A new list for each adapter; setContentView replaces the previous one, and the idle
            // lays out both rows.
            ListView list = new ListView(activity);
            list.setAdapter(adapter);
            activity.setContentView(list);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(2, list.getCount());
            assertEquals(2, list.getChildCount());
            assertEquals("row 1", ((TextView) list.getChildAt(1)).getText().toString());
            assertEquals("item 1", list.getItemAtPosition(1));
            // 11 is 10 plus position 1, and "item 1" and "row 1" likewise carry the position
            // handed to the handlers.
            assertEquals(11L, list.getItemIdAtPosition(1));
            // No handler is set for these, so they show BaseAdapter's own answers, one view type
            // and unstable ids.
            assertEquals(1, adapter.getViewTypeCount());
            assertFalse(adapter.hasStableIds());

            TypeManager.Peer peer = TypeManager.peers.get(adapter);
            boolean withContext = !(adapter instanceof GroupItemAdapter || adapter instanceof ProductItemAdapter);
            assertEquals(managedType(adapter.getClass()), peer.type());
            assertEquals(withContext ? CONTEXT : "", peer.signature());
            assertArrayEquals(withContext ? new Object[]{activity} : new Object[0], peer.parameters());
        }
    }

    /**
     * One instance of each peer class made with its no-argument constructor; Titles stands in for
     * TitleList.
     */
    private static List<IGCUserPeer> peers() {
        return List.of(new StoryMainScreen(), new Subscribe(), new Titles(), new CountryItemAdapter(), new RegionItemAdapter(),
                new SchoolItemAdapter(), new GroupItemAdapter(), new ProductItemAdapter());
    }

    @Test
    public void peersKeepEveryReferenceUntilTheyAreCleared() throws Exception {
        for (IGCUserPeer peer : peers()) {
            // refList is declared on TitleList, and getDeclaredField does not search superclasses.
            Class<?> type = peer instanceof Titles ? TitleList.class : peer.getClass();
            Field refList = type.getDeclaredField("refList");
            refList.setAccessible(true);
            peer.monodroidClearReferences();
            // A fresh peer has no list yet; clearing it leaves null, whereas after an add,
            // clearing leaves an empty list.
            assertNull(refList.get(peer));
            Object reference = new Object();
            peer.monodroidAddReference(reference);
            peer.monodroidAddReference(reference);
            // The same reference added twice is kept twice.
            assertEquals(List.of(reference, reference), refList.get(peer));
            peer.monodroidClearReferences();
            assertEquals(List.of(), refList.get(peer));
        }
    }

    @Test
    public void eachMethodTableBindsEveryNativeMethodThatItsClassDeclares() throws Throwable {
        for (IGCUserPeer peer : peers()) {
            Class<?> type = peer instanceof Titles ? TitleList.class : peer.getClass();
            // Only the class's own methods, so each n_ method is checked against the table of the
            // class that declares it.
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().startsWith("n_")) {
                    // The default of the return type (null, 0 or false); the handler returns it,
                    // the rewritten method pops or unboxes it, and reflection boxes it again, so
                    // both sides compare equal, including null for void.
                    Object result = MethodHandles.zero(method.getReturnType()).invoke();
                    handle(type, method.getName(), args -> result);
                    Object[] args = new Object[method.getParameterCount()];
                    for (int i = 0; i < args.length; i++) {
                        // Default arguments, such as null for views and 0 for ints, are enough
                        // because the handler ignores them.
                        args[i] = MethodHandles.zero(method.getParameterTypes()[i]).invoke();
                    }
                    method.setAccessible(true);
                    try {
                        assertEquals(result, method.invoke(peer, args));
                    } catch (InvocationTargetException e) {
                        // Rethrows the cause so that an UnsatisfiedLinkError from Runtime.call,
                        // for a method missing from its class's table, fails the test as itself.
                        throw e.getCause();
                    }
                }
            }
        }
    }
}
