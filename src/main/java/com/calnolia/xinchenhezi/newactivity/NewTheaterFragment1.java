package com.calnolia.xinchenhezi.newactivity;

import androidx.fragment.app.Fragment;

/** Only held as a field by MainActivity; it is never shown. */
public class NewTheaterFragment1 extends Fragment {
}
