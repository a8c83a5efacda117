/*
 * Carries one success string that stays "error" unless a caller or a parcel replaces it.
 */
package com.evnovan.targasystem.models;

import org.parceler.Parcel;

@Parcel
public class AsyncRequestEditBlacklistData {
    public String success = "error";
}
