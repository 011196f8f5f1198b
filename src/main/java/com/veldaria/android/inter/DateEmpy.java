/*
 * Callback with no arguments that signals an empty data state.
 */
package com.veldaria.android.inter;

public interface DateEmpy {

  void isEmpy();
}
