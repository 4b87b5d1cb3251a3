package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentManager: wraps the framework
 * {@link android.app.FragmentManager} of the activity.
 */
public class FragmentManager {
    private final android.app.FragmentManager mManager;

    FragmentManager(android.app.FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mManager.beginTransaction());
    }
}
