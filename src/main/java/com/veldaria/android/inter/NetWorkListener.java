/*
 * Callback pair that receives a JSON string on success or on error.
 */
package com.veldaria.android.inter;

public interface NetWorkListener {

  void finish(String json);

  void error(String json);

}
