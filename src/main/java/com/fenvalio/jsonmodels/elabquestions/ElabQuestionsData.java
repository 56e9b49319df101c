/*
 * Payload holding question groups under two separate JSON keys, list and questions.
 */
package com.fenvalio.jsonmodels.elabquestions;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

import java.util.ArrayList;

public class ElabQuestionsData extends BaseData {

    private static final long serialVersionUID = 1L;

    @SerializedName("list")
    public ArrayList<ElabQuestion> elabQuesList = new ArrayList<ElabQuestion>();

    /**
     * Unlike elabQuesList, it has no initializer, so it is null when its key is absent.
     */
    @SerializedName("questions")
    public ArrayList<ElabQuestion> quesList;
}
