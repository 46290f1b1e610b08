package mobi.velvario.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import mobi.velvario.helper.UserData;
import mobi.velvario.info.QuizInfo;
import mobi.velvario.info.TopicsInfo;

public class RandomQuizzes {

    private static final String TABLE_QUIZES_RANDOM = "questions_random";

    private List<QuizInfo> quizzes = new ArrayList<QuizInfo>();
    private int mSubjectOrTopicID;
    private int mLevel;
    private int mAmount;
    private long seed;

    public RandomQuizzes(int subject_or_topic_id, int level, int amount) {
        mSubjectOrTopicID = subject_or_topic_id;
        mLevel = level;
        mAmount = amount;
    }

    // function to add Quizzes
    public void addQuizzes() {

        // All four tables are cleared first, so only the quizzes chosen in this call remain
        // stored.
        UserData.db.deleteRandomQuizzes();
        UserData.db.deleteOptionsAnswer();
        UserData.db.deleteQuizQuestions();
        UserData.db.deleteFreeTextAnswers();

        // Level 4 takes the quizzes of all topics of the subject, otherwise only the topic's quizzes
        if (mLevel == 4) {
            // Level 4 ignores the level filter below and takes quizzes of every level.
            getAllSubjectQuizzesRandom();
        } else {
            getQuizzesFromTopicRandom();
        }

        // count is both the number of quizzes added so far and the position stored with each quiz,
        // so positions run from 0 to mAmount - 1 without gaps. If fewer quizzes match, fewer rows
        // are written.
        int count = 0;
        for (QuizInfo quizInfo : quizzes) {
            // If the count is bigger as the required amount of questions we stop
            // Because user wanted $amount questions
            if (count < mAmount) {
                int id = quizInfo.getID();
                int random_topic_id = quizInfo.getTopicID();
                String type = quizInfo.getType();
                int level = quizInfo.getLevel();
                // Only quizzes of the selected level are added, unless level 4 was selected
                if (level == mLevel || mLevel == 4) {
                    // Check if there is already a quiz with the id
                    if (!UserData.db.CheckIsDataAlreadyInDBorNot(TABLE_QUIZES_RANDOM, id)) {
                        UserData.db.addQuizRandom(new QuizInfo(id, type, level, quizInfo.getDesc(), quizInfo.getHint(), quizInfo.getSol(), random_topic_id, count));
                    } else {
                        UserData.db.updateQuizRandom(new QuizInfo(id, type, level, quizInfo.getDesc(), quizInfo.getHint(), quizInfo.getSol(), random_topic_id, count));
                    }
                    count++;
                }
            }
        }
    }

    private void getQuizzesFromTopicRandom() {
        // Get a List<QuizInfo> with all questions from the selected topic
        quizzes = UserData.db.getQuizFromTopicID(mSubjectOrTopicID);
        // Random List
        seed = System.nanoTime();
        Collections.shuffle(quizzes, new Random(seed));
    }

    private void getAllSubjectQuizzesRandom() {
        // Get a List<TopicsInfo> with all Topics from the selected subject (subject id)
        List<TopicsInfo> all_subject_topics = UserData.db.getTopicsFromSubject(mSubjectOrTopicID);

        for (TopicsInfo topic : all_subject_topics) {
            int topic_id = topic.getID();
            List<QuizInfo> topicQuizzes = UserData.db.getQuizFromTopicID(topic_id);
            // Each topic's quizzes are shuffled here and the combined list is shuffled again
            // below.
            Collections.shuffle(topicQuizzes);
            for (QuizInfo quizInfo : topicQuizzes) {
                quizzes.add(quizInfo);
            }
        }
        Random rnd = new Random();
        seed = rnd.nextLong();
        Collections.shuffle(quizzes, rnd);
    }
}
