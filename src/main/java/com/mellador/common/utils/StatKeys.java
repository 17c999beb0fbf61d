package com.mellador.common.utils;

/**
 * Event keys of the consent and permission screens.
 */
public class StatKeys {
    public static final String PRIVACY_SHOW = "privacy_show";
    public static final String PRIVACY_ACTION = "privacy_action";
    public static final String PERMISSION_RESULT = "permission_result";
}
