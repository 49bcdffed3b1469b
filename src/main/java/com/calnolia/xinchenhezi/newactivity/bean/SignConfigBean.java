package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Sign-in configuration entry; DialogUnlock only declares lists of it and reads no field.
 */
public class SignConfigBean {
}
