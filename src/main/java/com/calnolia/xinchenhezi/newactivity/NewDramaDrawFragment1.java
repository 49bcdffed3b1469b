package com.calnolia.xinchenhezi.newactivity;

import androidx.fragment.app.Fragment;

/** Only held as a field by MainActivity; it is never shown. */
public class NewDramaDrawFragment1 extends Fragment {
}
