/*
 * Gson record pairing a camera number, under key n, with its name, under key v.
 */
package com.evnovan.targasystem.models;

import com.google.gson.annotations.SerializedName;

public class TSVarchiUser {

    /**
     camera id
     */
    @SerializedName( "n" )
    public int id;
    /**
     camera name
     */
    @SerializedName( "v" )
    public String nome;

}
