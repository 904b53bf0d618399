/*
 * Stands in for LocalActivityManager in Robolectric tests so that an activity group can host child
 * screens. The first call for an id builds an ActivityController from the intent's component
 * class, gives it the real manager's mParent as parent, and takes it through create, start and
 * postCreate; later calls with that id reuse it. The resumed flag follows dispatchResume and
 * dispatchPause. startActivity uses that flag to pause the old child and resume the new one only
 * while the group is resumed.
 */
package cn.dravadex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric can't launch a group's child activities (ActivityThread.startActivityNow lacks the
 * system context), so the tab host's tabs are built here with Robolectric, under the group as
 * their parent, and follow the group's pause/resume/destroy.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    @RealObject
    LocalActivityManager real;
    /**
     * Keyed by the id passed to startActivity. Entries are never removed, so returning to an id
     * gets the same activity back.
     */
    private final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
    private ActivityController<? extends Activity> current;
    private boolean resumed;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> child = children.get(id);
        // For example, with A resumed, starting B pauses A and then resumes B. Starting the id
        // that is already current changes no lifecycle state.
        if (resumed && current != null && current != child) {
            current.pause();
        }
        if (child == null) {
            child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // Read by reflection from the real manager, so the child reports the group as its
            // parent.
            shadowOf(child.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
            children.put(id, child.create().start().postCreate(null));
        }
        if (resumed && current != child) {
            child.resume();
        }
        current = child;
        return child.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Implementation
    protected void dispatchResume() {
        resumed = true;
        if (current != null) {
            current.resume();
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        // Clears the flag before pausing, so a tab switched to while paused is only created and
        // started.
        resumed = false;
        if (current != null) {
            current.pause();
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        // Destroys every child ever built, whatever finishing is. The map and current are left as
        // they are.
        for (ActivityController<? extends Activity> child : children.values()) {
            child.destroy();
        }
    }
}
