package com.calnolia.xinchenhezi.newactivity;

import com.calnolia.xinchenhezi.newactivity.activity.WebActivity;

/**
 * The web page screen opened after start-up (login, about us, account deletion): same extras
 * ("data" URL, "type") and behaviour as WebActivity.
 */
public class WebActivity2 extends WebActivity {
}
