/*
 * Holds one binding identifier constant, _all, set to zero.
 */
package com.teltaza.moviemapp.moviemapp;

public class BR {
  public static final int _all = 0;
}
