/*
 * Lists phone model names singled out for special handling elsewhere.
 */
package com.green.commonconfiguration;

public interface PhoneModel {
    //特殊处理的手机型号
    static final String[] phones = new String[]{"M6 Note", "DT1901A"};
}
