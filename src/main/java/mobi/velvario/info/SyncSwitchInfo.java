/*
 * Bundles nine boxed Boolean flags, each with a getter and a setter. Because the fields are
 * Booleans rather than booleans, an object made with the empty constructor holds null in every
 * flag. Unboxing such a flag in a condition like if (info.getQuizSync()) then throws a
 * NullPointerException. The nine-argument constructor sets all flags at once, in the order the
 * fields are declared.
 */
package mobi.velvario.info;

public class SyncSwitchInfo {
    Boolean _is_free_sync;
    Boolean _is_fragment_sync;
    Boolean _is_buy_sync;
    Boolean _is_quiz_sync;
    Boolean _is_normal_sync;
    Boolean _is_redeem_sync;
    /**
     * Read and written through getSkipSync and setSkipSync, whose names do not follow this field's
     * name.
     */
    Boolean _is_skip;
    Boolean _is_dash_sync;
    /**
     * Accessed through getSwipe and setSwipeSync, so for this one flag the getter and setter names
     * differ.
     */
    Boolean _is_swipe;

    // Empty Constructor
    public SyncSwitchInfo() {

    }

    // constructor
    public SyncSwitchInfo(Boolean _is_free_sync,
                    Boolean _is_fragment_sync,
                    Boolean _is_buy_sync,
                    Boolean _is_quiz_sync,
                    Boolean _is_normal_sync,
                    Boolean _is_redeem_sync,
                    Boolean _is_skip,
                    Boolean _is_dash_sync,
                    Boolean _is_swipe) {
        // Arguments are matched by position only, so swapping two Boolean arguments at a call site
        // still compiles and sets the wrong flags.
        this._is_free_sync = _is_free_sync;
        this._is_fragment_sync = _is_fragment_sync;
        this._is_buy_sync = _is_buy_sync;
        this._is_quiz_sync = _is_quiz_sync;
        this._is_normal_sync = _is_normal_sync;
        this._is_redeem_sync = _is_redeem_sync;
        this._is_skip = _is_skip;
        this._is_dash_sync = _is_dash_sync;
        this._is_swipe = _is_swipe;
    }

    // getting free_sync
    public Boolean getFreeSync() {
        return this._is_free_sync;
    }

    // mutating free_sync
    public void setFreeSync(Boolean _is_free_sync) {
        // Accepts null, which replaces any earlier true or false and must be checked before
        // unboxing.
        this._is_free_sync = _is_free_sync;
    }

    // getting Fragment Sync
    public Boolean getFragmentSync() { return this._is_fragment_sync; }

    // mutating Fragment Sync
    public void setFragmentSync(Boolean _is_fragment_sync) { this._is_fragment_sync = _is_fragment_sync; }

    // getting Buy Sync
    public Boolean getBuySync() { return this._is_buy_sync; }

    // mutating Buy Sync
    public void setBuySync(Boolean _is_buy_sync) { this._is_buy_sync = _is_buy_sync; }

    // getting Quiz Sync
    public Boolean getQuizSync() { return this._is_quiz_sync; }

    // mutating Quiz Sync
    public void setQuizSync(Boolean _is_quiz_sync) { this._is_quiz_sync = _is_quiz_sync; }

    // getting Normal Sync
    public Boolean getNormalSync() { return this._is_normal_sync; }

    // mutating Normal Sync
    public void setNormalSync(Boolean _is_normal_sync) { this._is_normal_sync = _is_normal_sync; }

    // getting Redeem Sync
    public Boolean getRedeemSync() { return this._is_redeem_sync; }

    // mutating Redeem Sync
    public void setRedeemSync(Boolean _is_redeem_sync) { this._is_redeem_sync = _is_redeem_sync; }

    // getting Skip Sync
    public Boolean getSkipSync() { return this._is_skip; }

    // mutating Skip Sync
    public void setSkipSync(Boolean _is_skip) { this._is_skip = _is_skip; }

    // getting Dash Sync
    public Boolean getDashSync() { return this._is_dash_sync; }

    // mutating Dash Sync
    public void setDashSync(Boolean _is_dash_sync) { this._is_dash_sync = _is_dash_sync; }

    // getting Swipe Sync
    public Boolean getSwipe() { return this._is_swipe; }

    // mutating Swipe Sync
    public void setSwipeSync(Boolean _is_swipe) { this._is_swipe = _is_swipe; }
}
