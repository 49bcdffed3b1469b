package com.calnolia.xinchenhezi.drama;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.main.MyDramaHomeFragment;

/** "更多" → 短剧: the short-drama home page (MyDramaHomeFragment) on its own screen. */
public class DramaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // Only on the first create; after recreation the FragmentManager restores the page, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_host, page())
                    .commit();
        }
    }

    /** The page this screen shows. */
    protected Fragment page() {
        // Override to show another page in R.id.fl_host.
        return new MyDramaHomeFragment();
    }
}
