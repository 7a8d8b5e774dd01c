package com.cynemex.base;

/**
 * The fragment base of the order screens; clicks arrive in onClick, and the host activity is in
 * the activity field by the time onAttach(Activity) runs.
 */
public class BaseClickFragment extends BaseFragment {
}
