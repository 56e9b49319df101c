/*
 * Unannotated answer record for submission, every field a string.
 */
package com.fenvalio.jsonmodels.elabquestions;

public class SubmitElabQuestions {
    public String id;
    public String value;
    public String questionAnswerValue;
    public String name;
    public String questionScreenId;
}
