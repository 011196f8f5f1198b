/*
 * Defines an empty type; instances carry no state.
 */
package com.veldaria.android.bean;

public class SongList {

}
