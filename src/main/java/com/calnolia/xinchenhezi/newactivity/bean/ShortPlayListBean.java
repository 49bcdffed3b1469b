package com.calnolia.xinchenhezi.newactivity.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * data of ApiService.getHotlist (URL.GET_HOTLIST) and ApiService.getshortplaylist
 * (URL.GET_SHORTPLAYLIST): one page of dramas, {"data": [InfoData, ...]} (an empty list when the page
 * is past the end).
 */
public class ShortPlayListBean {

    /**
     * Starts as an empty list, so a reply without "data" gives zero items. An explicit JSON null
     * replaces it with null.
     */
    public List<InfoData> data = new ArrayList<>();

    public ShortPlayListBean() {
    }

    public List<InfoData> getData() {
        return data;
    }

    /**
     * This may store null, which removes the empty-list fallback.
     */
    public void setData(List<InfoData> data) {
        this.data = data;
    }

    /** One drama of the page. */
    public static class InfoData {

        /** The app's own short-play id (becomes DramaDetailActivity's "id" extra). */
        public String id;
        /** DJX drama id, text of a long number. */
        public String third_movie_id;
        /** "2" = a DJX drama that opens in the detail player; other values do not open. */
        public String player_type;
        /** Title. */
        public String display_name;
        /** URL of the cover image. */
        public String thumb_image;
        /** Number of followers ("N人在追"). */
        public int follow_num;
        /** Badge: "1" 最热, "2" 新剧, "3" 热播, "4" 推荐, anything else none. */
        public String icon_id;
        /** Category text shown before the episode count. */
        public String category_tags;
        /** Number of episodes. */
        public int total_count;

        public InfoData() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * This is text of a long number, so it must be parsed with Long, not Integer.
         */
        public String getThird_movie_id() {
            return third_movie_id;
        }

        public void setThird_movie_id(String third_movie_id) {
            this.third_movie_id = third_movie_id;
        }

        /**
         * Compared as text with "2". Gson reads a numeric 2 in the JSON as the string "2" as well.
         */
        public String getPlayer_type() {
            return player_type;
        }

        public void setPlayer_type(String player_type) {
            this.player_type = player_type;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public String getThumb_image() {
            return thumb_image;
        }

        public void setThumb_image(String thumb_image) {
            this.thumb_image = thumb_image;
        }

        /**
         * A missing follow_num reads as 0 and shows as "0人在追".
         */
        public int getFollow_num() {
            return follow_num;
        }

        public void setFollow_num(int follow_num) {
            this.follow_num = follow_num;
        }

        /**
         * This is text, so both "1" and 1 in the JSON match the 最热 badge. null shows no badge.
         */
        public String getIcon_id() {
            return icon_id;
        }

        public void setIcon_id(String icon_id) {
            this.icon_id = icon_id;
        }

        public String getCategory_tags() {
            return category_tags;
        }

        public void setCategory_tags(String category_tags) {
            this.category_tags = category_tags;
        }

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }
    }
}
