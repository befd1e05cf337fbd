/*
 * Runs the app's small helper pieces under Robolectric, each test driving one piece with in-memory
 * objects. The checks cover the results the pieces produce: collections, exceptions when calls
 * come in the wrong order or state, activities started, view sizes and dialog contents. The
 * lifecycle and the saved-state owner are stubs whose state the tests set directly.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.*;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.*;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.savedstate.*;

import app.common.*;
import app.nfc.lifecycle.*;
import app.nfc.lifecycle.TaskStackBuilder;
import app.savedstate.*;
import app.sequence.*;
import compat.*;
import ui.shadow.CircleImageView;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import pridatix.NFC.*;
import pridatix.NFC.Lib.MyDate;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sequences() {
        // A sequence built from an iterator can be walked only once; a second call to iterator()
        // throws IllegalStateException.
        kotlin.sequences.Sequence once = SequenceBuildersKt.asSequence(List.of(1, 2, 3).iterator());
        assertEquals(List.of(1, 2, 3), SequenceOperatorsKt.toList(once));
        assertThrows(IllegalStateException.class, once::iterator);

        int[] calls = {0};
        kotlin.sequences.Sequence mapped = SequenceOperatorsKt.map(SequenceBuildersKt.asSequence(List.of(1, 2).iterator()),
                x -> { calls[0]++; return (Integer) x * 10; });
        // map is lazy: the counter stays at 0 until toMutableList walks the sequence, and then
        // there is one call per element, 2 for 2 elements.
        assertEquals(0, calls[0]);
        List<Object> out = SequenceOperatorsKt.toMutableList(mapped);
        assertEquals(List.of(10, 20), out);
        assertEquals(2, calls[0]);
        // The returned list is mutable, so 30 can be added before the list is fed to toCollection.
        out.add(30);
        TreeSet<Object> set = new TreeSet<>(List.of(5));
        // toCollection adds into the given set and returns that same instance; the TreeSet merges
        // 5 with 10, 20 and 30 in sorted order.
        assertSame(set, SequenceOperatorsKt.toCollection(out::iterator, set));
        assertEquals("[5, 10, 20, 30]", set.toString());
    }

    @Test
    public void savedStateController() {
        StateLifecycle lifecycle = new StateLifecycle();
        SavedStateController controller = SavedStateController.create(owner(lifecycle));
        // Attaching succeeds while the lifecycle is INITIALIZED; once it is CREATED, performAttach
        // on a fresh controller throws.
        controller.performAttach();
        lifecycle.currentState = Lifecycle.State.CREATED;
        assertThrows(IllegalStateException.class, SavedStateController.create(owner(lifecycle))::performAttach);
        // Restoring is accepted at CREATED but throws once the lifecycle is STARTED.
        controller.performRestore(new Bundle());
        lifecycle.currentState = Lifecycle.State.STARTED;
        assertThrows(IllegalStateException.class, () -> controller.performRestore(new Bundle()));

        View view = new View(app);
        SavedStateOwner owner = controller.owner;
        // The owner is kept as a view tag under view_tree_saved_state_registry_owner.
        ViewTreeOwnerKt.setViewTreeSavedStateOwner(view, owner);
        assertSame(owner, view.getTag(ViewTreeIds.view_tree_saved_state_registry_owner));
    }

    @Test
    public void taskStackFromManifestParents() {
        Activity filtering = Robolectric.buildActivity(FilteringActivity.class).get();
        // Parents come from the manifest: FilteringActivity's chain supplies TagListActivity and
        // then MainActivity, and SortingActivity is added on top.
        TaskStackBuilder.create(app).addParentStack(filtering)
                .addIntent(new Intent(app, SortingActivity.class)).startActivities();
        Intent started = null; // taken top first
        // The expected order runs from the top of the stack down to its root, MainActivity.
        for (Class<?> c : new Class<?>[]{SortingActivity.class, TagListActivity.class, MainActivity.class})
            assertEquals(c.getName(), (started = shadowOf(app).getNextStartedActivity()).getComponent().getClassName());
        // After the loop, started holds the root intent, which must carry both NEW_TASK and
        // CLEAR_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags() & 0x10008000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A builder with no intents refuses to start, and a component that is not in the manifest
        // gives IllegalArgumentException.
        assertThrows(IllegalStateException.class, TaskStackBuilder.create(app)::startActivities);
        assertThrows(IllegalArgumentException.class, () -> TaskStackBuilder.create(app)
                .addParentStacks(new ComponentName(app, "pridatix.NFC.NoSuchActivity")));
    }

    @Test
    public void handlerExecutorAndVersions() throws Exception {
        HandlerThread thread = new HandlerThread("exec");
        thread.start();
        // Tasks run on the handler's looper thread; once that thread has quit, execute throws
        // RejectedExecutionException.
        Executor executor = ExecutorCompat.fromHandler(new Handler(thread.getLooper()));
        Thread[] ranOn = {null};
        executor.execute(() -> ranOn[0] = Thread.currentThread());
        // quitSafely lets the queued task run before the looper stops, so ranOn is set by the time
        // join returns.
        thread.quitSafely();
        thread.join();
        assertSame(thread, ranOn[0]);
        assertThrows(RejectedExecutionException.class, () -> executor.execute(() -> { }));

        assertTrue(VersionChecks.isAtLeastR());
        assertTrue(VersionChecks.isAtLeastTiramisu());
        // With REL as the current codename the check is false; a codename that sorts after
        // Tiramisu gives true, and one that sorts before it gives false.
        assertFalse(VersionChecks.isCodenameAtLeast("Tiramisu", "REL"));
        assertTrue(VersionChecks.isCodenameAtLeast("Tiramisu", "UpsideDownCake"));
        assertFalse(VersionChecks.isCodenameAtLeast("Tiramisu", "S"));
    }

    @Test
    public void circleImageViewDrawsAndRecolours() {
        // The background is a ShapeDrawable with an OvalShape in the given colour;
        // setBackgroundColor repaints that same drawable instead of replacing it.
        CircleImageView circle = new CircleImageView(app, Color.RED);
        ShapeDrawable background = (ShapeDrawable) circle.getBackground();
        assertTrue(background.getShape() instanceof OvalShape);
        assertEquals(Color.RED, background.getPaint().getColor());
        circle.setBackgroundColor(Color.BLUE);
        assertSame(background, circle.getBackground());
        assertEquals(Color.BLUE, background.getPaint().getColor());
    }

    @Test
    public void uiHelpersOfTagListAndInspection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        LinearLayout panel = new LinearLayout(activity);
        panel.addView(new View(activity), new LinearLayout.LayoutParams(50, 120));
        parent.addView(panel, new FrameLayout.LayoutParams(100, 0));
        parent.measure(View.MeasureSpec.EXACTLY | 400, View.MeasureSpec.EXACTLY | 800);
        boolean[] ended = {false};
        HeightAnimation show = new HeightAnimation(panel, HeightAnimation.AnimMode.Show, () -> ended[0] = true);
        // The panel's content is 120 high, so Show at half its time sets the height to 60.
        show.applyTransformation(0.5f, new Transformation());
        assertEquals(60, panel.getLayoutParams().height);
        // Starting the animation at time 0 and sampling at 400 runs it to its end, which sets the
        // full height and calls the end callback.
        show.getTransformation(0, new Transformation());
        show.getTransformation(400, new Transformation());
        assertEquals(120, panel.getLayoutParams().height);
        assertTrue(ended[0]);
        new HeightAnimation(panel, HeightAnimation.AnimMode.Hide, null).applyTransformation(0.5f, new Transformation());
        assertEquals(0, panel.getLayoutParams().height);

        MyDate date = new MyDate(), min = new MyDate(), max = new MyDate();
        date.setDayMonthYear(15, 3, 2024);
        min.setDayMonthYear(1, 1, 2024);
        max.setDayMonthYear(31, 12, 2024);
        boolean[] cleared = {false};
        UiFactory.showDatePicker(activity, date, min, max, "Data od", null, (d, w) -> cleared[0] = true);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker dp = picker.getDatePicker();
        Button clear = picker.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        assertEquals("2024 2 15", dp.getYear() + " " + dp.getMonth() + " " + dp.getDayOfMonth()); // month 0-based
        // The picker's minimum date equals the MyDate millis unchanged.
        assertEquals(min.getMillis(), dp.getMinDate());
        assertEquals("Data od", ((TextView) shadowOf((AlertDialog) picker).getCustomTitleView()).getText().toString());
        assertEquals("Wyczyść", clear.getText().toString());
        clear.performClick();
        // The clear listener runs only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cleared[0]);

        EditText edit = new EditText(activity);
        // The watcher caps the text at 20 bytes: 25 one-byte letters are cut to 20, while a letter
        // counted as two bytes keeps 10 of 15, with the cursor at the end.
        edit.addTextChangedListener(new ByteLengthLimitWatcher(edit, 20));
        edit.setText("a".repeat(25));
        assertEquals("a".repeat(20), edit.getText().toString());
        edit.setText("ą".repeat(15));
        assertEquals("ą".repeat(10), edit.getText().toString());
        assertEquals(10, edit.getSelectionEnd());
    }

    @Test
    public void certDecoderRoundTrip() throws Exception {
        CertDecoder decoder = new CertDecoder();
        String text = "Zażółć gęślą jaźń 123", secret = decoder.encryptWithDefaultKey(text);
        // The encrypted text must not show the digits, and decrypting must return the original
        // exactly, non-ASCII letters included.
        assertFalse(secret.contains("123"));
        assertEquals(text, decoder.decryptWithDefaultKey(secret));
    }

    /** A lifecycle whose state the test sets. */
    static class StateLifecycle extends Lifecycle {
        /**
         * Observers are ignored; the state changes only when a test assigns it.
         */
        State currentState = State.INITIALIZED;
        public void addObserver(LifecycleObserver observer) { }
        public void removeObserver(LifecycleObserver observer) { }
        public State getCurrentState() { return currentState; }
    }

    static SavedStateOwner owner(Lifecycle lifecycle) {
        return new SavedStateOwner() {
            // The registry is null; the tests use only the lifecycle.
            public SavedStateRegistry getSavedStateRegistry() { return null; }
            public Lifecycle getLifecycle() { return lifecycle; }
        };
    }
}
