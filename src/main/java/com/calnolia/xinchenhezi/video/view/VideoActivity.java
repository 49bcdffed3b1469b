package com.calnolia.xinchenhezi.video.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.main.MyDramaDrawFragment;

/** "更多" → 视频: the full-screen swipe-through drama video feed (MyDramaDrawFragment) on its own screen. */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_host, new MyDramaDrawFragment())
                    .commit();
        }
    }
}
