package com.calnolia.xinchenhezi.main;

import androidx.fragment.app.Fragment;

/** Only held as a field by MainActivity; it is never shown. */
public class MyVideoDrawFragment extends Fragment {
}
