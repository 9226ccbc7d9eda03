/*
 * Empty support-library Fragment subclass; the other fragments here extend it.
 */
package com.bridetra.calculator.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
