/*
 * Use case whose only method returns the given activity model unchanged, ignoring the activity
 * argument.
 */
package com.fenvalio.elaborationquestions;

import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.usecases.AbstractUseCase;

public class ElabQuestionsProvider extends AbstractUseCase<ElabQuesListener>
{

    /**
     * Returns the given activity model unchanged.
     */
    public static ActivityModel loadElabQuestions(ElabQuestionsActivity aActivity,
            ActivityModel activityModel)
    {
             return activityModel;
    }
}
