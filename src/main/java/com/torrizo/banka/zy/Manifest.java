/*
 * Holds one custom permission name as a string constant inside a nested permission class.
 */
package com.torrizo.banka.zy;

public final class Manifest {
    public static final class permission {
        public static final String zy = "getui.permission.GetuiService.com.zhangdan.banka.zy";
    }
}
