// Replaces the common UI library's BaseFragment (outside library).
package com.cydetec.common.ui.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
}
