/*
 * Declares a public class that has no fields or methods.
 */
package com.veldaria.android.bean;

public class VaccineService {

}
