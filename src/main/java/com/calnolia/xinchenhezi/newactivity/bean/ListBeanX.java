package com.calnolia.xinchenhezi.newactivity.bean;

import java.util.List;

/**
 * A list of episode choices for SortDialog.
 */
public class ListBeanX {

    /**
     * There is no getter, so readers use the field directly. It stays null until setList is
     * called.
     */
    public List<ListBean> list;

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** One episode choice: its label ("第1集") and whether it is selected. */
    public static class ListBean {

        /**
         * select defaults to false, so a new choice starts unselected.
         */
        public boolean select;
        public String codeDesc;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getCodeDesc() {
            return codeDesc;
        }

        public void setCodeDesc(String codeDesc) {
            this.codeDesc = codeDesc;
        }
    }
}
