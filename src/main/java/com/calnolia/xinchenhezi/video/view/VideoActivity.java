package com.calnolia.xinchenhezi.video.view;

import androidx.fragment.app.Fragment;

import com.calnolia.xinchenhezi.drama.DramaActivity;
import com.calnolia.xinchenhezi.main.MyDramaDrawFragment;

/** "更多" → 视频: the full-screen swipe-through drama video feed (MyDramaDrawFragment) on its own screen. */
public class VideoActivity extends DramaActivity {

    @Override
    protected Fragment page() {
        return new MyDramaDrawFragment();
    }
}
