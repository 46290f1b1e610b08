/*
 * Carries values for one sync step in two separate groups: quiz-related numbers (question number,
 * time, subject, topic, level, label, show-solution value) and references to a swipe refresh
 * layout, a recycler view and a topic adapter. Each constructor fills only one group and leaves
 * the other at Java defaults, 0 for ints and null for objects. The quiz values have getters and
 * setters. The three view references have getters only, so only the three-argument constructor can
 * set them.
 */
package mobi.velvario.info;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import mobi.velvario.adapters.TopicAdapter;

public class SyncInfo {
    int _question_num;
    /**
     * Boxed Long, so it is null unless the seven-argument constructor or setTime has set it.
     */
    Long _time;
    int _subject_id;
    int _topic_id;
    int _level;
    String _label;
    int _show_solution;
    SwipeRefreshLayout _swipe;
    RecyclerView _recycle;
    TopicAdapter _topic_adapter;

    // Empty constructor
    public SyncInfo() {

    }

    /**
     * Leaves every quiz field at 0 or null, so getTime and getLabel return null on an object built
     * this way.
     */
    public SyncInfo(SwipeRefreshLayout _swipe, RecyclerView _recycle, TopicAdapter _topic_adapter) {
        this._swipe = _swipe;
        this._recycle = _recycle;
        this._topic_adapter = _topic_adapter;
    }

    // constructor
    public SyncInfo(int _question_num,
                    Long _time,
                    int _subject_id,
                    int _topic_id,
                    int _level,
                    String _label,
                    int _show_solution) {
        this._question_num = _question_num;
        this._time = _time;
        this._subject_id = _subject_id;
        this._topic_id = _topic_id;
        this._level = _level;
        this._label = _label;
        this._show_solution = _show_solution;
    }

    // getting question number
    public int getQuestionNum() {
        return this._question_num;
    }

    // mutating question number
    public void setQuestionNum(int _question_num) {
        this._question_num = _question_num;
    }

    public Long getTime() {
        return this._time;
    }

    // mutating time
    public void setTime(Long _time) {
        this._time = _time;
    }

    // getting subject id
    public int getSubjectID() { return this._subject_id; }

    // mutating subject id
    public void setSubjectID(int _subject_id) { this._subject_id = _subject_id; }

    // getting topic id
    public int getTopicID() { return this._topic_id; }

    // mutating topic id
    public void setTopicID(int _topic_id) { this._topic_id = _topic_id; }

    // getting level
    public int getLevel() { return this._level; }

    // mutating level
    public void setLevel(int _level) { this._level = _level; }

    // getting solution
    public int getShowSolution() { return this._show_solution; }

    // mutating solution
    public void setShowSolution(int _show_solution) { this._show_solution = _show_solution; }

    // getting label
    public String getLabel() {
        return this._label;
    }

    // mutating label
    public void setLabel(String _label) {
        this._label = _label;
    }

    /**
     * Returns null unless this object was built with the three-argument constructor, because no
     * setter assigns it.
     */
    public SwipeRefreshLayout getSwipe() { return this._swipe; }

    public RecyclerView getRecycle() { return this._recycle; }

    public TopicAdapter getTopicAdapter() { return this._topic_adapter; }
}
