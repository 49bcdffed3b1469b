package com.calnolia.xinchenhezi.bean;

import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's drama groups (TabNewsFragment1): each VideoItemBean holds one group of dramas
 * (bztj) shown by RMPHGridAdapter / CNXHAdapter.
 */
public class VideoBean {

    /** The groups built so far; callers add to it. */
    public List<VideoItemBean> list = new ArrayList<>();

    /**
     * Returns the live list, not a copy; adding through it changes this bean.
     */
    public List<VideoItemBean> getList() {
        return list;
    }

    public static class VideoItemBean {

        /** Kind of group (0 = drama grid). */
        public int type;
        /** The dramas of this group; callers add to it. */
        public ArrayList<ShortPlayListBean.InfoData> bztj = new ArrayList<>();

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The live list as well; callers fill it in place.
         */
        public ArrayList<ShortPlayListBean.InfoData> getBztj() {
            return bztj;
        }
    }
}
