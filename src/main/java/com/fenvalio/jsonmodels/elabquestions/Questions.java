/*
 * Gson-mapped single question: its labels, type, screen, visibility rules, validation rules,
 * answer choices, help and link text, and search settings.
 */
package com.fenvalio.jsonmodels.elabquestions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Questions implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Initialized empty, like choices, so both stay non-null when the JSON leaves them out.
     */
    @SerializedName("validation")
    public ArrayList<Validation> elabValidationList = new ArrayList<Validation>();

    @SerializedName("title")
    public String title;

    @SerializedName("name")
    public String name;

    @SerializedName("label")
    public String label;

    /**
     * Type is a string here, while ElabQuestion.type is an int.
     */
    @SerializedName("type")
    public String type;

    @SerializedName("id")
    public int id;

    @SerializedName("questionScreenId")
    public int questionScreenId;

    /**
     * Read from the visibility key into a SkipLogic, and null when that key is absent.
     */
    @SerializedName("visibility")
    public SkipLogic questionVisibility;

    @SerializedName("multiple")
    public boolean multiple;

    @SerializedName("expanded")
    public boolean expanded;

    @SerializedName("choices")
    public ArrayList<Choice> choices = new ArrayList<Choice>();

    @SerializedName("web_link_url")
    public String web_link_url;

    @SerializedName("web_link_label")
    public String web_link_label;

    @SerializedName("help")
    public String help;

    @SerializedName("required")
    public boolean required;

    /**
     * With no SerializedName, Gson reads and writes these under their field names.
     */
    public String answerLabel, questionLabel;

    @SerializedName("search_query")
    public String search_query;

    @SerializedName("search_label")
    public String search_label;
}
