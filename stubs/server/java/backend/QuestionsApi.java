/*
 * Backend stand-in: elaboration questions and polls (study/polls, study/poll/{id}, study/elaboration/submit, study/search-trigger).
 */
package backend;

final class QuestionsApi {

    private QuestionsApi() {
    }

    static void register(StandInServer server) {
    }
}
