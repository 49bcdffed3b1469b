package com.calnolia.xinchenhezi.newactivity.fragment;

import androidx.fragment.app.Fragment;

/** Only held as a field by MainActivity; it is never shown. */
public class StoreFragment extends Fragment {
}
