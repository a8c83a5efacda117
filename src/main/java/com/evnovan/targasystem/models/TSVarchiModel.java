/*
 * Holds one camera number that Gson writes and reads under the JSON key n.
 */
package com.evnovan.targasystem.models;

import com.google.gson.annotations.SerializedName;

public class TSVarchiModel {

    /**
     camera id
     */
    @SerializedName( "n" )
    public int varco;

    public TSVarchiModel(int varco) {
        this.varco = varco;
    }

}
