package com.talvalio.kzjs.exercise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvalio.kzjs.AppTestBase;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.exercise.fragment.ExerciseFragment;
import com.talvalio.kzjs.utils.SpUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the exercise page, sign-in, booking and my-bookings screens share: the app
 * started from its launcher intent (agreement already accepted), the activities the app then
 * starts, built from their intents and destroyed after the test (so their EventBus subscribers
 * leave), and views laid out so list rows exist.
 */
public abstract class ExercisePageTestBase extends AppTestBase {
    private final List<ActivityController<?>> started = new ArrayList<>();
    protected Activity main;

    @After
    public void destroyActivities() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
    }

    /** The stand-in server's clock goes back to real time. */
    @After
    public void realTime() {
        backend.setClock(Clock.systemDefaultZone());
    }

    /** The stand-in server's clock runs from 08:00 of today, before the day's bookable classes. */
    protected static void morning() {
        Instant eight = LocalDate.now().atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant();
        backend.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.between(Instant.now(), eight)));
    }

    /** The launcher activity (MainActivity) of a returning user; page 0 is the exercise page. */
    protected Activity startApp() {
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirstOpen", true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return build(launch);
    }

    /**
     * Lets the main looper run for half a second, so that every request the started screens sent
     * has come back (a guest's start gets a 4001 from the community page, which clears the stored
     * session and store keys).
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Logs the phone in (a new phone is a new member of store 1), starts the app, waits for the
     * exercise page, taps one of its buttons and builds the screen it opens.
     */
    protected <T extends Activity> T openFromExercisePage(String phone, int buttonId, Class<T> expected) {
        login(phone);
        main = startApp();
        waitUntil(() -> ((RecyclerView) exercisePage(main).getView().findViewById(R.id.rl_team_subscribe)).getAdapter() != null);
        settle();
        click(exercisePage(main).getView().findViewById(buttonId));
        T screen = next(main, expected);
        forgetStarted(main);
        return screen;
    }

    /** Builds the activity an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T build(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Asserts the activity started next by `from` and builds it. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return build(intent);
    }

    /** Drops the record of activities started so far (e.g. MainActivity's permission request). */
    protected static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the record is a stack shared by the app's activities
        }
    }

    /** Pauses and resumes the activity, as when the user comes back to it. */
    protected void comeBack(Activity activity) {
        for (ActivityController<?> c : started) {
            if (c.get() == activity) {
                c.pause().stop().restart().start().resume();
            }
        }
    }

    protected static ExerciseFragment exercisePage(Activity main) {
        return fragment(main, ExerciseFragment.class, 0);
    }

    /** The index-th fragment of that class in the activity. */
    protected static <F extends Fragment> F fragment(Activity activity, Class<F> cls, int index) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && index-- == 0) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Measures and lays out the whole window at 720x1280, so lists make their rows. */
    protected static void layout(View anyView) {
        View root = anyView.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The rows a list shows, after a layout pass. */
    protected static List<View> rows(RecyclerView list) {
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Taps the view and lets the main looper run (ButterKnife takes one tap per looper turn). */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Every view with this id under root, in layout order. */
    protected static List<View> findAll(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Closes the activity as the system does after finish(): pause, stop, destroy. */
    protected void close(Activity activity) {
        for (ActivityController<?> c : started) {
            if (c.get() == activity) {
                c.pause().stop().destroy();
            }
        }
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The dialogs shown so far that hold a view with this id (each once, however often shown). */
    protected static List<Dialog> dialogsWith(int id) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(id) != null && !found.contains(d)) {
                found.add(d);
            }
        }
        return found;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
