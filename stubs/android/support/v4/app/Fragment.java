package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment: a framework {@link android.app.Fragment}.
 * Everything the callers use (getActivity, onAttach(Context), onCreateView, onResume, isVisible,
 * onActivityResult, startActivityForResult) is inherited from it.
 */
public class Fragment extends android.app.Fragment {
}
