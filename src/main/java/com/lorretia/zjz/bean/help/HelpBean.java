package com.lorretia.zjz.bean.help;

/**
 * One help entry. images holds up to three comma-separated URLs; isopen is the local expanded state.
 */
public class HelpBean {
    private String question;
    private String answer;
    private String images;
    private boolean isopen;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public boolean getIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }
}
