/*
 * Plain reply data: a result flag and a list of FeelingVo, the type whose labels
 * FeelingDialogFragment lists.
 */
package com.team.s.sweettalk.feed.model;

import java.util.List;

public class AutoFeedResVo {
    private boolean result;
    private List<FeelingVo> feelings;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<FeelingVo> getFeelings() {
        return feelings;
    }

    public void setFeelings(List<FeelingVo> feelings) {
        this.feelings = feelings;
    }
}
