/*
 * Gson-mapped group of questions identified by a numeric id and type.
 */
package com.fenvalio.jsonmodels.elabquestions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ElabQuestion implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public int id;
    @SerializedName("type")
    public int type;

    /**
     * Starts empty, so it stays non-null when the questions key is absent.
     */
    @SerializedName("questions")
    public ArrayList<Questions> questionsList = new ArrayList<Questions>();
}
