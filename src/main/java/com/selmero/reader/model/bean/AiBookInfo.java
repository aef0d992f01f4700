/*
 * Groups the AI-produced material for one book: a list of outline entries, a summary string and an
 * introduction object. Each is exposed through a plain getter and setter with no checks or
 * defaults, so any of them may be null.
 */
package com.selmero.reader.model.bean;

import java.util.List;

public class AiBookInfo {

    private List<AiOutlineInfo> aiOutlineInfo;
    private String aiSummary;
    private AiIntroductionInfo aiIntroduction;

    public AiIntroductionInfo getAiIntroduction() {
        return aiIntroduction;
    }

    public List<AiOutlineInfo> getAiOutlineInfo() {
        return aiOutlineInfo;
    }

    public String getAiSummary() {
        return aiSummary;
    }

    public void setAiIntroduction(AiIntroductionInfo aiIntroduction) {
        this.aiIntroduction = aiIntroduction;
    }

    public void setAiOutlineInfo(List<AiOutlineInfo> aiOutlineInfo) {
        this.aiOutlineInfo = aiOutlineInfo;
    }

    public void setAiSummary(String aiSummary) {
        this.aiSummary = aiSummary;
    }

}
